package com.selsavia.android.yaya.domain.event;

/**
 * Posted when the app comes to the foreground (true) or goes to the background (false).
 */
public class ForegroundEvent {
    private final boolean foreground;

    public ForegroundEvent(boolean foreground) {
        this.foreground = foreground;
    }

    public boolean isForeground() {
        return foreground;
    }
}
