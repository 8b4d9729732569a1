/*
 * Holds two booleans; only the first can be set through a constructor, so second reads false
 * unless code in this package assigns it.
 */
package com.selsavia.android.yaya.domain.event;

public class BoolPair {
    boolean first;
    boolean second;

    public BoolPair(boolean first) {
        this.first = first;
    }

    public BoolPair() {
    }

    public boolean isFirst() {
        return first;
    }

    public boolean isSecond() {
        return second;
    }
}
