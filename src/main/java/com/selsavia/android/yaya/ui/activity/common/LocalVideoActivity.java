/*
 * Plays the video set up in CustomVideoView as soon as the view is bound. It closes the screen
 * when playback completes, stops the video in onStop and starts it again in onRestart, so the
 * video does not run while the screen is hidden.
 */
package com.selsavia.android.yaya.ui.activity.common;

import android.media.MediaPlayer;
import android.os.Bundle;

import com.selsavia.android.yaya.R;
import com.selsavia.android.yaya.ui.view.CustomVideoView;

public class LocalVideoActivity extends BaseActivity {

    private CustomVideoView videoView;

    public static void start(boolean newTask) {
        com.common.framework.core.router.ActivityRouter.getInstance().open(LocalVideoActivity.class, newTask);
    }

    @Override
    protected void initView(Bundle savedInstanceState) {
        super.initView(savedInstanceState);

        this.videoView = findView(this.videoView, R.id.id_activity_videoplayer);

        this.videoView.start();
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_local_video;
    }

    @Override
    protected void initListener() {
        super.initListener();
        this.videoView.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
            @Override
            public void onCompletion(MediaPlayer mp) {
                finish();
            }
        });
    }

    @Override
    protected void onRestart() {
        super.onRestart();
        // onRestart runs only after onStop, so this restarts playback that stopVideo ended.
        this.videoView.start();
    }

    @Override
    protected void onStop() {
        this.videoView.stopVideo();
        super.onStop();
    }
}
