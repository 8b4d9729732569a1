/*
 * Wraps one int that is set at construction; the field is package-visible and has no setter.
 */
package com.selsavia.android.yaya.domain.event;

public class IntValue {
    int value;

    public IntValue(int value) {
        this.value = value;
    }

    public int getValue() {
        return value;
    }
}
