// Stand-in for Tencent Bugly's BuglyStrategy (the served SDK does not run under Robolectric, see Bugly):
// the settings given to Bugly.init. The channel only tags reports for Bugly's server, which is not here.
package com.tencent.bugly;

public class BuglyStrategy {

    public BuglyStrategy setAppChannel(String channel) {
        return this;
    }
}
