package com.selsavia.android.yaya.domain.method.oss;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

/**
 * Runs the task queue sent as message 1 on its looper's thread.
 */
public class UiHandler extends Handler {

    public UiHandler(Looper looper) {
        super(looper);
    }

    @Override
    public void handleMessage(Message msg) {
        if (msg.what == 1) {
            ((TaskQueue) msg.obj).run();
        }
    }
}
