// Stand-in for Youdao's YouDaoApplication (translation cloud not available): keeps the app key.
package com.youdao.sdk.app;

import android.content.Context;

public class YouDaoApplication {
    private static Context context;
    private static String appKey;

    public static void init(Context context, String appKey) {
        YouDaoApplication.context = context.getApplicationContext();
        YouDaoApplication.appKey = appKey;
    }
}
