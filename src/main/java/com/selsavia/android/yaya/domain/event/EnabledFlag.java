/*
 * Wraps one enabled boolean that is set once in the constructor, since there is no setter.
 */
package com.selsavia.android.yaya.domain.event;

public class EnabledFlag {
    private boolean enabled;

    public EnabledFlag(boolean enabled) {
        this.enabled = enabled;
    }

    public boolean isEnabled() {
        return enabled;
    }
}
