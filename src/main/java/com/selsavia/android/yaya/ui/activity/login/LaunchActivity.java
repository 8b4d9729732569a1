/*
 * Shows a splash screen that may turn into a timed, tappable advertisement. Cached ad data is read
 * from shared preferences in initAfterCreate, a fresh request is sent from initViews, and a
 * successful response replaces that data and is saved for the next launch. Each onStart schedules
 * a check two seconds later: without usable data it moves to the main screen, otherwise it loads
 * the image and starts the skip countdown. Skip taps, the countdown end and failed loads all reach
 * the main screen through goMain, whose jumped flag allows a single start, while tapping the image
 * opens the target URL in a web page instead.
 */
package com.selsavia.android.yaya.ui.activity.login;

import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.ImageView;

import com.bumptech.glide.request.animation.GlideAnimation;
import com.bumptech.glide.request.target.SimpleTarget;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.drawable.GlideDrawable;
import com.appframe.android.core.app.ApiResponse;
import com.selsavia.android.yaya.R;
import com.selsavia.android.yaya.domain.method.AnalyticsEvents;
import com.selsavia.android.yaya.domain.model.LinkInfo;
import com.selsavia.android.yaya.ui.activity.MainActivity;
import com.selsavia.android.yaya.ui.activity.common.BaseActivity;
import com.selsavia.android.yaya.ui.activity.common.other.WebActivity;
import com.selsavia.android.yaya.ui.view.SkipCircleView;
import com.selsavia.android.yaya.utils.Logger;

/**
 * 启动页
 */

public class LaunchActivity extends BaseActivity {

    private ImageView imageView;
    SharedPreferences prefs;
    LinkInfo launchInfo;
    /**
     * Set once the splash has left for another screen. goMain checks it so the skip tap, countdown
     * end and failed load cannot start MainActivity more than once.
     */
    boolean jumped;
    /**
     * Created with the activity on the main thread, so the delayed check runs on the UI thread;
     * onDestroy drops anything still pending.
     */
    private final Handler handler = new Handler();

    private SkipCircleView skipView;

    private final String prefsName = "Launch_begin";
    private final String keyTitle = "title";
    private final String keyImgUrl = "imgurl";
    private final String keyTargetUrl = "targeturl";
    private final String keySuccess = "success";


    private void jumpHome() {
        // 获得广告图片
        sendRequest("home_action", 16497, 0L);
    }

    private void scheduleJump() {
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                // On a first launch the defaults were read, so success is 0 and this branch goes
                // straight to the main screen.
                if (launchInfo == null || launchInfo.getSuccess() == 0) {
                    Logger.log("xjxjx", "begin is null");
                    goMain();
                    return;
                }
                loadImage();
            }
        }, 2000);
    }

    private void goMain() {
        if (!jumped) {
            jumped = true;
            MainActivity.start(true);
        }
    }

    private void loadLaunchInfo() {
        // Missing keys fall back to empty strings and 0, so launchInfo is non-null after this;
        // only its success value tells whether an ad is stored.
        prefs = getSharedPreferences(prefsName, MODE_PRIVATE);
        if (prefs != null) {
            launchInfo = new LinkInfo();
            launchInfo.setTitle(prefs.getString(keyTitle, ""));
            launchInfo.setImageUrl(prefs.getString(keyImgUrl, ""));
            launchInfo.setTargetUrl(prefs.getString(keyTargetUrl, ""));
            launchInfo.setSuccess(prefs.getInt(keySuccess, 0));
        }
    }

    private void saveLaunchInfo() {
        if (launchInfo == null) {
            return;
        }
        // Relies on prefs having been assigned by loadLaunchInfo. What is saved here is shown on
        // the next launch, not necessarily this one.
        SharedPreferences.Editor editor = prefs.edit();
        editor.putString(keyTitle, launchInfo.getTitle());
        editor.putString(keyImgUrl, launchInfo.getImageUrl());
        editor.putString(keyTargetUrl, launchInfo.getTargetUrl());
        editor.putInt(keySuccess, launchInfo.getSuccess());
        editor.apply();
    }

    private void loadImage() {
        // Only success 1 loads an image; scheduleJump has already sent success 0 to the main
        // screen.
        if (launchInfo == null || launchInfo.getSuccess() != 1) {
            return;
        }
        Logger.log("xjxjx", "begin load");
        // Loaded with the application context, so the request follows the application's lifecycle
        // rather than this activity's. ALL caches both the downloaded and the cropped image on
        // disk for later launches.
        Glide.with(getApplicationContext()).load(launchInfo.getImageUrl()).centerCrop().diskCacheStrategy(com.bumptech.glide.load.engine.DiskCacheStrategy.ALL).into(new SimpleTarget<GlideDrawable>() {
            @Override
            public void onResourceReady(GlideDrawable resource, GlideAnimation<? super GlideDrawable> animation) {
                imageView.setImageDrawable(resource);
                // The skip control stays hidden until the image is on screen, so the countdown
                // never runs over an empty splash.
                skipView.setVisibility(View.VISIBLE);
                skipView.startCountDown();
                Logger.log("xjxjx", "begin imgload");
            }

            @Override
            public void onLoadFailed(Exception e, Drawable errorDrawable) {
                goMain();
            }
        });
    }

    @Override
    protected void initViews(Bundle state) {
        super.initViews(state);
        imageView = findView(imageView, R.id.id_activity_guide_iv);
        skipView = findView(skipView, R.id.id_activity_guide_skip);

        jumpHome();

    }

    @Override
    public void onBusEvent(ApiResponse event) {
        if ("home_action".equals(event.getAction()) && 16497 == event.getApiCode() && 1 == event.getStatus()) {
            // Only a status-1 response under the same action and code replaces the data. A null
            // payload leaves launchInfo null, and saveLaunchInfo then writes nothing.
            launchInfo = (LinkInfo) event.data;
            saveLaunchInfo();
        }

        super.onBusEvent(event);
    }

    @Override
    protected void initAfterCreate(Bundle state) {
        super.initAfterCreate(state);
        loadLaunchInfo();

    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_launch;
    }

    @Override
    protected void onPreCreate(Bundle savedInstanceState) {
        super.onPreCreate(savedInstanceState);
        // The launcher brought an existing task forward, so this splash closes at once and the
        // screen beneath it shows again.
        if((getIntent().getFlags() & Intent.FLAG_ACTIVITY_BROUGHT_TO_FRONT) != 0) {
            finish();
        }
    }


    @Override
    protected void initListeners() {
        super.initListeners();

        skipView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                goMain();
            }
        });

        skipView.setSkipListener(new SkipCircleView.SkipListener() {
            @Override
            public void onSkip() {
                goMain();
            }
        });

        imageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (launchInfo == null || launchInfo.getSuccess() != 1) {
                    return;
                }
                // Marking jumped first keeps a later countdown end or skip from also opening the
                // main screen behind the web page.
                jumped = true;
                WebActivity.start(true, "launch", "", launchInfo.getTargetUrl());
                AnalyticsEvents.logWebBeginPage(LaunchActivity.this, launchInfo.getTitle());
            }
        });

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Removes the pending two-second check so it cannot run after the activity is gone.
        handler.removeCallbacksAndMessages(null);

    }

    @Override
    protected void onRestart() {
        super.onRestart();
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    protected void onStart() {
        super.onStart();
        // Runs on every start, including a return from another screen, so a new check is scheduled
        // each time; jumped keeps goMain from acting twice.
        scheduleJump();
    }

    @Override
    protected void onStop() {
        super.onStop();
    }


}
