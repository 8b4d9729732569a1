/*
 * Wraps android.util.Log so that each level checks the shared enabled switch before writing; the
 * short aliases only forward to debug, info or e.
 */
package com.selsavia.android.yaya.utils;

import android.util.Log;

/**
 * The app's log: every call goes to android.util.Log while {@link #enabled} is on (App turns it off
 * for release).
 */
public class Logger {

    private static final String TAG = "YaYa";

    /**
     * Public and read on every call, so changing it affects the very next log line.
     */
    public static boolean enabled = true;

    public static void debug(String tag, String msg) {
        if (enabled) {
            // String.valueOf turns a null message into the text null, so a null never reaches Log.
            Log.d(tag, String.valueOf(msg));
        }
    }

    public static void d(String tag, String msg) {
        debug(tag, msg);
    }

    public static void log(String tag, String msg) {
        debug(tag, msg);
    }

    public static void log(String msg) {
        debug(TAG, msg);
    }

    public static void print(String tag, String msg) {
        debug(tag, msg);
    }

    public static void logWithTag(String tag, String msg) {
        debug(tag, msg);
    }

    public static void v(String tag, String msg) {
        if (enabled) {
            Log.v(tag, String.valueOf(msg));
        }
    }

    public static void info(String tag, String msg) {
        if (enabled) {
            Log.i(tag, String.valueOf(msg));
        }
    }

    public static void i(String tag, String msg) {
        info(tag, msg);
    }

    public static void warn(String tag, String msg) {
        if (enabled) {
            Log.w(tag, String.valueOf(msg));
        }
    }

    public static void error(String tag, String msg) {
        if (enabled) {
            Log.e(tag, String.valueOf(msg));
        }
    }

    public static void e(Exception e) {
        if (enabled) {
            // Logs under the fixed TAG with the stack trace attached; the message is the
            // exception's toString.
            Log.e(TAG, String.valueOf(e), e);
        }
    }

    public static void logException(Exception e) {
        e(e);
    }
}
