/*
 * Plays the songs of a list of Rhyme items handed over by start() in a single screen with a cover
 * page, a text page and an optional annotation page, plus prev, next and play controls, a
 * loop-or-repeat mode and a bottom playlist popup. initAfterCreate builds tracks as a list
 * parallel to items, so one currentIndex addresses both. initViews wires the pages and AudioPlayer
 * and ends by calling loadTrack, which needs those lists already filled. Every track change,
 * whether from the buttons, the playlist or playback completion, goes through loadTrack, which
 * refreshes title, text, cover and pages, records the id and hands off to startPlayback. The ids
 * gathered in playedIds are sent once, in onDestroy.
 */
package com.selsavia.android.yaya.ui.activity.newscene;

import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.SeekBar;
import android.widget.TextView;

import com.appframe.android.core.app.ActivityLauncher;
import com.selsavia.android.yaya.R;
import com.selsavia.android.yaya.domain.evaluate.AudioItem;
import com.selsavia.android.yaya.domain.home.Rhyme;
import com.selsavia.android.yaya.domain.method.AnalyticsEvents;
import com.selsavia.android.yaya.domain.method.AnimationHelper;
import com.selsavia.android.yaya.domain.method.AudioPlayer;
import com.selsavia.android.yaya.domain.method.ImageLoader;
import com.selsavia.android.yaya.ui.adapter.series.MusicAdapter;
import com.selsavia.android.yaya.ui.adapter4.TongyaoJieduAdapter;
import com.selsavia.android.yaya.ui.activity.common.TitleBarActivity;
import com.selsavia.android.yaya.ui.adapter.item.ViewPagerAdapter;
import com.selsavia.android.yaya.ui.view.ShapeImageView;
import com.selsavia.android.yaya.ui.view.ViewPagerIndicator;
import com.selsavia.android.yaya.ui.view.popup.ConfigurablePopup;
import com.selsavia.android.yaya.utils.DensityUtils;
import com.zhy.adapter.recyclerview.MultiItemTypeAdapter;
import com.zhy.adapter.recyclerview.wrapper.HeaderAndFooterWrapper;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

public class SceneTongYaoActivity extends TitleBarActivity {

    /**
     * Source list read from the launch extras; index i here matches index i in tracks, and
     * loadTrack reads annotation entries from items.get(currentIndex).
     */
    private List<Rhyme> items;
    /**
     * Annotation entries of the current rhyme only; loadTrack clears and refills this same list
     * object and then notifies wrapperAdapter, rather than assigning a new list.
     */
    private List<AudioItem> annotations;
    /**
     * One song per entry of items, in the same order, so prev, next and playlist positions index
     * both lists.
     */
    private List<AudioItem> tracks;
    /**
     * Only 0 and 1 are used: the mode button flips between them, and onPlaybackCompleted advances
     * on 0 and restarts on 1.
     */
    private int playMode;// 0: loop, 1: single
    private String currentLyric;

    View annotationView;
    TongyaoJieduAdapter annotationAdapter;
    HeaderAndFooterWrapper wrapperAdapter;

    List<View> pages;
    ViewPagerAdapter pagerAdapter;

    private RecyclerView lrcRecycler;

    AudioPlayer player;
    ConfigurablePopup playlistPopup;
    MusicAdapter playlistAdapter;

    /**
     * Ids of every track loaded since creation; as a set, revisiting a track adds nothing new.
     */
    Set<String> playedIds;

    /**
     * Stores the list under the "tongyao" key that initAfterCreate reads back; the cast throws
     * ClassCastException if the passed list type is not Serializable.
     */
    public static void start(boolean add, List<Rhyme> items) {
        Bundle bundle = new Bundle();
        bundle.putSerializable("tongyao", (Serializable) items);
        ActivityLauncher.getInstance().startActivity(SceneTongYaoActivity.class, add, bundle);
    }

