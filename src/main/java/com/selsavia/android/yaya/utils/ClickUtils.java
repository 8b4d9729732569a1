package com.selsavia.android.yaya.utils;

/**
 * Tap throttle; shares its clock with {@link DateUtils#allowCall()}.
 */
public class ClickUtils {

    public static boolean isValidClick() {
        return DateUtils.allowCall();
    }
}
