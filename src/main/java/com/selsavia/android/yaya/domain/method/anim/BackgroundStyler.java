package com.selsavia.android.yaya.domain.method.anim;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ObjectAnimator;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

/**
 * Turns a word card over: the card rotates edge-on in the first half of the duration, the shown
 * face is swapped for the hidden one, and the card rotates back in the second half.
 */
public class BackgroundStyler {

    public static void flip(RelativeLayout card, final LinearLayout front, final LinearLayout back, int duration) {
        final boolean toBack = front.getVisibility() == View.VISIBLE;
        final ObjectAnimator turnIn = ObjectAnimator.ofFloat(card, "rotationY", -90f, 0f).setDuration(duration / 2);
        ObjectAnimator turnOut = ObjectAnimator.ofFloat(card, "rotationY", 0f, 90f).setDuration(duration / 2);
        turnOut.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                front.setVisibility(toBack ? View.GONE : View.VISIBLE);
                back.setVisibility(toBack ? View.VISIBLE : View.GONE);
                turnIn.start();
            }
        });
        turnOut.start();
    }
}
