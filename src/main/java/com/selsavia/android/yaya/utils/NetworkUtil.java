/*
 * Asks the system connectivity service, reached through the App singleton, whether an active
 * network exists.
 */
package com.selsavia.android.yaya.utils;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.selsavia.android.yaya.app.App;

/**
 * Whether the device is online.
 */
public class NetworkUtil {

    public static boolean isConnected() {
        ConnectivityManager manager = (ConnectivityManager) App.getInstance().getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = manager == null ? null : manager.getActiveNetworkInfo();
        // No service, no active network, or one not yet connected all count as offline.
        return info != null && info.isConnected();
    }

    public static boolean isNetworkAvailable() {
        return isConnected();
    }
}
