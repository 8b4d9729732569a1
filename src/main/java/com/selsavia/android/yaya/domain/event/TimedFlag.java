/*
 * Pairs an enabled flag with a long timestamp; only the constructor sets them, and the getters
 * return them unchanged.
 */
package com.selsavia.android.yaya.domain.event;

public class TimedFlag {
    private boolean enabled;

    private long timestamp;

    public TimedFlag(boolean enabled, long timestamp) {
        this.enabled = enabled;
        this.timestamp = timestamp;
    }

    public boolean isEnabled() {
        return enabled;
    }

    public long getTimestamp() {
        return timestamp;
    }
}
