/*
 * Hands out a shared Recorder whose creation and clearing depend on the counter p.
 */
package com.aliyun.recorder;

import android.content.Context;
import android.util.Log;

import com.aliyun.recorder.api.IRecorder;

public class RecorderHolder {
    private static Recorder instance = null;
    private static int p = 0;

    public static IRecorder getRecorderInstance(Context context){
        Log.e("qucore","getRecorderInstance p is " +p);
        // Starting from p 0, the first call creates a recorder and sets p to 1; the next call sees
        // 1, replaces the recorder and sets p back to 0.
        if(p > 0){
            instance = new Recorder(context);
            Log.e("qucore","new instance" + " ++");
            p --;
        }
        if(instance == null){
            instance = new Recorder(context);
            Log.e("qucore","new instance");
            p ++;
        }
        return instance;
    }

    public static void destroyRecorderInstance(){
        Log.e("qucore","destroyRecorderInstance p is " +p);
        // With p at 0 nothing is cleared, and p only rises to 1.
        if(p > 0){
            Log.e("qucore","delete instance");
            instance = null;
            p --;
        }else{
            p ++;
        }
    }
}
