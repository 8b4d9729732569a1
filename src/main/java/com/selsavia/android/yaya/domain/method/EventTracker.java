package com.selsavia.android.yaya.domain.method;

import android.content.Context;

/**
 * Tracking calls of the daily screens, handed on to AnalyticsEvents.
 */
public class EventTracker {

    /**
     * Opening a daily special, finished or not, counts as a home study.
     */
    public static void onDailyOpen(Context context, boolean completed) {
        AnalyticsEvents.logHomeStudy(context);
    }
}
