package com.selsavia.android.yaya.utils;

import com.selsavia.android.yaya.app.App;

/**
 * Facts about the installed app.
 */
public class AppUtils {

    /**
     * The name the launcher shows for the app.
     */
    public static String getDisplayName() {
        App app = App.getInstance();
        return String.valueOf(app.getApplicationInfo().loadLabel(app.getPackageManager()));
    }
}
