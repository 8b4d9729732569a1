// Stand-in for Tencent Bugly's BuglyStrategy (the served SDK does not run under Robolectric, see Bugly):
// the settings given to Bugly.init.
package com.tencent.bugly;

public class BuglyStrategy {
    private String appChannel;

    public synchronized String getAppChannel() {
        return appChannel;
    }

    public synchronized BuglyStrategy setAppChannel(String channel) {
        appChannel = channel;
        return this;
    }
}
