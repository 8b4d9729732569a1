/*
 * Wraps one boolean that is given to the constructor and returned by isFlag.
 */
package com.selsavia.android.yaya.domain.event;

public class FlagWrapper {
    boolean flag;

    public FlagWrapper(boolean flag) {
        this.flag = flag;
    }

    public boolean isFlag() {
        return flag;
    }
}
