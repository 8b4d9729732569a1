/*
 * Holds an enabled flag and a state; the constructor always replaces the -1 initializer with -1 +
 * 2, which is 1.
 */
package com.selsavia.android.yaya.domain.event;

public class StateFlag {
    int state = -1;
    boolean enabled;

    public StateFlag(boolean enabled) {
        state = -1 + 2;
        this.enabled = enabled;
    }

    public boolean isEnabled() {
        return enabled;
    }


    public int getState() {
        return state;
    }
}
