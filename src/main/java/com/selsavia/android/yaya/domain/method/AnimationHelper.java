package com.selsavia.android.yaya.domain.method;

import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.view.View;
import android.view.animation.LinearInterpolator;

/**
 * 唱片封面旋转动画: one cover turns at a time, so the animator is shared.
 */
public class AnimationHelper {

    private static final long ROTATION_DURATION = 20000;

    private static ObjectAnimator rotation;

    /**
     * Stops any cover still turning, then turns this one from 0 degrees.
     */
    public static void startRotation(View view) {
        stopRotation();
        rotation = ObjectAnimator.ofFloat(view, "rotation", 0f, 360f);
        rotation.setDuration(ROTATION_DURATION);
        rotation.setInterpolator(new LinearInterpolator());
        rotation.setRepeatCount(ValueAnimator.INFINITE);
        rotation.start();
    }

    public static void pauseRotation() {
        if (rotation != null) {
            rotation.pause();
        }
    }

    public static void resumeRotation() {
        if (rotation != null) {
            rotation.resume();
        }
    }

    public static void stopRotation() {
        if (rotation != null) {
            rotation.cancel();
            rotation = null;
        }
    }

    /** The content expands over the banner's room: the banner is hidden. */
    public static void expand(View banner, View content) {
        banner.setVisibility(View.GONE);
        content.requestLayout();
    }

    /** The content gives the banner its room back. */
    public static void collapse(View banner, View content) {
        banner.setVisibility(View.VISIBLE);
        content.requestLayout();
    }
}
