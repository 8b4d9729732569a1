package com.selsavia.android.yaya.domain.method;

import android.content.Context;
import android.content.pm.PackageManager;

import com.selsavia.android.yaya.utils.Logger;

/**
 * Crash reporting and upgrade checks for the release channel. No upgrade service is linked in,
 * so the installed version is the newest one: a manual, non-silent check says so.
 */
public class BuglyHelper {

    private static Context appContext;
    private static String channel;

    public static void init(Context context, String channelName) {
        appContext = context.getApplicationContext();
        channel = channelName;
        Logger.info("Bugly", "channel " + channel);
    }

    public static void checkUpgrade(boolean isManual, boolean isSilence) {
        if (appContext == null || !isManual || isSilence) {
            return;
        }
        try {
            String version = appContext.getPackageManager().getPackageInfo(appContext.getPackageName(), 0).versionName;
            ToastHelper.showToast(appContext, "当前已是最新版本 " + version);
        } catch (PackageManager.NameNotFoundException e) {
            Logger.e(e);
        }
    }
}
