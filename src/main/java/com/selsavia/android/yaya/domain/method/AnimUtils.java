package com.selsavia.android.yaya.domain.method;

import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.view.animation.LinearInterpolator;
import android.view.animation.OvershootInterpolator;
import android.widget.ImageView;

/**
 * The answer popup's animations: its background turns round without end, and its icon pops in.
 * One popup shows at a time, so one pair of animators is kept and stopAnim ends both.
 */
public class AnimUtils {

    private static ObjectAnimator backgroundAnim;
    private static AnimatorSet iconAnim;

    public static void startBackgroundAnim(ImageView view) {
        if (backgroundAnim != null) {
            backgroundAnim.cancel();
        }
        backgroundAnim = ObjectAnimator.ofFloat(view, "rotation", 0f, 360f).setDuration(6000);
        backgroundAnim.setRepeatCount(ValueAnimator.INFINITE);
        backgroundAnim.setInterpolator(new LinearInterpolator());
        backgroundAnim.start();
    }

    public static void startIconAnim(ImageView view) {
        if (iconAnim != null) {
            iconAnim.cancel();
        }
        iconAnim = new AnimatorSet();
        iconAnim.playTogether(ObjectAnimator.ofFloat(view, "scaleX", 0f, 1f), ObjectAnimator.ofFloat(view, "scaleY", 0f, 1f));
        iconAnim.setInterpolator(new OvershootInterpolator());
        iconAnim.setDuration(500).start();
    }

    public static void stopAnim() {
        if (backgroundAnim != null) {
            backgroundAnim.cancel();
            backgroundAnim = null;
        }
        if (iconAnim != null) {
            iconAnim.cancel();
            iconAnim = null;
        }
    }
}
