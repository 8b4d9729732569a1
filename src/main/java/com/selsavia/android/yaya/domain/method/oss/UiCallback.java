/*
 * A completion callback for OSS requests that keeps separate success and failure task queues. When
 * the SDK reports a result, it sends the matching queue to the UiHandler as message 1.
 */
package com.selsavia.android.yaya.domain.method.oss;

import android.util.Log;

import com.alibaba.sdk.android.oss.ClientException;
import com.alibaba.sdk.android.oss.ServiceException;
import com.alibaba.sdk.android.oss.callback.OSSCompletedCallback;
import com.alibaba.sdk.android.oss.model.OSSRequest;
import com.alibaba.sdk.android.oss.model.OSSResult;

public class UiCallback<T1 extends OSSRequest, T2 extends OSSResult> implements OSSCompletedCallback<T1, T2> {
    private TaskQueue successTasks;
    private TaskQueue failureTasks;
    private UiHandler handler;

    public UiCallback(UiHandler handler) {
        successTasks = new TaskQueue();
        failureTasks = new TaskQueue();
        this.handler = handler;
    }

    /**
     * Null arguments are skipped, and the method returns this so calls can be chained.
     */
    public UiCallback<T1, T2> addCallbacks(Runnable successTask, Runnable failureTask) {

        if (successTask != null) {
            successTasks.enqueue(successTask);
        }

        if (failureTask != null) {
            failureTasks.enqueue(failureTask);
        }

        return this;
    }

    @Override
    public void onFailure(T1 t1, ClientException clientExcepion, ServiceException serviceException) {
        Log.d("UICallback", "OnFail");
        // sendToTarget only queues the message on the handler's looper, so no task runs here on
        // the thread that called onFailure; onSuccess works the same way.
        handler.obtainMessage(1, failureTasks).sendToTarget();
    }

    @Override
    public void onSuccess(T1 t1, T2 t2) {
        Log.d("UICallback", "OnSuccess");
        handler.obtainMessage(1, successTasks).sendToTarget();
    }

}
