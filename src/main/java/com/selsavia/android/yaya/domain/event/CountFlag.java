/*
 * Each constructor sets only one field and leaves the other at 0 or false; enabled has no getter.
 */
package com.selsavia.android.yaya.domain.event;

public class CountFlag {
    int count;
    boolean enabled;

    public CountFlag(int count) {
        this.count = count;
    }

    public CountFlag(boolean enabled) {
        this.enabled = enabled;
    }

    public int getCount() {
        return count;
    }
}
