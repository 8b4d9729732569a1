/*
 * Hosts a video playlist screen built from a serialized list of VideoRef entries. The list is
 * passed in through start and converted into VideoItem rows in initAfterCreate. currentIndex is
 * shared by every path that changes the episode: the horizontal episode row, the grid popup and
 * the player's own selection callback. Each path updates the title, the highlighted episode, the
 * thumbnail and the optional description header together. App-bar scroll flags and toolbar alpha
 * follow whether the player is playing, so the header stays pinned during playback. The TimedFlag
 * event, onPause and onResume cooperate to release playback when paused and restart it once on
 * return.
 */
package com.selsavia.android.yaya.ui.activity.newscene;

import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.support.design.widget.AppBarLayout;
import android.support.design.widget.CollapsingToolbarLayout;
import android.support.v7.app.ActionBar;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import cn.jzvd.Jzvd;

import com.appframe.android.core.app.ActivityLauncher;
import com.selsavia.android.yaya.R;
import com.selsavia.android.yaya.domain.event.TimedFlag;
import com.selsavia.android.yaya.domain.method.AnalyticsEvents;
import com.selsavia.android.yaya.domain.method.AppBarStateChangeListener;
import com.selsavia.android.yaya.domain.method.ImageLoader;
import com.selsavia.android.yaya.domain.method.media.IjkPlayer;
import com.selsavia.android.yaya.domain.evaluate.VideoItem;
import com.selsavia.android.yaya.domain.home.VideoRef;
import com.selsavia.android.yaya.ui.activity.common.BaseActivity;
import com.selsavia.android.yaya.ui.adapter4.JieduWebAdapter;
import com.selsavia.android.yaya.ui.adapter4.VideoListAdapter;
import com.selsavia.android.yaya.ui.view.popup.ConfigurablePopup;
import com.selsavia.android.yaya.ui.view.videoPlay.VideoPlayerTV;
import com.selsavia.android.yaya.utils.Logger;
import com.selsavia.android.yaya.utils.SystemUtils;
import com.selsavia.android.yaya.utils.SystemUtils;
import com.zhy.adapter.recyclerview.wrapper.HeaderAndFooterWrapper;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class SceneVideoActivity extends BaseActivity {

    FrameLayout rootLayout;
    Toolbar toolbar;
    CollapsingToolbarLayout collapsingToolbar;
    AppBarLayout appBarLayout;
    TextView titleView, playButton;
    VideoPlayerTV videoPlayer;

    RecyclerView mainRecyclerView;
    TextView countView;

    RecyclerView episodeRecyclerView;
    List<VideoRef> videos;
    List<VideoItem> videoItems;
    VideoListAdapter episodeAdapter;

    JieduWebAdapter titleAdapter;
    HeaderAndFooterWrapper headerAdapter;
    List<String> titles;
    View titleHeaderView;

    /**
     * Index into both videos and videoItems; the two lists are built in the same order, so one
     * index addresses matching entries.
     */
    int currentIndex;

    //弹出窗口
    ConfigurablePopup musicPopup;
    VideoListAdapter popupAdapter;

    /**
     * Ids of videos opened by episode click or by entering fullscreen; being a set, replaying one
     * video records it once, and it is handed to postAction in onDestroy.
     */
    Set<String> playedIds;

    /**
     * The list is cast to Serializable, so a List implementation that is not Serializable throws
     * ClassCastException here; it travels under the "videos" key that initAfterCreate reads back.
     */
    public static void start(boolean newTask, List<VideoRef> videos) {
        Bundle data = new Bundle();
        data.putSerializable("videos", (Serializable) videos);
        ActivityLauncher.getInstance().launch(SceneVideoActivity.class, newTask, data);
    }

    /**
     * Needs videoItems, titles and videos already set by initAfterCreate: the adapters are built
     * on those lists, and refreshContent reads videoItems.get(currentIndex), which throws when no
     * videos were passed.
     */
    @Override
    protected void initViews(Bundle savedInstanceState) {
        super.initViews(savedInstanceState);
        rootLayout = findView(rootLayout, R.id.id_activity_scene_video_root);
        collapsingToolbar = findView(collapsingToolbar, R.id.id_activity_scene_video_collapsing_toolbar);
        appBarLayout = findView(appBarLayout, R.id.id_activity_scene_video_app_bar_layout);
        toolbar = findView(toolbar, R.id.id_activity_scene_video_toolbar);
        titleView = findView(titleView, R.id.id_activity_scene_video_title);
        playButton = findView(playButton, R.id.id_activity_scene_video_play);
        videoPlayer = findView(videoPlayer, R.id.id_activity_scene_video_video);

        mainRecyclerView = findView(mainRecyclerView, R.id.id_activity_scene_video_rv);
        mainRecyclerView.setLayoutManager(new LinearLayoutManager(this));
        //简介
        titleAdapter = new JieduWebAdapter(this, titles);
        // The header wrapper puts the inflated headers before titleAdapter's rows, in the order
        // they are added: episode strip first, then the title header.
        headerAdapter = new HeaderAndFooterWrapper<>(titleAdapter);
        //视频齐
        View episodeHeader = LayoutInflater.from(this).inflate(R.layout.head_scene_video_2, null);
        countView = episodeHeader.findViewById(R.id.id_activity_scene_video_count);
        episodeRecyclerView = episodeHeader.findViewById(R.id.id_activity_scene_video_rv);
        headerAdapter.addHeaderView(episodeHeader);
        //标题
        titleHeaderView = LayoutInflater.from(this).inflate(R.layout.head_scene_video_title, null);
        headerAdapter.addHeaderView(titleHeaderView);
        mainRecyclerView.setAdapter(headerAdapter);

        LinearLayoutManager layoutManager = new LinearLayoutManager(this);
        layoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
        episodeRecyclerView.setLayoutManager(layoutManager);
        episodeAdapter = new VideoListAdapter(this, videoItems);
        episodeRecyclerView.setAdapter(episodeAdapter);

        //刷新内容
        refreshContent();

        //刷新标题栏
        initToolbar();
    }

    /**
     * Every VideoRef contributes its VideoItem, which is marked checked when the ref's type is
     * "1"; the same "1" type later decides whether the description header is shown.
     */
    @Override
    protected void initAfterCreate(Bundle savedInstanceState) {
        super.initAfterCreate(savedInstanceState);
        SystemUtils.setWindowFlag(true, this);
        // getExtras() is dereferenced directly, so launching without extras throws; a missing
        // "videos" entry only leaves the lists empty.
        videos = (List<VideoRef>) getIntent().getExtras().getSerializable("videos");
        videoItems = new ArrayList<>();
        titles = new ArrayList<>();
        if (videos != null) {
            for (VideoRef videoRef : videos) {
                VideoItem video = videoRef.getVideo();
                video.setChecked("1".equals(videoRef.getType()));
                videoItems.add(video);
            }
        }
        playedIds = new HashSet<>();
        // Registration here is paired with unregister in onDestroy; onMessageEvent receives
        // TimedFlag on the main thread.
        EventBus.getDefault().register(this);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_scene_video;
    }

    @Override
    protected void initListeners() {
        super.initListeners();
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
        // On upward content scrolls (dy > 0), scroll flags are cleared while the player is playing
        // or preparing, pinning the header; otherwise collapsing is re-enabled.
        mainRecyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                if (dy > 0) {
                    Logger.log("xjxjx", "video " + videoPlayer.isPlayingOrPreparing());
                    if (videoPlayer.isPlayingOrPreparing()) {
                        disableAppBarScroll();
                    } else {
                        enableAppBarScroll();
                    }
                }
            }
        });

        episodeAdapter.setOnItemClickListener(new com.zhy.adapter.recyclerview.MultiItemTypeAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(View itemView, RecyclerView.ViewHolder holder, int position) {
                currentIndex = position;
                playEpisode();
            }

            @Override
            public boolean onItemLongClick(View itemView, RecyclerView.ViewHolder holder, int position) {
                return false;
            }
        });

        // Selection from the player's own list only re-syncs the screen via playCurrentVideo,
        // without changeUrl, analytics or playedIds, unlike playEpisode.
        videoPlayer.setOnVideoListener(new VideoPlayerTV.TvVideoListener() {
            @Override
            public void onProjectionClick() {

            }

            @Override
            public void onItemSelected(int position) {
                currentIndex = position;
                playCurrentVideo();
                refreshTitleHeader();
                if (musicPopup != null && musicPopup.isShowing()) {
                    musicPopup.dismiss();
                }
            }

            @Override
            public void onFullscreenToggle(boolean isFullscreen) {
                // Only entering fullscreen is logged and recorded; leaving it does nothing.
                if (isFullscreen) {
                    AnalyticsEvents.logSceneVideo(SceneVideoActivity.this,
                            videoItems.get(currentIndex).getTitle());
                    playedIds.add(videoItems.get(currentIndex).getId());
                }
            }

            @Override
            public void onBackPressed(int visibility) {
                toolbar.setVisibility(visibility);
            }
        });

        // Starts playback through the player's start button, then expands the bar, scrolls to the
        // top and makes the toolbar transparent again.
        playButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                videoPlayer.startButton.performClick();
                appBarLayout.setExpanded(true, true);
                mainRecyclerView.scrollToPosition(0);
                updateToolbarAlpha(0, 0);
            }
        });

        countView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                showEpisodePopup();
            }
        });

        // verticalOffset is 0 when fully expanded and grows more negative as the bar collapses. So
        // lastOffset > dy means the bar is collapsing; during playback that pins it. When idle,
        // alpha follows the collapsed distance, e.g. offset -150 against a 300px range gives alpha
        // 127.
        appBarLayout.addOnOffsetChangedListener(new AppBarLayout.OnOffsetChangedListener() {
            int lastOffset;

            @Override
            public void onOffsetChanged(AppBarLayout appBarLayout, int dy) {
                if (lastOffset != dy) {
                    Logger.log("xjxjx", "appbar " + dy + "  odY " + lastOffset);
                    if (lastOffset > dy && videoPlayer.isPlayingOrPreparing()) {
                        disableAppBarScroll();
                    } else if (!videoPlayer.isPlayingOrPreparing()) {
                        enableAppBarScroll();
                        updateToolbarAlpha(Math.abs(dy),
                                videoPlayer.getHeight() - toolbar.getHeight());
                    }
                    lastOffset = dy;
                }
            }
        });

        // The intermediate state is treated like EXPANDED; the play button shows only when fully
        // collapsed.
        appBarLayout.addOnOffsetChangedListener(new AppBarStateChangeListener() {
            @Override
            public void onStateChanged(AppBarLayout appBarLayout, AppBarState state, int verticalOffset) {
                if (state == AppBarState.EXPANDED) {
                    playButton.setVisibility(View.GONE);
                    titleView.setVisibility(View.VISIBLE);
                } else if (state == AppBarState.COLLAPSED) {
                    playButton.setVisibility(View.VISIBLE);
                    titleView.setVisibility(View.GONE);
                } else {
                    playButton.setVisibility(View.GONE);
                    titleView.setVisibility(View.VISIBLE);
                }
            }
        });
    }

    /**
     * Fades the toolbar's green background from transparent to opaque as dy goes from 0 to
     * totalScrollRange. Checking dy == 0 first matters because callers pass (0, 0). The division
     * is reached only when 0 < dy <= totalScrollRange, so the range is then positive. Example: dy
     * 100, range 400 gives alpha 255*100/400 = 63. A positive dy against a range of 0 falls
     * through to fully opaque.
     */
    private void updateToolbarAlpha(int dy, int totalScrollRange) {
        if (dy == 0) {
            toolbar.setBackgroundColor(android.graphics.Color.argb(0, 67, 210, 145));
        } else if (dy <= totalScrollRange) {
            int alpha = 0xFF * dy / totalScrollRange;
            toolbar.setBackgroundColor(android.graphics.Color.argb(alpha, 67, 210, 145));
        } else {
            toolbar.setBackgroundColor(android.graphics.Color.argb(0xFF, 67, 210, 145));
        }
    }

    @Override
    public void onBackPressed() {
        Logger.log("xjxjx", "state " + videoPlayer.currentState + " --- " + videoPlayer.currentScreen);
        // Default back handling runs only when Jzvd.backPress() returns false.
        if (Jzvd.backPress()) {
            Logger.log("xjxjx", "state " + videoPlayer.currentState + " --- " + videoPlayer.currentScreen);
        } else {
            super.onBackPressed();
        }
    }

    @Override
    protected void onDestroy() {
        // Played ids are posted before unregistering from EventBus and before the superclass
        // teardown.
        postAction("mine_action", 4129, 0L, null, playedIds, null);
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }

    /**
     * Stores the flag's timestamp on the player's seekToInAdvance field and arms needsReload.
     * onResume then calls startVideo once, which matters because onPause releases every Jzvd
     * player.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(TimedFlag flag) {
        if (flag != null) {
            needsReload = flag.isEnabled();
            videoPlayer.seekToInAdvance = flag.getTimestamp();
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        Jzvd.releaseAllVideos();
    }

    /**
     * Set only by onMessageEvent and cleared by onResume before restarting, so one event triggers
     * at most one restart.
     */
    private boolean needsReload;

    @Override
    protected void onResume() {
        super.onResume();
        if (needsReload) {
            needsReload = false;
            videoPlayer.startVideo();
        }
    }

    /**
     * The expanded title colour 0 is fully transparent, so the collapsing toolbar's title only
     * shows, in white, once collapsed.
     */
    private void initToolbar() {
        //初始化标题栏
        toolbar.setTitle("");
        setSupportActionBar(toolbar);
        ActionBar actionBar = getSupportActionBar();
        if (actionBar != null) {
            actionBar.setDisplayHomeAsUpEnabled(true);
        }
        collapsingToolbar.setExpandedTitleColor(0);
        collapsingToolbar.setCollapsedTitleTextColor(Color.WHITE);

        SystemUtils.setTranslucent(this);
        SystemUtils.fitToolbar(this, toolbar);
        appBarLayout.setEnabled(true);
    }

    /**
     * Installs IjkPlayer as the Jzvd media backend before the playlist is set up, so setUpPlaylist
     * receives the whole list with the current index.
     */
    private void refreshContent() {
        titleView.setText(videoItems.get(currentIndex).getTitle());
        countView.setText(
                getResources().getString(R.string.lable_scene_video_count,
                        videoItems.size()));
        Jzvd.setMediaInterface(new IjkPlayer());
        videoPlayer.setUpPlaylist(videoItems, currentIndex, 1, true);
        ImageLoader.getInstance().loadImage(this,
                videoItems.get(currentIndex).getVideoBackground(), videoPlayer.thumbImageView);
        episodeAdapter.setSelectedIndex(currentIndex);
        episodeAdapter.notifyDataSetChanged();
        refreshTitleHeader();

    }

    /**
     * titles always ends up with exactly one entry: the content id when the current ref has type
     * "1" and a non-empty contentid, otherwise "". The title header is visible only in the first
     * case. The list is refilled in place and headerAdapter is notified after clearing and after
     * refilling.
     */
    private void refreshTitleHeader() {
        titles.clear();
        headerAdapter.notifyDataSetChanged();
        if ("1".equals(videos.get(currentIndex).getType())) {
            String contentid = videos.get(currentIndex).getContentid();
            if (!TextUtils.isEmpty(contentid)) {
                titles.add(contentid);
                titleHeaderView.setVisibility(View.VISIBLE);
            } else {
                titles.add("");
                titleHeaderView.setVisibility(View.GONE);
            }
        } else {
            titles.add("");
            titleHeaderView.setVisibility(View.GONE);
        }
        headerAdapter.notifyDataSetChanged();
    }

    /**
     * Used by clicks in the episode strip and the popup. It switches the player's source to the
     * new index from position 0, logs analytics and records the id before re-syncing the screen.
     */
    private void playEpisode() {
        videoPlayer.getLibAdapter().setSelectedIndex(currentIndex);
        videoPlayer.changeUrl(currentIndex, 0L);
        AnalyticsEvents.logSceneVideo(this, videoItems.get(currentIndex).getTitle());
        playedIds.add(videoItems.get(currentIndex).getId());
        playCurrentVideo();
        refreshTitleHeader();
    }

    /**
     * Brings title, highlighted episode, thumbnail and the horizontal strip's scroll position in
     * line with currentIndex. It then starts playback and makes the toolbar transparent.
     */
    private void playCurrentVideo() {
        VideoItem currentVideo = videoItems.get(currentIndex);
        titleView.setText(currentVideo.getTitle());
        episodeAdapter.setSelectedIndex(currentIndex);
        episodeAdapter.notifyDataSetChanged();
        ImageLoader.getInstance().loadImage(this,
                currentVideo.getVideoBackground(), videoPlayer.thumbImageView);
        videoPlayer.startVideo();
        episodeRecyclerView.scrollToPosition(currentIndex);
        updateToolbarAlpha(0, 0);
    }

    /**
     * Scroll flags of the app bar's first child decide whether it collapses; clearing them pins
     * it. setLayoutParams is needed for the change to be applied.
     */
    private void disableAppBarScroll() {
        AppBarLayout.LayoutParams params =
                (AppBarLayout.LayoutParams) appBarLayout.getChildAt(0).getLayoutParams();
        params.setScrollFlags(0); // clear all scroll flags
        appBarLayout.getChildAt(0).setLayoutParams(params);
    }

    /**
     * SCROLL plus EXIT_UNTIL_COLLAPSED lets the child scroll away until it reaches its minimum
     * height.
     */
    private void enableAppBarScroll() {
        AppBarLayout.LayoutParams params =
                (AppBarLayout.LayoutParams) appBarLayout.getChildAt(0).getLayoutParams();
        params.setScrollFlags(AppBarLayout.LayoutParams.SCROLL_FLAG_SCROLL |
                AppBarLayout.LayoutParams.SCROLL_FLAG_EXIT_UNTIL_COLLAPSED);
        appBarLayout.getChildAt(0).setLayoutParams(params);
    }

    /**
     * Builds a fresh grid adapter on each open, given the current index so it starts with the
     * playing episode. The popup height is screen height minus player height, so it fills the
     * space below the player, e.g. 1920 - 600 = 1320px.
     */
    private void showEpisodePopup() {
        popupAdapter = new VideoListAdapter(this, videoItems,
                1, currentIndex);
        popupAdapter.setOnItemClickListener(new com.zhy.adapter.recyclerview.MultiItemTypeAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(View itemView, RecyclerView.ViewHolder holder, int position) {
                // Same path as an episode-strip click, followed by closing the popup.
                currentIndex = position;
                playEpisode();
                musicPopup.dismiss();
            }

            @Override
            public boolean onItemLongClick(View itemView, RecyclerView.ViewHolder holder, int position) {
                return false;
            }
        });
        int popupHeight = SystemUtils.getScreenHeight((Context) this) - videoPlayer.getHeight();
        musicPopup = new ConfigurablePopup
                .Builder(this)
                .setLayoutId(R.layout.popup_music_list)
                .setSize(ViewGroup.LayoutParams.MATCH_PARENT, popupHeight)
                .setViewCallback(new ConfigurablePopup.PopupViewCallback() {
                    @Override
                    public void onViewReady(View contentView, int layoutId) {
                        TextView musicPopupName = contentView.findViewById(R.id.id_music_popup_name);
                        RecyclerView musicPopupRv = contentView.findViewById(R.id.id_music_popup_rv);
                        ImageView musicPopupClose = contentView.findViewById(R.id.id_music_popup_close);
                        musicPopupRv.setLayoutManager(new GridLayoutManager(SceneVideoActivity.this, 2));
                        musicPopupName.setText("视频选集");
                        musicPopupRv.setAdapter(popupAdapter);

                        musicPopupClose.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                musicPopup.dismiss();
                            }
                        });
                    }
                })
                .setBackgroundAlpha(1f)
                .setOutsideTouchable(true)
                .create();

        // Anchored to the bottom of the root layout; musicPopup is also dismissed from the
        // player's onItemSelected callback when it is showing.
        musicPopup.showAtLocation(rootLayout, Gravity.BOTTOM, 0, 0);
    }
}
