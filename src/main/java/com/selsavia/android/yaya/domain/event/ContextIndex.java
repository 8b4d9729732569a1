/*
 * Pairs an Android Context with an int index; getTarget and getType return the same two fields as
 * getContext and getIndex, under other names.
 */
package com.selsavia.android.yaya.domain.event;

import android.content.Context;

public class ContextIndex {
    private int index;
    private Context context;

    public ContextIndex(int index, Context context) {
        this.index = index;
        this.context = context;
    }

    public Context getContext() {
        return context;
    }

    public int getIndex() {
        return index;
    }

    public Context getTarget() {
        return context;
    }

    public int getType() {
        return index;
    }
}
