/*
 * Stores one boolean that has no getter, so only code in the same package can read it.
 */
package com.selsavia.android.yaya.domain.event;

public class FlagHolder {
    boolean flag;

    public FlagHolder(boolean flag) {
        this.flag = flag;
    }
}
