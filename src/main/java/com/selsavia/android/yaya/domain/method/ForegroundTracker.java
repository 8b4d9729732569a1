package com.selsavia.android.yaya.domain.method;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;

import com.selsavia.android.yaya.domain.event.ForegroundEvent;

import org.greenrobot.eventbus.EventBus;

/**
 * Counts the app's started and living activities: the first one started brings the app to the
 * foreground, the last one stopped sends it to the background, and the last one destroyed ends
 * it. Each change goes to the listener, and the foreground changes are also posted as a
 * ForegroundEvent.
 */
public class ForegroundTracker implements Application.ActivityLifecycleCallbacks {

    private int started;
    private int alive;
    private ForegroundListener listener;

    public void setListener(ForegroundListener listener) {
        this.listener = listener;
    }

    @Override
    public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
        alive++;
    }

    @Override
    public void onActivityStarted(Activity activity) {
        if (++started == 1) {
            if (listener != null) {
                listener.onForeground();
            }
            EventBus.getDefault().post(new ForegroundEvent(true));
        }
    }

    @Override
    public void onActivityResumed(Activity activity) {
    }

    @Override
    public void onActivityPaused(Activity activity) {
    }

    @Override
    public void onActivityStopped(Activity activity) {
        if (--started == 0) {
            if (listener != null) {
                listener.onBackground();
            }
            EventBus.getDefault().post(new ForegroundEvent(false));
        }
    }

    @Override
    public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
    }

    @Override
    public void onActivityDestroyed(Activity activity) {
        if (--alive == 0 && listener != null) {
            listener.onAllDestroyed();
        }
    }

    public interface ForegroundListener {
        void onForeground();

        void onBackground();

        void onAllDestroyed();
    }
}
