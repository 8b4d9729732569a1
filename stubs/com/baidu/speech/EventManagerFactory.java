// Stand-in for Baidu speech's EventManagerFactory: only the "asr" (recognition) manager exists.
package com.baidu.speech;

import android.content.Context;

public class EventManagerFactory {
    public static EventManager create(Context context, String name) {
        return "asr".equals(name) ? new EventManager() : null;
    }
}
