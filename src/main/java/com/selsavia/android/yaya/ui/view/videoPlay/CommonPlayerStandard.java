package com.selsavia.android.yaya.ui.view.videoPlay;

import android.content.Context;
import android.media.AudioManager;
import android.util.AttributeSet;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import cn.jzvd.JZMediaManager;
import cn.jzvd.JZUtils;
import cn.jzvd.JzvdMgr;
import cn.jzvd.JzvdStd;

import com.selsavia.android.yaya.R;
import com.selsavia.android.yaya.utils.Logger;

/**
 * Player view on top of JzvdStd that adds a lock button, a projection button and start and
 * projection callbacks.
 */
public class CommonPlayerStandard extends JzvdStd {
boolean locked;
	public ImageView lockButton;
	public TextView projectionButton;
private VideoLibraryListener videoLibraryListener;

    Context context;

    public CommonPlayerStandard(Context context) {
        super(context);
        this.context = context;
    }

    public CommonPlayerStandard(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
    }

    /**
     * When currentScreen is 1 the lock button is hidden. Otherwise it stays visible and the base
     * changeUiToPlayingShow is skipped while locked.
     */
    @Override
    public void changeUiToPlayingShow() {
		Logger.debug("CommonPlayerStandard","currentScreen "+currentScreen);
		switch (currentScreen) {
			case 1:
				lockButton.setVisibility(GONE);
				super.changeUiToPlayingShow();
				break;
			default:
				if(locked){
					lockButton.setVisibility(VISIBLE);
				}else {
					lockButton.setVisibility(VISIBLE);
					super.changeUiToPlayingShow();
				}
		}

    }

    /**
     * For currentScreen values 0 to 2 the lock button is hidden before the base runs.
     */
    @Override
    public void changeUiToPlayingClear() {
        switch (currentScreen)
        {
            case 0:
            case 1:
            case 2:
                lockButton.setVisibility(GONE);
                break;

        }
		super.changeUiToPlayingClear();
    }

	/**
	 * Runs only when currentState is not 0, 7 or 6, and only if the context is an Activity.
	 * Otherwise nothing is hidden.
	 */
	@Override
	public void dissmissControlView() {
		if (currentState != 0 &&
				currentState != 7 &&
				currentState != 6) {
			if (getContext() != null && getContext() instanceof android.app.Activity) {
				((android.app.Activity) getContext()).runOnUiThread(new Runnable() {
					@Override
					public void run() {
						bottomContainer.setVisibility(View.INVISIBLE);
						topContainer.setVisibility(View.INVISIBLE);
						startButton.setVisibility(View.INVISIBLE);
						lockButton.setVisibility(View.GONE);

						if (clarityPopWindow != null) {
							clarityPopWindow.dismiss();
						}

						// bottomProgressBar stays hidden when currentScreen is 3.
						if (currentScreen != 3) {
							bottomProgressBar.setVisibility(View.VISIBLE);
						}
					}
				});
			}
		}
	}

    /**
     * Replays from the start. Transient audio focus and the keep-screen-on flag are taken before
     * jzDataSource and positionInList are handed to JZMediaManager.
     */
    public void restartVideo() {
        Log.d("JiaoZiVideoPlayer", "restartVideo [" + this.hashCode() + "] ");
        initTextureView();
		addTextureView();
        AudioManager mAudioManager = (AudioManager) getContext().getSystemService(Context.AUDIO_SERVICE);
        mAudioManager.requestAudioFocus(onAudioFocusChangeListener, AudioManager.STREAM_MUSIC, AudioManager.AUDIOFOCUS_GAIN_TRANSIENT);
        JZUtils.scanForActivity(getContext()).getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
		JZMediaManager.setDataSource(jzDataSource);
        JZMediaManager.instance().positionInList = positionInList;
        onStatePreparing();
        JzvdMgr.setFirstFloor(this);
    }

    @Override
    public void setUp(String event, String title, int type) {
		super.setUp(event, title, type);
		// Runs after the base handles the event, so the base cannot re-show the lock button when
		// currentScreen is 1.
		if(currentScreen==1) lockButton.setVisibility(View.GONE);
    }

    @Override
    public void init(Context context) {

		super.init(context);
		lockButton = (ImageView) findViewById(R.id.lock);
		projectionButton = (TextView)findViewById(R.id.projection);
		// Both buttons are routed into this view's onClick.
		projectionButton.setOnClickListener(this);
		lockButton.setOnClickListener(this);
    }

    @Override
    public int getLayoutId() {
        return R.layout.layout_video_custom;
    }

	public VideoLibraryListener getOnVideoLibrary() {
        return videoLibraryListener;
    }

	@Override
	/**
	 * 视频播放完毕
	 */
	public void onAutoCompletion() {
		Runtime.getRuntime().gc();
		Log.i("JiaoZiVideoPlayer", "onAutoCompletion  [" + this.hashCode() + "] ");
		onEvent(6);

		dismissVolumeDialog();
		dismissProgressDialog();
		dismissBrightnessDialog();
		onStateAutoComplete();
		if (currentScreen== 3) {
			backPress();
		}
		JZMediaManager.instance().releaseMediaPlayer();
		//清除保存的进度
		JZUtils.saveProgress(getContext(), jzDataSource.getCurrentUrl(), 0);
	}

    @Override
	public void onClick(View v) {
		// 6 is the currentState that onStateAutoComplete() sets on completion. Pressing start then
		// restarts here instead of going through the base handler.
		if (v.getId() == R.id.start
				&& currentState ==  6) {
			onEvent(
					2);
			restartVideo();
		} else {
			super.onClick(v);
			cancelDismissControlViewTimer();
			if (v.getId() == R.id.projection) {
				if (videoLibraryListener != null) {
					videoLibraryListener.onProjectionClick();
				}
			} else if (v.getId() == R.id.lock) {
				// Locking also runs dissmissControlView(). Unlocking only swaps the icon, and the
				// flag flips afterwards.
				if(locked){
					lockButton.setImageResource(R.drawable.ic_unlock);
				}else {
					lockButton.setImageResource(R.drawable.ic_lock);
					dissmissControlView();
				}
				locked=!locked;
			}else  if (v.getId() == R.id.start &&
					videoLibraryListener != null) {
					videoLibraryListener.onStartClick();
			}
			startDismissControlViewTimer();
		}
	}
	@Override
	public boolean onTouch(View v, MotionEvent event) {
		Logger.debug("CommonPlayerStandard","onTouch "+locked);
		// While locked, moves bypass the base handler, but down and up still reach it.
		if (MotionEvent.ACTION_MOVE == event.getAction()&&locked) {
				return false;
			}else {
				return super.onTouch(v, event);
		}
	}
    public void setOnVideoLibrary(VideoLibraryListener videoLibraryListener) {
        this.videoLibraryListener = videoLibraryListener;
    }

    public interface VideoLibraryListener {


        void onProjectionClick();

        void onStartClick();
    }

}
