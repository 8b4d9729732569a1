/*
 * Static helpers that pass scene-screen events on to AnalyticsEvents, each mapping to one of its
 * calls. Overloads of the same name go to different AnalyticsEvents methods, chosen by how many
 * strings are passed.
 */
package com.selsavia.android.yaya.domain.method;

import android.app.Activity;

/**
 * Analytics events of the scene screens, handed on to AnalyticsEvents.
 */
public class ActionRecorder {

    public static void onSceneView(Activity activity, String title) {
        AnalyticsEvents.logSceneQinzi(activity, title);
    }

    public static void onSceneShare(Activity activity, String title) {
        AnalyticsEvents.logSceneShare(activity, title);
    }

    public static void onResourceEvent(Activity activity, String type, String title) {
        AnalyticsEvents.logJuZi(activity, type, title);
    }

    /**
     * The four-argument form goes to trackVideo, with sourceType placed before id.
     */
    public static void recordClick(Activity activity, String sourceType, String id, String title) {
        AnalyticsEvents.trackVideo(activity, sourceType, id, title);
    }

    /**
     * The three-argument form goes to logTongYao instead.
     */
    public static void recordClick(Activity activity, String type, String title) {
        AnalyticsEvents.logTongYao(activity, type, title);
    }

    /**
     * Makes the same trackAudio call as ActionRecordHelper.recordResourcePlay.
     */
    public static void recordView(Activity activity, String sourceType, String id, String title) {
        AnalyticsEvents.trackAudio(activity, sourceType, id, title);
    }

    /**
     * The three-argument form goes to logShiPin.
     */
    public static void recordView(Activity activity, String type, String title) {
        AnalyticsEvents.logShiPin(activity, type, title);
    }

    public static void recordHome(Activity activity, String sourceType, String id, String title) {
        AnalyticsEvents.trackArticle(activity, sourceType, id, title);
    }
}
