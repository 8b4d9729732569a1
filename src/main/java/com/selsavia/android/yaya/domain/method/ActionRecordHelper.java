/*
 * Static helpers that pass scene and resource events on to AnalyticsEvents, each mapping to one of
 * its calls.
 */
package com.selsavia.android.yaya.domain.method;

import android.app.Activity;

/**
 * Analytics records of scene resources by id, handed on to AnalyticsEvents.
 */
public class ActionRecordHelper {

    /**
     * Passes only the activity on.
     */
    public static void recordSceneView(Activity activity, String sceneId, String title) {
        AnalyticsEvents.logSceneCover(activity);
    }

    public static void recordSceneShare(Activity activity, String sceneId, String title) {
        AnalyticsEvents.logSceneYaoqing(activity);
    }

    /**
     * Puts sourceType before id, because that is the argument order AnalyticsEvents.trackAudio
     * takes.
     */
    public static void recordResourcePlay(Activity activity, String id, String sourceType, String title) {
        AnalyticsEvents.trackAudio(activity, sourceType, id, title);
    }

    public static void recordResource(Activity activity, String id, String sourceType, String title) {
        AnalyticsEvents.trackVideoSource(activity, sourceType, id, title);
    }

    public static void recordDetail(Activity activity, String id, String sourceType, String title) {
        AnalyticsEvents.recordVideoSource(activity, sourceType, id, title);
    }
}
