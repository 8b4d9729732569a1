/*
 * Pairs a visibility flag with an index; the only constructor sets both, so the -1 initializer is
 * always overwritten.
 */
package com.selsavia.android.yaya.domain.event;

public class IndexedFlag {
    int index = -1;
    boolean visible;

    public IndexedFlag(boolean visible, int index) {
        this.visible = visible;
        this.index = index;
    }

    public boolean isVisible() {
        return visible;
    }

    public int getIndex() {
        return index;
    }
}
