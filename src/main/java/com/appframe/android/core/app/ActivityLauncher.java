/*
 * Keeps a list of live activities from lifecycle callbacks, ordered so that the last entry is the
 * one most recently resumed, and starts new screens from that top activity. The list is fed only
 * after attach has registered this object with the application; attach also sets the application
 * context that launch falls back on when no activity is alive. Every start variant funnels into
 * the four-argument launch, which builds the Intent and may finish the screen it started from.
 */
package com.appframe.android.core.app;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import java.util.ArrayList;
import java.util.List;

/**
 * Starts screens from the one in front (or from the application with NEW_TASK when none is), and
 * keeps the stack of live activities that BaseApplication reports to it. The other verbs are the
 * names callers use for {@link #launch}.
 */
public class ActivityLauncher implements Application.ActivityLifecycleCallbacks {

    /**
     * Created lazily under the class lock in getInstance and then shared by the whole process.
     */
    private static ActivityLauncher instance;

    /**
     * Ordered from oldest to most recently resumed; currentActivity reads the last element.
     */
    private final List<Activity> activities = new ArrayList<>();
    private Context appContext;

    public static synchronized ActivityLauncher getInstance() {
        if (instance == null) {
            instance = new ActivityLauncher();
        }
        return instance;
    }

    void attach(Application application) {
        // a new application starts with no live activity (under tests, one per test)
        activities.clear();
        appContext = application;
        application.registerActivityLifecycleCallbacks(this);
    }

    /**
     * Returns null when no activity is alive, which launch treats as "start from the application
     * context".
     */
    public Activity currentActivity() {
        return activities.isEmpty() ? null : activities.get(activities.size() - 1);
    }

    public void launch(Class<? extends Activity> cls, boolean finishCurrent) {
        launch(cls, finishCurrent, null);
    }

    /**
     * Extras are copied in first, then each flag is added in order. When no activity is alive,
     * NEW_TASK is added because the intent is started from the application context; this needs
     * attach to have set appContext first. Example: no live activity, flags {A}: the intent
     * carries A and NEW_TASK, starts from appContext, and finishCurrent has nothing to finish.
     */
    public void launch(Class<? extends Activity> cls, boolean finishCurrent, Bundle extras, int... flags) {
        Activity current = currentActivity();
        Context context = current != null ? current : appContext;
        Intent intent = new Intent(context, cls);
        if (extras != null) {
            intent.putExtras(extras);
        }
        for (int flag : flags) {
            intent.addFlags(flag);
        }
        if (current == null) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
        // The current screen is finished only after the new one has been started, and only when
        // there was one to start from.
        if (finishCurrent && current != null) {
            current.finish();
        }
    }

    public void startActivity(Class<? extends Activity> cls, boolean finishCurrent, Bundle extras, int... flags) {
        launch(cls, finishCurrent, extras, flags);
    }

    public void startActivity(Class<? extends Activity> cls, boolean finishCurrent) {
        launch(cls, finishCurrent);
    }

    public void start(Class<? extends Activity> cls, boolean finishCurrent, Bundle extras, int... flags) {
        launch(cls, finishCurrent, extras, flags);
    }

    public void start(Class<? extends Activity> cls, boolean finishCurrent) {
        launch(cls, finishCurrent);
    }

    public void open(Class<? extends Activity> cls, boolean finishCurrent, Bundle extras, int... flags) {
        launch(cls, finishCurrent, extras, flags);
    }

    public void open(Class<? extends Activity> cls, boolean finishCurrent) {
        launch(cls, finishCurrent);
    }

    public void openWithExtras(Class<? extends Activity> cls, boolean finishCurrent, Bundle extras, int... flags) {
        launch(cls, finishCurrent, extras, flags);
    }

    public void startActivityWithBundle(Class<? extends Activity> cls, boolean finishCurrent, Bundle extras,
                                        int... flags) {
        launch(cls, finishCurrent, extras, flags);
    }

    public void launchWithBundle(Class<? extends Activity> cls, boolean finishCurrent, Bundle extras, int... flags) {
        launch(cls, finishCurrent, extras, flags);
    }

    public void startWithBundle(Class<? extends Activity> cls, boolean finishCurrent, Bundle extras, int... flags) {
        launch(cls, finishCurrent, extras, flags);
    }

    public void launchWithExtras(Class<? extends Activity> cls, boolean finishCurrent, Bundle extras, int... flags) {
        launch(cls, finishCurrent, extras, flags);
    }

    public void navigate(Class<? extends Activity> cls, boolean finishCurrent, Bundle extras, int... flags) {
        launch(cls, finishCurrent, extras, flags);
    }

    /** Finishes every live activity (a relogin starts over from the login screen). */
    public void finishAll() {
        // Loops over a copy, so removals by onActivityDestroyed cannot change the list while it is
        // being walked.
        for (Activity activity : new ArrayList<>(activities)) {
            activity.finish();
        }
    }

    @Override
    public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
        // New activities join at the top; onActivityResumed later moves whichever comes to the
        // front back to the top.
        activities.add(activity);
    }

    @Override
    public void onActivityStarted(Activity activity) {
    }

    @Override
    public void onActivityResumed(Activity activity) {
        // the one in front goes to the top of the stack
        activities.remove(activity);
        activities.add(activity);
    }

    @Override
    public void onActivityPaused(Activity activity) {
    }

    @Override
    public void onActivityStopped(Activity activity) {
    }

    @Override
    public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
    }

    @Override
    public void onActivityDestroyed(Activity activity) {
        // Dropping the destroyed activity makes currentActivity fall back to the one below it, or
        // to null.
        activities.remove(activity);
    }
}
