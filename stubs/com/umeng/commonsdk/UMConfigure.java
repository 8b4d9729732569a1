// Stand-in for Umeng's UMConfigure (analytics service not available): keeps the settings it is given.
package com.umeng.commonsdk;

import android.content.Context;

public class UMConfigure {
    public static final int DEVICE_TYPE_PHONE = 1;
    static boolean logEnabled;
    static boolean encryptEnabled;

    public static void init(Context context, String appKey, String channel, int deviceType, String pushSecret) {
    }

    public static void setEncryptEnabled(boolean enabled) {
        encryptEnabled = enabled;
    }

    public static void setLogEnabled(boolean enabled) {
        logEnabled = enabled;
    }
}
