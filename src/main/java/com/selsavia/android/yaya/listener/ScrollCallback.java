package com.selsavia.android.yaya.listener;

import android.support.v7.widget.RecyclerView;

/**
 * Tells how far a list has scrolled from its top: on every scroll, and once more when it comes
 * to rest.
 */
public abstract class ScrollCallback extends RecyclerView.OnScrollListener {
    private int scrollY;

    public abstract void onScrolled(int scrollY);

    public abstract void onScrollIdle(int scrollY);

    @Override
    public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
        scrollY = Math.max(0, scrollY + dy);
        onScrolled(scrollY);
    }

    @Override
    public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
        if (newState == RecyclerView.SCROLL_STATE_IDLE) {
            if (!recyclerView.canScrollVertically(-1)) {
                scrollY = 0;
            }
            onScrollIdle(scrollY);
        }
    }
}
