/*
 * Takes a serializable list of videos and a start index through the launch bundle, turns them into
 * title-and-url episodes for the TV-style player, and starts playback in landscape with no title
 * bar and no status bar. The extras are read in initAfterCreate and used in initViews, so
 * initViews relies on that call order. The index field follows the episode the player reports as
 * selected, so the casting button always acts on the episode chosen last.
 */
package com.selsavia.android.yaya.ui.activity.find;

import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.view.Window;
import android.view.WindowManager;

import cn.jzvd.Jzvd;

import com.appframe.android.core.app.ActivityLauncher;
import com.selsavia.android.yaya.R;
import com.selsavia.android.yaya.domain.evaluate.VideoItem;
import com.selsavia.android.yaya.domain.event.TextValue;
import com.selsavia.android.yaya.domain.model.video.EpisodeInfo;
import com.selsavia.android.yaya.ui.activity.common.BaseActivity;
import com.selsavia.android.yaya.ui.activity.trainingcamp.VideoPlayActivity;
import com.selsavia.android.yaya.ui.view.videoPlay.JZVideoPlayerStandardTV;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;

/**
 * Full-screen episode player of an animation series: it starts at the chosen episode and the
 * player's grid switches episodes. Each episode chosen is posted as a TextValue with its id, as
 * DongHuaDetailActivity does for the first one.
 */
public class TvPlayActivity extends BaseActivity {

    private JZVideoPlayerStandardTV videoPlayer;

    List<VideoItem> videos;
    int index;

    /**
     * The list is cast to Serializable, so the caller's List implementation must be serializable,
     * as ArrayList is. The keys "videos" and "index" must match the ones read in initAfterCreate.
     */
    public static void start(boolean newTask, List<VideoItem> videos, int index) {
        Bundle bundle = new Bundle();
        bundle.putSerializable("videos", (Serializable) videos);
        bundle.putInt("index", index);
        ActivityLauncher.getInstance().launch(TvPlayActivity.class, newTask, bundle);
    }

    @Override
    protected void onPreCreate(Bundle savedInstanceState) {
        super.onPreCreate(savedInstanceState);
        // requestWindowFeature has to run before any content view is set on the window.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_tv_play;
    }

    @Override
    protected void initAfterCreate(Bundle savedInstanceState) {
        super.initAfterCreate(savedInstanceState);
        Bundle bundle = getIntent().getExtras();
        videos = (List<VideoItem>) bundle.getSerializable("videos");
        // A missing "index" extra starts at the first episode.
        index = bundle.getInt("index", 0);
    }

    @Override
    protected void initViews(Bundle savedInstanceState) {
        super.initViews(savedInstanceState);
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
        videoPlayer = findView(videoPlayer, R.id.id_activity_tv_play_video);
        List<EpisodeInfo> episodes = new ArrayList<>();
        for (VideoItem video : videos) {
            episodes.add(new EpisodeInfo(video.getTitle(), video.getUrl()));
        }
        // index selects the starting episode; for example, index 2 of five videos starts the third
        // one.
        videoPlayer.setEpisodes(episodes, index);
        videoPlayer.startVideo();
    }

    @Override
    protected void initListeners() {
        super.initListeners();
        videoPlayer.setOnVideoLibrary(new JZVideoPlayerStandardTV.TvVideoLibraryListener() {
            @Override
            public void onProjectionClick() {
                // Casting happens in VideoPlayActivity, which lists the devices.
                VideoItem video = videos.get(index);
                // The current index is kept in step with the player by onEpisodeSelected, so
                // casting sends the episode now chosen.
                VideoPlayActivity.start(false, video.getUrl(), video.getVideoBackground(), video.getTitle());
            }

            @Override
            public void onEpisodeSelected(int number) {
                // Storing number here is what lets the next casting click use the newly selected
                // episode.
                index = number;
                EventBus.getDefault().post(new TextValue(videos.get(number).getId()));
            }
        });
    }

    @Override
    public void onBackPressed() {
        // Jzvd.backPress returns true when the player handled the press itself, and only otherwise
        // does the activity close.
        if (!Jzvd.backPress()) {
            super.onBackPressed();
        }
    }

    @Override
    protected void onPause() {
        // Releasing every player on pause stops playback as soon as the activity leaves the
        // foreground.
        Jzvd.releaseAllVideos();
        super.onPause();
    }
}
