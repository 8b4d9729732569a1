package com.selsavia.android.yaya.domain.method;

import android.content.Context;

/**
 * Reports an audio play under its source type, handed on to AnalyticsEvents.
 */
public class PlayReporter {

    public static void reportPlay(Context context, String id, String sourceType, String title) {
        AnalyticsEvents.trackAudio(context, sourceType, id, title);
    }
}
