package com.selsavia.android.yaya.ui.view.videoPlay;

import android.app.Activity;
import android.content.Context;
import android.util.AttributeSet;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import cn.jzvd.JZMediaManager;
import cn.jzvd.JzvdStd;

import com.selsavia.android.yaya.R;
import com.selsavia.android.yaya.utils.Logger;

/**
 * Player view on layout_video_custom with lock and projection buttons. While locked, move gestures
 * are dropped in onTouch.
 */
public class CommonVideoPlayer extends JzvdStd {
    public TextView projectionButton;
    public ImageView lockButton;
    boolean locked;
    Context context;
    private CommonVideoListener videoListener;

    public CommonVideoPlayer(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
    }

    public CommonVideoPlayer(Context context) {
        super(context);
        this.context = context;
    }

    @Override
    public int getLayoutId() {
        return R.layout.layout_video_custom;
    }

    /**
     * When currentScreen is not 1 the lock button stays visible, and while locked the superclass
     * call is skipped. When currentScreen is 1 the lock button is hidden.
     */
    @Override
    public void changeUiToPlayingShow() {
        Logger.log("CommonPlayerStandard", "currentScreen " + currentScreen);
        if (currentScreen != 1) {
            if (locked) {
                lockButton.setVisibility(View.VISIBLE);
            } else {
                lockButton.setVisibility(View.VISIBLE);
                super.changeUiToPlayingShow();
            }
        } else {
            lockButton.setVisibility(View.GONE);
            super.changeUiToPlayingShow();
        }
    }

    /**
     * For currentScreen of 0, 1 or 2 the lock button is hidden before the superclass runs.
     */
    @Override
    public void changeUiToPlayingClear() {
        switch (currentScreen) {
            case 0:
            case 1:
            case 2:
                lockButton.setVisibility(View.GONE);
                break;
        }
        super.changeUiToPlayingClear();
    }

    /**
     * Both ids must exist in layout_video_custom, or setOnClickListener throws
     * NullPointerException. Their clicks come back to onClick.
     */
    @Override
    public void init(Context context) {
        super.init(context);
        lockButton = (ImageView) findViewById(R.id.lock);
        projectionButton = (TextView) findViewById(R.id.projection);
        projectionButton.setOnClickListener(this);
        lockButton.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // After playback has finished, the start button restarts the video
        if (v.getId() == R.id.start && currentState == 6) {
            onEvent(2);
            restartVideo();
        } else {
            super.onClick(v);
            cancelDismissControlViewTimer();
            if (v.getId() == R.id.projection) {
                if (videoListener != null) {
                    videoListener.onProjectionClick();
                }
            } else if (v.getId() == R.id.lock) {
                // The icon shows the state being entered. Only locking calls
                // dissmissControlView(); unlocking does not.
                if (locked) {
                    lockButton.setImageResource(R.drawable.ic_unlock);
                } else {
                    lockButton.setImageResource(R.drawable.ic_lock);
                    dissmissControlView();
                }
                locked = !locked;
            } else if (v.getId() == R.id.start) {
                if (videoListener != null) {
                    videoListener.onStartClick();
                }
            }
            startDismissControlViewTimer();
        }
    }


    /**
     * Calls onEvent(6), the same 6 that onClick compares currentState with to restart on the start
     * button. It passes 0L to JZUtils.saveProgress for the current URL.
     */
    @Override
    public void onAutoCompletion() {
        Runtime.getRuntime().gc();
        Log.i("JZVD", "onAutoCompletion  [" + hashCode() + "] ");
        onEvent(6);
        dismissVolumeDialog();
        dismissProgressDialog();
        dismissBrightnessDialog();
        onStateAutoComplete();
        if (currentScreen == 3) {
            backPress();
        }
        JZMediaManager.instance().releaseMediaPlayer();
        cn.jzvd.JZUtils.saveProgress(getContext(), jzDataSource.getCurrentUrl(), 0L);
    }

    /**
     * Does nothing when currentState is 0, 7 or 6, or when the context is not an Activity. The view
     * changes are posted with runOnUiThread.
     */
    @Override
    public void dissmissControlView() {
        if (currentState != 0
                && currentState != 7
                && currentState != 6) {
            if (getContext() != null && getContext() instanceof Activity) {
                ((Activity) getContext()).runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        bottomContainer.setVisibility(View.INVISIBLE);
                        topContainer.setVisibility(View.INVISIBLE);
                        startButton.setVisibility(View.INVISIBLE);

                        lockButton.setVisibility(View.GONE);
                        if (clarityPopWindow != null) {
                            clarityPopWindow.dismiss();
                        }
                        // bottomProgressBar is shown only when currentScreen is not 3.
                        if (currentScreen != 3) {
                            bottomProgressBar.setVisibility(View.VISIBLE);
                        }
                    }
                });
            }
        }
    }

    /**
     * Runs initTextureView, addTextureView, JZMediaManager.setDataSource(jzDataSource),
     * onStatePreparing and onEvent(1) in this order. It is called from the start button when
     * currentState is 6.
     */
    public void restartVideo() {
        Log.d("JZVD", "restartVideo [" + this.hashCode() + "] ");
        initTextureView();
        addTextureView();
        JZMediaManager.setDataSource(jzDataSource);
        onStatePreparing();
        onEvent(1);
    }


    /**
     * Returning false leaves a move unhandled, while down and up still reach the superclass.
     */
    @Override
    public boolean onTouch(View v, MotionEvent event) {
        Logger.log("CommonPlayerStandard", "onTouch " + locked);
        // While locked, move gestures are ignored
        if (MotionEvent.ACTION_MOVE == event.getAction()){
            if (locked){
                return false;
            }
        }
        return super.onTouch(v, event);
    }

    public interface CommonVideoListener{
        void onProjectionClick();
        void onStartClick();
    }

    public void setOnVideoLibrary(CommonVideoListener videoListener){
        this.videoListener = videoListener;
    }

    public CommonVideoListener getOnVideoLibrary(){
        return this.videoListener;
    }

    /**
     * Hides the lock button for currentScreen of 1, matching the rule in changeUiToPlayingShow().
     */
    @Override
    public void setUp(String url, String title, int screen) {
        super.setUp(url, title, screen);
        if(currentScreen == 1){
            lockButton.setVisibility(View.GONE);
        }
    }
}
