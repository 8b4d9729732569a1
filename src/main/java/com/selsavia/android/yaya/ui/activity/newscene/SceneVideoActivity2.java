/*
 * Plays a list of scene videos handed over in the launch bundle, with the player and a horizontal
 * episode strip as list headers above one description row. initData turns each VideoRef into a
 * VideoItem, marking the ones of type "1". initView then builds the header-wrapped list and shows
 * the first entry, and initView needs the lists that initData creates, so initData must run first.
 * currentIndex is the shared state: the episode strip, the selection popup and the player's own
 * onVideoChanged callback each set it and then refresh the title, the selection highlight and the
 * description. Scrolling fades the title bar in, swaps the title for a play button and pauses
 * playback, and onPause releases every player.
 */
package com.selsavia.android.yaya.ui.activity.newscene;

import android.graphics.Color;
import android.os.Bundle;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.jzvd.Jzvd;

import com.appframe.android.core.app.ActivityLauncher;
import com.selsavia.android.yaya.R;
import com.selsavia.android.yaya.domain.home.VideoRef;
import com.selsavia.android.yaya.domain.evaluate.VideoItem;
import com.selsavia.android.yaya.domain.method.AnalyticsEvents;
import com.selsavia.android.yaya.domain.method.ImageLoader;
import com.selsavia.android.yaya.listener.ScrollCallback;
import com.selsavia.android.yaya.ui.adapter4.JieduWebAdapter;
import com.selsavia.android.yaya.ui.adapter4.VideoListAdapter;
import com.selsavia.android.yaya.ui.activity.common.BaseActivity;
import com.selsavia.android.yaya.ui.view.popup.ConfigurablePopup;
import com.selsavia.android.yaya.ui.view.videoPlay.VideoPlayerTV;
import com.selsavia.android.yaya.utils.Logger;
import com.selsavia.android.yaya.utils.SystemUtils;
import com.zhy.adapter.recyclerview.wrapper.HeaderAndFooterWrapper;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class SceneVideoActivity2 extends BaseActivity {
    RelativeLayout titleLayout;
    View stateBar;
    FrameLayout rootLayout;
    TextView titleView;
    TextView playView;
    RecyclerView sceneRecyclerView;
    VideoPlayerTV videoPlayer;
    TextView countView;
    RecyclerView episodeRecyclerView;
    /**
     * Launch list, kept index-aligned with videoItems because initData builds one item per entry
     * in the same order, so currentIndex addresses both.
     */
    List<VideoRef> videos;
    List<VideoItem> videoItems;
    VideoListAdapter episodeAdapter;
    JieduWebAdapter descAdapter;
    HeaderAndFooterWrapper headerAdapter;
    /**
     * Backing list of descAdapter; after each updateDescription it holds exactly one entry, the
     * description or an empty string.
     */
    List<String> descriptions;
    /**
     * Second list header; it is visible only while the current entry is of type "1" and has a
     * non-empty description.
     */
    View titleHeaderView;
    /**
     * Shared position into videos and videoItems; it starts at 0, so the first video is shown on
     * open.
     */
    int currentIndex;
    /**
     * Created on the first showEpisodePopup call and reused afterwards.
     */
    ConfigurablePopup episodePopup;
    VideoListAdapter popupAdapter;


    // Fades the title bar in while the list scrolls past the player
    private void updateTitleAlpha(int scrollY, int threshold) {
        // scrollY 0 gives a fully transparent bar, and that branch also keeps the (0, 0) call in
        // playCurrentVideo from dividing by zero. Between the two, alpha grows linearly: threshold
        // 450 and scrollY 225 give 255 * 225 / 450 = 127, multiplying first so integer division
        // does not truncate to 0.
        if (scrollY == 0) {
            titleLayout.setBackgroundColor(Color.argb(0, 67, 210, 145));
        } else if (scrollY <= threshold) {
            titleLayout.setBackgroundColor(Color.argb(255 * scrollY / threshold, 67, 210, 145));
        } else {
            titleLayout.setBackgroundColor(Color.argb(255, 67, 210, 145));
        }
    }

    /**
     * Initial display. It hands the whole list to the player at currentIndex and shows the total
     * count, and it needs episodeAdapter and headerAdapter to exist already.
     */
    private void showCurrentVideo() {
        titleView.setText(videoItems.get(currentIndex).getTitle());
        countView.setText(getResources().getString(R.string.lable_scene_video_count, videoItems.size()));
        videoPlayer.setVideoList(videoItems, currentIndex, 1, true);
        ImageLoader.getInstance().loadImage(this, videoItems.get(currentIndex).getCover(), videoPlayer.thumbImageView);
        AnalyticsEvents.logSceneVideo(this, videoItems.get(currentIndex).getTitle());
        episodeAdapter.setSelectedPosition(currentIndex);
        episodeAdapter.notifyDataSetChanged();

        updateDescription();
    }

    private void updateDescription() {
        // The wrapper is notified once after clearing and again after refilling, so the list never
        // shows a stale description.
        descriptions.clear();
        headerAdapter.notifyDataSetChanged();

        // Only type "1" entries carry a visible description. Every other case still adds an empty
        // string, so the description row count stays at one.
        if (videos.get(currentIndex).getType().equals("1")) {
            String desc = videos.get(currentIndex).getDescription();

            if (!TextUtils.isEmpty(desc)) {
                descriptions.add(desc);
                titleHeaderView.setVisibility(View.VISIBLE);
            } else {
                descriptions.add("");
                titleHeaderView.setVisibility(View.GONE);
            }
        } else {
            descriptions.add("");
            titleHeaderView.setVisibility(View.GONE);
        }

        headerAdapter.notifyDataSetChanged();
    }

    /**
     * Called when an episode is picked from the strip or the popup; the player's own index changes
     * go through onVideoChanged instead.
     */
    private void switchVideo() {
        // Moves the selection in the player's internal list as well as in the strip.
        videoPlayer.getLibAdapter().setSelectedPosition(currentIndex);
        // Before the first start (or after a release) the player has no picture to switch in, so
        // it is started; otherwise switching the URL plays the new item.
        boolean idle = videoPlayer.currentState == Jzvd.CURRENT_STATE_NORMAL;
        videoPlayer.playVideoAt(currentIndex, 0L);
        if (idle) {
            videoPlayer.startVideo();
        }
        AnalyticsEvents.logSceneVideo(this, videoItems.get(currentIndex).getTitle());
        // Refreshes the title, strip selection, cover and title bar after the player has been
        // pointed at the new item.
        playCurrentVideo();
        updateDescription();
    }

    /**
     * Updates only the surrounding UI, not playback, so onVideoChanged can use it without asking
     * the player to switch again.
     */
    private void playCurrentVideo() {
        VideoItem videoItem = videoItems.get(currentIndex);
        titleView.setText(videoItem.getTitle());
        episodeAdapter.setSelectedPosition(currentIndex);
        episodeAdapter.notifyDataSetChanged();
        ImageLoader.getInstance().loadImage(this, videoItem.getCover(), videoPlayer.thumbImageView);
        // Brings the picked episode into view in the horizontal strip.
        episodeRecyclerView.scrollToPosition(currentIndex);
        // Resets the title bar to fully transparent through the scrollY == 0 branch.
        updateTitleAlpha(0, 0);
    }

    private void showEpisodePopup() {
        // The popup adapter shares videoItems with the strip, so both always list the same
        // episodes.
        if (popupAdapter == null) {
            popupAdapter = new VideoListAdapter(this, videoItems, 1);
            popupAdapter.setOnItemClickListener(new com.zhy.adapter.recyclerview.MultiItemTypeAdapter.OnItemClickListener() {
                @Override
                public void onItemClick(View view, RecyclerView.ViewHolder holder, int position) {
                    // Same path as a strip click, and it closes the popup afterwards.
                    currentIndex = position;
                    switchVideo();
                    episodePopup.dismiss();
                }

                @Override
                public boolean onItemLongClick(View view, RecyclerView.ViewHolder holder, int position) {
                    return false;
                }
            });
        }

        if (episodePopup == null) {
            // The height is measured only once, when the popup is first built, so it fills the
            // screen below the player as sized at that moment.
            int popupHeight = SystemUtils.getScreenHeight(this) - videoPlayer.getHeight();
            episodePopup = new ConfigurablePopup.Builder(this)
                    .setView(R.layout.popup_music_list)
                    .setSize(ViewGroup.LayoutParams.MATCH_PARENT, popupHeight)
                    .setCallback(new ConfigurablePopup.ListPopupCallback() {
                        @Override
                        public void onBind(View contentView, int layoutResId) {
                            TextView tvNum = (TextView) contentView.findViewById(R.id.id_music_popup_name);
                            RecyclerView rv = (RecyclerView) contentView.findViewById(R.id.id_music_popup_rv);
                            ImageView ivClose = (ImageView) contentView.findViewById(R.id.id_music_popup_close);

                            // Episodes are shown two per row in the popup.
                            rv.setLayoutManager(new GridLayoutManager(SceneVideoActivity2.this, 2));
                            tvNum.setText("视频选集");
                            rv.setAdapter(popupAdapter);
                            ivClose.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    episodePopup.dismiss();
                                }
                            });
                        }
                    }).setBackgroundAlpha(1f).setOutsideTouchable(true).create();
        }

        // The highlight is refreshed on every show because currentIndex may have changed since the
        // last one.
        popupAdapter.setSelectedPosition(currentIndex);
        popupAdapter.notifyDataSetChanged();
        episodePopup.showAtLocation(rootLayout, Gravity.BOTTOM, 0, 0);
    }

    /**
     * The list must really be Serializable at runtime, otherwise the cast throws
     * ClassCastException before launch.
     */
    public static void start(boolean animation, List<VideoRef> videos) {
        Bundle bundle = new Bundle();
        bundle.putSerializable("videos", (Serializable) videos);
        ActivityLauncher.getInstance().launch(SceneVideoActivity2.class, animation, bundle);
    }

    @Override
    protected void initView(Bundle savedInstanceState) {
        super.initView(savedInstanceState);
        this.rootLayout = findView(rootLayout, R.id.id_activity_scene_video_root);
        this.titleLayout = findView(titleLayout, R.id.id_activity_scene_video_title_rl);
        this.stateBar = findView(stateBar, R.id.id_activity_scene_video_state_bar);
        this.titleView = findView(titleView, R.id.id_activity_scene_video_title);
        this.playView = findView(playView, R.id.id_activity_scene_video_play);
        this.sceneRecyclerView = findView(sceneRecyclerView, R.id.id_activity_scene_video_rv);

        sceneRecyclerView.setLayoutManager(new LinearLayoutManager(this));
        // descriptions must already exist here; initData creates it.
        descAdapter = new JieduWebAdapter(this, descriptions);
        headerAdapter = new HeaderAndFooterWrapper(descAdapter);

        // Inflated without a parent and added as the first header, so the player, count label and
        // episode strip are looked up inside this view, not the activity layout.
        View headerView = LayoutInflater.from(this).inflate(R.layout.head_scene_video, null);
        this.videoPlayer = (VideoPlayerTV) headerView.findViewById(R.id.id_activity_scene_video_video);
        this.countView = (TextView) headerView.findViewById(R.id.id_activity_scene_video_count);
        this.episodeRecyclerView = (RecyclerView) headerView.findViewById(R.id.id_activity_scene_video_rv);

        // Header order matters: player block first, then the description title, then the
        // description rows from descAdapter.
        headerAdapter.addHeaderView(headerView);

        titleHeaderView = LayoutInflater.from(this).inflate(R.layout.head_scene_video_title, null);
        headerAdapter.addHeaderView(titleHeaderView);

        sceneRecyclerView.setAdapter(headerAdapter);

        LinearLayoutManager llm = new LinearLayoutManager(this);
        llm.setOrientation(LinearLayoutManager.HORIZONTAL);
        episodeRecyclerView.setLayoutManager(llm);
        episodeAdapter = new VideoListAdapter(this, videoItems);
        episodeRecyclerView.setAdapter(episodeAdapter);

        // Runs last because it uses episodeAdapter and headerAdapter set up above.
        showCurrentVideo();
    }

    @Override
    protected void initData(Bundle savedInstanceState) {
        super.initData(savedInstanceState);
        SystemUtils.setStatusBarTranslucent(true, this);
        // Reads the list put under "videos" by start(); a launch without that extra fails here.
        videos = (List<VideoRef>) getIntent().getExtras().getSerializable("videos");
        videoItems = new ArrayList<>();
        descriptions = new ArrayList<>();

        for (VideoRef video : videos) {
            VideoItem item = video.getVideo();
            // Marks items whose reference type is "1", the same type that gets a description in
            // updateDescription.
            item.setMarked("1".equals(video.getType()));
            videoItems.add(item);
        }
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_scene_video2;
    }

    @Override
    protected void initListener() {
        super.initListener();
        findViewById(R.id.id_activity_scene_video_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        sceneRecyclerView.addOnScrollListener(new ScrollCallback() {
            // Screen width, captured once when the listener is created, is the scroll distance
            // past which a playing video is paused.
            int threshold = SystemUtils.getScreenWidth(SceneVideoActivity2.this);

            @Override
            public void onScrolled(int scrollY) {
                // Scroll distance at which the title bar becomes opaque; for a 600 px player under
                // a 150 px bar it is 450.
                int toleranceHeight = videoPlayer.getHeight() - titleLayout.getHeight();

                // Pause a playing video once it has scrolled far enough out of view
                if (videoPlayer.isPlayingOrPreparing() && scrollY > threshold) {
                    Logger.debug("xjxjx", "scroll video playing");
                    // Pauses by simulating a tap on the player's start button, so the player goes
                    // through its normal toggle path.
                    videoPlayer.startButton.performClick();
                }

                if (stateBar.getVisibility() != View.VISIBLE) {
                    stateBar.setVisibility(View.VISIBLE);
                }

                // Past the tolerance the play button replaces the title; onScrollIdle swaps them
                // back once the list rests at or below it.
                if (scrollY > toleranceHeight) {
                    playView.setVisibility(View.VISIBLE);
                    titleView.setVisibility(View.GONE);
                }

                updateTitleAlpha(scrollY, toleranceHeight);
            }

            @Override
            public void onScrollIdle(int scrollY) {
                int toleranceHeight = videoPlayer.getHeight() - titleLayout.getHeight();

                if (scrollY == 0) {
                    // Back at the top, the player's controls are hidden.
                    videoPlayer.dissmissControlView();
                }

                if (scrollY <= toleranceHeight) {
                    playView.setVisibility(View.GONE);
                    titleView.setVisibility(View.VISIBLE);
                }

                updateTitleAlpha(scrollY, toleranceHeight);
            }
        });

        episodeAdapter.setOnItemClickListener(new com.zhy.adapter.recyclerview.MultiItemTypeAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(View view, RecyclerView.ViewHolder holder, int position) {
                currentIndex = position;
                switchVideo();
            }

            @Override
            public boolean onItemLongClick(View view, RecyclerView.ViewHolder holder, int position) {
                return false;
            }
        });

        videoPlayer.setOnVideoListener(new VideoPlayerTV.VideoPlayerListener() {
            @Override
            public void onVideoPrepared() {

            }

            @Override
            public void onVideoChanged(int index) {
                currentIndex = index;
                playCurrentVideo();
                updateDescription();

                // An open popup is closed so its highlight does not go stale.
                if (episodePopup != null && episodePopup.isShowing()) {
                    episodePopup.dismiss();
                }
            }

            @Override
            public void onFullscreenChanged(boolean fullscreen) {

            }

            @Override
            public void onControlsVisibilityChanged(int visibility) {
                // The status bar and title bar follow the player controls, showing and hiding with
                // them.
                stateBar.setVisibility(visibility);
                titleLayout.setVisibility(visibility);
            }
        });

        playView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                videoPlayer.startButton.performClick();
                // Starts or toggles playback and returns the list to the top where the player is
                // visible.
                sceneRecyclerView.scrollToPosition(0);
            }
        });

        countView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The count label opens the full episode selection popup.
                showEpisodePopup();
            }
        });
    }

    @Override
    public void onBackPressed() {
        Logger.debug("xjxjx", "state " + videoPlayer.currentState + " --- " + videoPlayer.currentScreen);
        // While Jzvd.backPress() returns true, the back press is consumed and only logged.
        if (Jzvd.backPress()) {
            Logger.debug("xjxjx", "state " + videoPlayer.currentState + " --- " + videoPlayer.currentScreen);
        } else {
            super.onBackPressed();
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Releases every Jzvd player on pause, which stops playback while the activity is hidden.
        Jzvd.releaseAllVideos();
    }
}