    @Override
    protected void initViews(Bundle savedInstanceState) {
        super.initViews(savedInstanceState);

        applyWhiteStyle();
        setDividerVisibility(View.GONE);
        setTitleBarColorRes(R.color.gc_green);
        rootLayout = findView(rootLayout, R.id.id_activity_scene_tongyao_root);
        viewPager = findView(viewPager, R.id.id_activity_scene_tongyao_vp);
        indicator = findView(indicator, R.id.id_activity_scene_tongyao_indicator);
        currentTimeView = findView(currentTimeView, R.id.id_activity_scene_tongyao_current_time);
        totalTimeView = findView(totalTimeView, R.id.id_activity_scene_tongyao_total_time);
        progressBar = findView(progressBar, R.id.id_activity_scene_tongyao_progress);
        modeButton = findView(modeButton, R.id.id_activity_scene_tongyao_mode);
        prevButton = findView(prevButton, R.id.id_activity_scene_tongyao_prev);
        playButton = findView(playButton, R.id.id_activity_scene_tongyao_play);
        nextButton = findView(nextButton, R.id.id_activity_scene_tongyao_next);
        contentButton = findView(contentButton, R.id.id_activity_scene_tongyao_content);

        View coverView = LayoutInflater.from(this).inflate(R.layout.item_play_page_cover, null);
        coverImage = (ShapeImageView) coverView.findViewById(R.id.id_play_page_iv);
        coverImage.setShapeType(1);

        View lrcView = LayoutInflater.from(this).inflate(R.layout.item_play_page_lrc, null);
        lrcText = (TextView) lrcView.findViewById(R.id.id_play_page_tv);
        lrcScroll = (ScrollView) lrcView.findViewById(R.id.id_play_page_scroll);

        // The annotation page is built once here but only enters pages when loadTrack finds
        // entries for the current rhyme.
        annotationView = LayoutInflater.from(this).inflate(R.layout.item_play_page_jiedu, null);
        lrcRecycler = (RecyclerView) annotationView.findViewById(R.id.id_play_page_rv);
        lrcRecycler.setLayoutManager(new LinearLayoutManager(this));

        // The adapter is built over the annotations list, so that list must already exist when
        // initViews runs.
        annotationAdapter = new TongyaoJieduAdapter(this, annotations);
        wrapperAdapter = new HeaderAndFooterWrapper<AudioItem>(annotationAdapter);
        // Blank 100dp header and footer pad the top and bottom of the annotation list; the header
        // copies the footer's size.
        View footer = new View(this);
        footer.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, DensityUtils.dp2px(this, 100.0F)));
        View header = new View(this);
        header.setLayoutParams(new ViewGroup.LayoutParams(footer.getLayoutParams()));
        wrapperAdapter.addHeaderView(header);
        wrapperAdapter.addFootView(footer);
        lrcRecycler.setAdapter(wrapperAdapter);

        // Capacity 3: the cover and text pages are fixed, and the annotation page is the optional
        // third.
        pages = new ArrayList<>(3);
        pages.add(coverView);
        pages.add(lrcView);

        pagerAdapter = new ViewPagerAdapter(pages);
        viewPager.setAdapter(pagerAdapter);

        // The indicator count must follow pages.size(); loadTrack resets it whenever it adds or
        // removes the third page.
        indicator.setItemCount(pages.size());
        indicator.setBackColor("#33000000");

        // The player is handed the seek bar and both time labels for progress display.
        player = new AudioPlayer(progressBar, currentTimeView, totalTimeView);

        // Loads and starts track 0 straight away, so items, tracks, annotations and playedIds must
        // already be filled.
        loadTrack();
    }

    @Override
    protected void initAfterCreate(Bundle savedInstanceState) {
        super.initAfterCreate(savedInstanceState);

        // Reads back the list stored by start(); a missing extras bundle would throw a
        // NullPointerException here.
        items = (List<Rhyme>) getIntent().getExtras().getSerializable("tongyao");

        annotations = new ArrayList<>();
        tracks = new ArrayList<>();
        // Each rhyme's song is flagged pinned when the rhyme has at least one annotation entry,
        // then appended so tracks stays index-aligned with items.
        for (Rhyme temp : items) {
            if (temp.getJiedus() != null && temp.getJiedus().size() > 0) {
                temp.getSong().setPinned(true);
            }

            tracks.add(temp.getSong());
        }

        playedIds = new HashSet<>();
    }

    @Override
    protected void initListeners() {
        super.initListeners();

        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
                // Passing the fractional offset lets the indicator move during the swipe, not only
                // when a page settles.
                indicator.updatePosition(position, positionOffset);
            }

            @Override
            public void onPageSelected(int position) {}

            @Override
            public void onPageScrollStateChanged(int state) {}
        });

        player.setPlayerCallback(new AudioPlayer.PlayerCallback() {

            @Override
            public void onPlaybackCompleted(int duration) {
                // Loop mode moves to the next track, wrapping from the last back to 0; with three
                // tracks, index 2 goes to 0. Single mode calls start() on the same source without
                // reloading.
                if (playMode == 0) {
                    // Shows the stopped state first; loadTrack then calls startPlayback, which
                    // sets the stop icon and restarts the rotation for the new track.
                    playButton.setImageResource(R.drawable.ic_music_start);
                    AnimationHelper.stopRotation();

                    if (currentIndex < tracks.size() - 1) {
                        currentIndex++;
                    } else {
                        currentIndex = 0;
                    }
                    loadTrack();
                } else if (playMode == 1) {
                    player.start();
                }
            }

        });

        playButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Skips clicks after onDestroy has released and nulled the player.
                if (player != null) {
                    if (!player.isPlaying()) {
                        player.start();
                        playButton.setImageResource(R.drawable.ic_music_stop);
                        AnimationHelper.resumeRotation();
                    } else {
                        player.pause(true);
                        playButton.setImageResource(R.drawable.ic_music_start);
                        AnimationHelper.pauseRotation();
                    }
                }
            }
        });

        prevButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Wraps backwards: with five tracks, prev at index 0 goes to 4.
                if (currentIndex > 0) {
                    currentIndex--;
                } else {
                    currentIndex = tracks.size() - 1;
                }
                AnimationHelper.stopRotation();
                loadTrack();
            }
        });

        nextButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Wraps forwards: with five tracks, next at index 4 goes to 0.
                if (currentIndex < tracks.size() - 1) {
                    currentIndex++;
                } else {
                    currentIndex = 0;
                }
                AnimationHelper.stopRotation();
                loadTrack();
            }
        });

        contentButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showPlaylistPopup();
            }
        });

        modeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Only the flag and icon change here; the mode takes effect when the current track
                // completes.
                if (playMode == 0) {
                    playMode = 1;
                    modeButton.setImageResource(R.drawable.ic_music_one);
                } else {
                    playMode = 0;
                    modeButton.setImageResource(R.drawable.ic_music_recycle);
                }
            }
        });
    }

    @Override
    protected void onDestroy() {
        // Nulling the player after release makes the null checks in the play button, onResume and
        // startPlayback skip later work.
        if (player != null) {
            player.release();
            player = null;

            if (coverImage != null) {
                AnimationHelper.stopRotation();
            }
        }

        // Reports the collected track ids once, as the screen is destroyed, before the base class
        // cleanup runs.
        sendAction("mine_action", 4129, 0L, null, null, playedIds);
        super.onDestroy();
    }

    @Override
    protected void onPause() {
        // Only the cover spin is paused here; this method makes no player call.
        if (player != null) {
            if (coverImage != null) {
                AnimationHelper.pauseRotation();
            }
        }
        super.onPause();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The spin resumes only if audio is still playing, so a track the user paused keeps a
        // still cover.
        if (player != null) {
            if (coverImage != null && player.isPlaying()) {
                AnimationHelper.resumeRotation();
            }
        }
    }

    private void loadTrack() {
        // Clamps currentIndex into range, e.g. 7 with five tracks becomes 4; an empty track list
        // would set it to -1 and tracks.get would throw, so at least one track is required.
        if (currentIndex < 0) {
            currentIndex = 0;
        } else if (currentIndex >= tracks.size()) {
            currentIndex = tracks.size() - 1;
        }

        AudioItem track = tracks.get(currentIndex);
        setTitle(track.getEnText());

        // A null or empty translation clears the text so the previous track's words don't remain,
        // and the scroll returns to the top.
        if (!TextUtils.isEmpty(track.getTranslation())) {
            lrcText.setText(track.getTranslation());
        } else {
            lrcText.setText("");
        }
        lrcScroll.scrollTo(0, 0);
        ImageLoader.getInstance().loadPlaceholderImage(this, track.getVideoBackground(), coverImage);

        // currentLyric holds the track's URL, which startPlayback passes to the player.
        currentLyric = track.getUrl();

        // Entries come from the rhyme at the same index, relying on items and tracks staying
        // aligned.
        List<AudioItem> audioItems = items.get(currentIndex).getJiedus();
        annotations.clear();
        if (audioItems != null && audioItems.size() > 0) {
            annotations.addAll(audioItems);

            // The size checks keep the annotation page from being added twice or removed when
            // absent; moving from an annotated rhyme to one without takes pages from 3 to 2.
            if (pages.size() < 3) {
                pages.add(annotationView);
                pagerAdapter.notifyDataSetChanged();
                indicator.setItemCount(pages.size());
            }
        } else {
            if (pages.size() == 3) {
                pages.remove(annotationView);
                pagerAdapter.notifyDataSetChanged();
                indicator.setItemCount(pages.size());
            }
        }
        // Refreshed in every case, so a rhyme without entries shows an empty list instead of the
        // previous rhyme's.
        wrapperAdapter.notifyDataSetChanged();

        // Returns to the cover page, which also keeps the pager off a third page that may just
        // have been removed.
        viewPager.setCurrentItem(0);

        if (playMode == 0) {
            modeButton.setImageResource(R.drawable.ic_music_recycle);
        } else {
            modeButton.setImageResource(R.drawable.ic_music_one);
        }

        AnalyticsEvents.logSceneTongyao(this, track.getEnText());
        // Every loaded track counts as played, even one skipped immediately.
        playedIds.add(track.getId());
        startPlayback();
    }

    private void startPlayback() {
        if (player != null) {
            player.playUrl(currentLyric, true);

            playButton.setImageResource(R.drawable.ic_music_stop);

            AnimationHelper.startRotation(coverImage);

            // Keeps an open playlist's highlight on the track just loaded; a closed popup gets a
            // fresh adapter built with currentIndex when next opened.
            if (playlistPopup != null && playlistPopup.isShowing()) {
                playlistAdapter.setSelectedPosition(currentIndex);
                playlistAdapter.notifyDataSetChanged();
            }
        }
    }

    private void showPlaylistPopup() {
        // A new adapter and popup are created on every open.
        playlistAdapter = new MusicAdapter(this, tracks, currentIndex);
        playlistAdapter.setOnItemClickListener(new MultiItemTypeAdapter.OnItemClickListener() {
            @Override
            public boolean onItemLongClick(View view, RecyclerView.ViewHolder holder, int position) {
                return false;
            }

            @Override
            public void onItemClick(View view, RecyclerView.ViewHolder holder, int position) {
                // The clicked position indexes tracks directly, since the adapter is built over
                // that list.
                currentIndex = position;
                AnimationHelper.stopRotation();
                loadTrack();
                // Dismissed after loadTrack, so startPlayback still sees the popup showing and
                // updates its selection first.
                playlistPopup.dismiss();
            }
        });

        // The list view is wired in the view callback, with playlistAdapter as its adapter and a
        // close button that dismisses the popup.
        playlistPopup = new ConfigurablePopup.Builder(this)
                .setLayoutId(R.layout.popup_music_list)
                .setSize(ViewGroup.LayoutParams.MATCH_PARENT, DensityUtils.dp2px(this, 360.0F))
                .setViewCallback(new ConfigurablePopup.PopupViewCallback() {
                    @Override
                    public void onViewReady(View view, int layoutResId) {
                        TextView typeTextView = (TextView) view.findViewById(R.id.id_music_popup_name);
                        RecyclerView typeList = (RecyclerView) view.findViewById(R.id.id_music_popup_rv);
                        ImageView closeImage = (ImageView) view.findViewById(R.id.id_music_popup_close);
                        typeList.setLayoutManager(new LinearLayoutManager(SceneTongYaoActivity.this));
                        typeTextView.setText("童谣列表");
                        typeList.setAdapter(playlistAdapter);
                        closeImage.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                playlistPopup.dismiss();
                            }
                        });
                    }
                }).setAnimationStyle(R.style.PopAnimBottom).setOutsideTouchable(true)
                .create();
        // Dims the screen behind the popup, which is shown at the bottom of the root layout.
        playlistPopup.setBackgroundAlpha(0.2f);
        playlistPopup.showAtLocation(rootLayout, Gravity.BOTTOM, 0, 0);
    }

    @Override
    protected int getContentLayoutId() {
        return R.layout.activity_scene_tongyao;
    }

    private LinearLayout rootLayout;
    private ViewPager viewPager;
    private ViewPagerIndicator indicator;
    private TextView currentTimeView;
    private TextView totalTimeView;
    private SeekBar progressBar;
    private ImageView modeButton;
    private ImageView playButton;
    private ImageView prevButton;
    private ImageView nextButton;
    private ImageView contentButton;
    private ShapeImageView coverImage;
    private TextView lrcText;
    private ScrollView lrcScroll;

    /**
     * Position in both tracks and items; kept in range by the wraparound handlers and loadTrack's
     * clamp.
     */
    private int currentIndex = 0;
}
