/*
 * Plays the video set up in the layout full screen and closes itself when playback completes.
 * Playback starts in initViews and is stopped in onStop, and onRestart starts it again, so the
 * video resumes playing whenever the screen returns to the front.
 */
package com.selsavia.android.yaya.ui.activity.common.other;

import android.media.MediaPlayer;
import android.os.Bundle;

import com.appframe.android.core.app.ActivityLauncher;
import com.selsavia.android.yaya.R;
import com.selsavia.android.yaya.ui.activity.common.BaseActivity;
import com.selsavia.android.yaya.ui.view.CustomVideoView;

public class LocalVideoActivity extends BaseActivity {
    private CustomVideoView videoView;

    public static void start(boolean animated) {
        ActivityLauncher.getInstance().launch(LocalVideoActivity.class,
                animated);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_local_video;
    }

    @Override
    protected void initListeners() {
        super.initListeners();
        // Reaching the end of the video finishes the activity, so the screen never stays on a
        // stopped player.
        videoView.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
            @Override
            public void onCompletion(MediaPlayer mp) {
                finish();
            }
        });
    }

    @Override
    protected void initViews(Bundle savedInstanceState) {
        super.initViews(savedInstanceState);
        videoView = findView(videoView, R.id.id_activity_videoplayer);
        videoView.start();
    }

    @Override
    protected void onRestart() {
        super.onRestart();
        // Needed because onStop stopped the video and initViews does not run again on return.
        videoView.start();
    }

    @Override
    protected void onStop() {
        videoView.stopVideo();
        super.onStop();
    }
}
