package com.selsavia.android.yaya.domain.event;

/**
 * Tells course lists that the user's courses or scenes changed.
 */
public class CourseRefreshEvent {
    private boolean refresh;

    public CourseRefreshEvent(boolean refresh) {
        this.refresh = refresh;
    }

    public boolean isRefresh() {
        return refresh;
    }
}
