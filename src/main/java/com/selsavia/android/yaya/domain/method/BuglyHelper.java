/*
 * Sets up Bugly crash reporting tagged with a release channel, and passes upgrade checks on to
 * Beta.
 */
package com.selsavia.android.yaya.domain.method;

import android.content.Context;

import com.tencent.bugly.Bugly;
import com.tencent.bugly.BuglyStrategy;
import com.tencent.bugly.beta.Beta;

/** Crash reporting and upgrade checks for the release channel, through Bugly. */
public class BuglyHelper {

    public static void init(Context context, String channelName) {
        BuglyStrategy strategy = new BuglyStrategy();
        strategy.setAppChannel(channelName);
        // The false argument is Bugly's debug flag. Passing the application context keeps Bugly
        // from holding on to an activity.
        Bugly.init(context.getApplicationContext(), "YOUR_BUGLY_APP_ID", false, strategy);
    }

    /**
     * Passes both flags unchanged to Beta.checkUpgrade.
     */
    public static void checkUpgrade(boolean isManual, boolean isSilence) {
        Beta.checkUpgrade(isManual, isSilence);
    }
}
