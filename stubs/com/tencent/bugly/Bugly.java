// Stand-in for Tencent Bugly (crash report and upgrade SDK). The served AAR does not run under Robolectric:
// its upgrade module never starts, so Beta.checkUpgrade fails inside and shows nothing. This one hands the
// app's context to Beta; it reports no crashes (there is no Bugly server here).
package com.tencent.bugly;

import android.content.Context;

import com.tencent.bugly.beta.Beta;

public class Bugly {

    public static synchronized void init(Context context, String appId, boolean isDebug, BuglyStrategy strategy) {
        Beta.init(context, isDebug);
    }
}
