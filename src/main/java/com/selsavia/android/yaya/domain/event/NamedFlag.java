/*
 * Pairs a name with an enabled flag; both are fixed at construction because there are no setters.
 */
package com.selsavia.android.yaya.domain.event;

public class NamedFlag {
    private String name;
    private boolean enabled;

    public NamedFlag(String name, boolean enabled) {
        this.enabled = enabled;
        this.name = name;
    }

    public boolean isEnabled() {
        return enabled;
    }

    public String getName() {
        return name;
    }
}
