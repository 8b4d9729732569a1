package com.selsavia.android.yaya.domain.event;

/**
 * Posted once a badge popup has been shown.
 */
public class BadgeEvent {
    private boolean shown;

    public BadgeEvent(boolean shown) {
        this.shown = shown;
    }

    public boolean isShown() {
        return shown;
    }
}
