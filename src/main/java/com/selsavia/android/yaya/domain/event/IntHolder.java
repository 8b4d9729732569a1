package com.selsavia.android.yaya.domain.event;

/**
 * Event payload wrapping one int, fixed at construction.
 */
public class IntHolder extends ResultEvent {
    private int value;

    public IntHolder(int value) {
        this.value = value;
    }

    public int getValue() {
        return value;
    }

    /** The share result code (0 = success), as the share screens read it. */
    @Override
    public int getCode() {
        return value;
    }
}
