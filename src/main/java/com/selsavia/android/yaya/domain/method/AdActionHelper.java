package com.selsavia.android.yaya.domain.method;

import android.content.Context;

/**
 * Ad actions: holds the application context they run in (no ad service is linked in).
 */
public class AdActionHelper {

    private static Context appContext;

    public static void init(Context context) {
        appContext = context.getApplicationContext();
    }
}
