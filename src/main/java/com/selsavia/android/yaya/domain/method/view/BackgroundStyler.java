package com.selsavia.android.yaya.domain.method.view;

import android.content.Context;
import android.widget.RelativeLayout;

/**
 * Prepares a word card for turning over: the camera is moved away from the card in proportion to
 * the screen density, so the card does not bulge out of the screen while it rotates.
 */
public class BackgroundStyler {

    public static void apply(RelativeLayout card, Context context) {
        card.setCameraDistance(16000 * context.getResources().getDisplayMetrics().density);
    }
}
