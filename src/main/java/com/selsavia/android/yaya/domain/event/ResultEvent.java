package com.selsavia.android.yaya.domain.event;

/**
 * The result of a share or payment callback: a code (0 done) and optional data. WXEntryActivity
 * posts it as an IntHolder, so subscribers of either type receive it.
 */
public abstract class ResultEvent {
    public abstract int getCode();

    public Object getData() {
        return null;
    }
}
