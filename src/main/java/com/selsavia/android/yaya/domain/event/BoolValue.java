/*
 * Wraps one boolean that is set at construction and returned by getValue.
 */
package com.selsavia.android.yaya.domain.event;

public class BoolValue {
    private boolean flag;

    public BoolValue(boolean flag) {
        this.flag = flag;
    }

    public boolean getValue() {
        return flag;
    }
}
