package com.selsavia.android.yaya.domain.event;

/**
 * Event payload wrapping one int, fixed at construction.
 */
public class IntHolder {
    private int value;

    public IntHolder(int value) {
        this.value = value;
    }

    public int getValue() {
        return value;
    }
}
