// Stand-in for Tencent Bugly's upgrade module, Beta (see com.tencent.bugly.Bugly). There is no upgrade
// server here, so no upgrade strategy ever arrives and no newer version is known: once initialised, a
// manual, non-silent check shows the SDK's own toasts (checking, then latest version); others show nothing.
package com.tencent.bugly.beta;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.widget.Toast;

public class Beta {
    public static String strToastYourAreTheLatestVersion = "你已经是最新版了";
    public static String strToastCheckingUpgrade = "正在检查，请稍候...";

    private static Context context;

    public static synchronized void init(Context context, boolean isDebug) {
        Beta.context = context.getApplicationContext();
    }

    public static void checkUpgrade(boolean isManual, boolean isSilence) {
        if (context == null || !isManual || isSilence) {
            return;
        }
        Toast.makeText(context, strToastCheckingUpgrade, Toast.LENGTH_SHORT).show();
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                Toast.makeText(context, strToastYourAreTheLatestVersion, Toast.LENGTH_SHORT).show();
            }
        });
    }
}
