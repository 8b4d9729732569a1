package com.appframe.android.core.app;

import android.app.Application;

/**
 * The application base: keeps the instance, runs the subclass's two start hooks and lets
 * {@link ActivityLauncher} follow the live activities.
 */
public abstract class BaseApplication extends Application {

    protected static BaseApplication instance;

    @Override
    public void onCreate() {
        super.onCreate();
        instance = this;
        RequestManager.init();
        onPreCreate();
        ActivityLauncher.getInstance().attach(this);
        onAppCreate();
    }

    protected abstract void onPreCreate();

    protected abstract void onAppCreate();

    public abstract boolean isDebugMode();

    public abstract void setDebugMode(boolean debugMode);

    public abstract String getDefaultChannel();
}
