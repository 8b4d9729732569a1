package com.selsavia.android.yaya.ui.view.videoPlay;

import android.app.Activity;
import android.content.Context;
import android.media.AudioManager;
import android.util.AttributeSet;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;

import cn.jzvd.JZMediaManager;
import cn.jzvd.JZUtils;
import cn.jzvd.JzvdStd;

import com.selsavia.android.yaya.R;
import com.selsavia.android.yaya.utils.Logger;

/**
 * Player view on layout_video_cartoon. Its projection button is an ImageView, and completion is
 * reported to CartoonVideoListener.
 */
public class VideoPlayerCartoon extends JzvdStd {
    boolean locked;
    private CartoonVideoListener videoListener;
    private ImageView lockButton;
    private ImageView projectionButton;

    public VideoPlayerCartoon(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public VideoPlayerCartoon(Context context) {
        super(context);
    }

    @Override
    public int getLayoutId() {
        return R.layout.layout_video_cartoon;
    }

    /**
     * Only delegates to the superclass.
     */
    @Override
    public void onStateError() {
        super.onStateError();
    }

    /**
     * Unlike CommonVideoPlayer, a currentScreen of 3 also hides the lock button.
     */
    @Override
    public void changeUiToPlayingShow() {
        Logger.log("CommonPlayerStandard", "currentScreen " + currentScreen);
        if (currentScreen != 1 && currentScreen != 3) {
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
     * R.id.projection must be an ImageView in this layout, or the cast throws ClassCastException.
     */
    @Override
    public void init(Context context) {
        super.init(context);
        lockButton = (ImageView) findViewById(R.id.lock);
        projectionButton = (ImageView) findViewById(R.id.projection);
        lockButton.setOnClickListener(this);
        projectionButton.setOnClickListener(this);
    }

    /**
     * Every click, start included, goes through super.onClick and cancelDismissControlViewTimer()
     * first, and startDismissControlViewTimer() runs last.
     * There is no restart branch here.
     */
    @Override
    public void onClick(View v) {
        super.onClick(v);
        cancelDismissControlViewTimer();
        if (v.getId() == R.id.lock) {
            if (locked) {
                lockButton.setImageResource(R.drawable.ic_guanqia_video_unlock);
            } else {
                lockButton.setImageResource(R.drawable.ic_guanqia_video_lock);
                dissmissControlView();
            }
            locked = !locked;
        } else if (v.getId() == R.id.projection) {
            if (videoListener != null) {
                videoListener.onProjectionClick();
            }
        }
        startDismissControlViewTimer();
    }

    /**
     * Unlike the other players, backPress() is not called for currentScreen of 3. The listener is
     * told last, after the 0L position has been passed to JZUtils.saveProgress.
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
        JZMediaManager.instance().releaseMediaPlayer();
        JZUtils.saveProgress(getContext(), jzDataSource.getCurrentUrl(), 0L);
        // onLockClick is the completion callback; the lock button never calls it.
        if (videoListener != null) {
            videoListener.onLockClick();
        }
    }

    /**
     * Maps currentState to the icon of startButton and the visibility of replayTextView. 3 shows
     * the pause icon, 7 hides both, and 6 shows the play icon with replayTextView. Any other value
     * sets the play icon without touching startButton's visibility.
     */
    @Override
    public void updateStartImage() {
        if (currentState == 3) {
            startButton.setVisibility(View.VISIBLE);
            startButton.setImageResource(R.drawable.ic_guanqia_video_pause);
            replayTextView.setVisibility(View.INVISIBLE);
        } else if (currentState == 7) {
            startButton.setVisibility(View.INVISIBLE);
            replayTextView.setVisibility(View.INVISIBLE);
        } else if (currentState == 6) {
            startButton.setVisibility(View.VISIBLE);
            startButton.setImageResource(R.drawable.ic_guanqia_video_play);
            replayTextView.setVisibility(View.VISIBLE);
        } else {
            startButton.setImageResource(R.drawable.ic_guanqia_video_play);
            replayTextView.setVisibility(View.INVISIBLE);
        }
    }

    @Override
    public void onCompletion() {
        Log.i("JZVD", "onCompletion  [" + this.hashCode() + "] ");
        // Remember the playback position before releasing the player
        if (currentState == 3 || currentState == 5) {
            long position = getCurrentPositionWhenPlaying();
            JZUtils.saveProgress(getContext(), jzDataSource.getCurrentUrl(), position);
        }
        // Teardown starts only after the position has been read, since the read depends on the
        // player that is released below.
        cancelProgressTimer();
        dismissBrightnessDialog();
        dismissProgressDialog();
        dismissVolumeDialog();
        onStateNormal();
        // JZMediaManager.textureView is removed from textureViewContainer before it is set to null
        // at the end, so this removal must stay ahead of that assignment.
        textureViewContainer.removeView(JZMediaManager.textureView);
        JZMediaManager.instance().currentVideoWidth = 0;
        JZMediaManager.instance().currentVideoHeight = 0;

        // Audio focus is given up with the same onAudioFocusChangeListener, and keep-screen-on is
        // cleared on the window returned by JZUtils.scanForActivity.
        AudioManager mAudioManager = (AudioManager) getContext().getSystemService(Context.AUDIO_SERVICE);
        mAudioManager.abandonAudioFocus(onAudioFocusChangeListener);
        JZUtils.scanForActivity(getContext()).getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        clearFullscreenLayout();
        JZUtils.setRequestedOrientation(getContext(), 0);

        if (JZMediaManager.surface != null) {
            JZMediaManager.surface.release();
        }
        if (JZMediaManager.savedSurfaceTexture != null) {
            JZMediaManager.savedSurfaceTexture.release();
        }
        JZMediaManager.textureView = null;
        JZMediaManager.savedSurfaceTexture = null;
    }

    /**
     * For screen 3 the projection and lock buttons are hidden. The String overload below does the
     * same, and the two must stay in step.
     */
    @Override
    public void setUp(cn.jzvd.JZDataSource uriMap, int screen) {
        super.setUp(uriMap, screen);
        if(screen == 3){
            projectionButton.setVisibility(View.GONE);
            lockButton.setVisibility(View.GONE);
        }
    }

    @Override
    public void setUp(String url, String title, int screen) {
        super.setUp(url, title, screen);
        if(screen == 3){
            projectionButton.setVisibility(View.GONE);
            lockButton.setVisibility(View.GONE);
        }
    }

    /**
     * Does nothing when currentState is 0, 7 or 6, or when the context is not an Activity.
     * bottomProgressBar is shown only when currentScreen is not 3.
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
     * onStatePreparing and onEvent(1) in this order.
     */
    public void restartVideo() {
        Log.d("JZVD", "restartVideo [" + this.hashCode() + "] ");
        initTextureView();
        addTextureView();
        JZMediaManager.setDataSource(jzDataSource);
        onStatePreparing();
        onEvent(1);
    }

    public void setOnVideoListener(CartoonVideoListener videoListener) {
        this.videoListener = videoListener;
    }

    /**
     * A move is left unhandled while locked; other actions still reach the superclass.
     */
    @Override
    public boolean onTouch(View v, MotionEvent event) {
        Logger.log("CommonPlayerStandard", "onTouch " + locked);
        if (MotionEvent.ACTION_MOVE == event.getAction()) {
            if (locked) {
                return false;
            }
        }
        return super.onTouch(v, event);
    }

    /**
     * onLockClick is called from onAutoCompletion() when playback completes, not from the lock
     * button.
     */
    public interface CartoonVideoListener {
        void onProjectionClick();
        void onLockClick();
    }
}
