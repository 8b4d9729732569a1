/*
 * Turns an app bar's raw offset callbacks into EXPANDED, COLLAPSED or IDLE states, and calls
 * onStateChanged only when the state differs from the last one.
 */
package com.selsavia.android.yaya.domain.method;

import android.support.design.widget.AppBarLayout;

/**
 * Reports when an app bar becomes fully expanded, fully collapsed, or neither (IDLE).
 */
public abstract class AppBarStateChangeListener implements AppBarLayout.OnOffsetChangedListener {

    public enum AppBarState {
        EXPANDED, COLLAPSED, IDLE
    }

    /**
     * Starts as IDLE, so a first offset that is between the two ends is not reported.
     */
    private AppBarState currentState = AppBarState.IDLE;

    @Override
    public final void onOffsetChanged(AppBarLayout appBarLayout, int verticalOffset) {
        // Example, with a total scroll range of 300: an offset of 0 gives EXPANDED, -150 gives
        // IDLE, and -300 gives COLLAPSED.
        AppBarState state = verticalOffset == 0 ? AppBarState.EXPANDED
                : Math.abs(verticalOffset) >= appBarLayout.getTotalScrollRange() ? AppBarState.COLLAPSED : AppBarState.IDLE;
        if (state != currentState) {
            currentState = state;
            onStateChanged(appBarLayout, state, verticalOffset);
        }
    }

    public abstract void onStateChanged(AppBarLayout appBarLayout, AppBarState state, int verticalOffset);
}
