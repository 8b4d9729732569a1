// Stand-in for iFlytek's FlowerCollector (usage statistics): logs the event.
package com.iflytek.sunflower;

import android.content.Context;
import android.util.Log;

public class FlowerCollector {
    public static void onEvent(Context context, String eventId) {
        Log.d("FlowerCollector", eventId);
    }
}
