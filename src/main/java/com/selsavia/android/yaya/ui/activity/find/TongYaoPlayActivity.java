/*
 * Plays a list of audio items, with a cover page and a lyrics page in a ViewPager, transport
 * buttons and a playlist popup. Launch extras supply either a serializable list with a start index
 * (list play, playType 0) or one song's fields, which initAfterCreate wraps into a one-item list
 * so later steps work only on musicList and index. Every song change copies the item at index into
 * songName, songId, lrc and url, then calls updateSongInfo, which refreshes the views and starts
 * playback through AudioPlayer. In list play each started song id is collected, and the set is
 * dispatched once in onDestroy.
 */
package com.selsavia.android.yaya.ui.activity.find;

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
import android.widget.ScrollView;
import android.widget.SeekBar;
import android.widget.TextView;

import com.appframe.android.core.app.ActivityLauncher;
import com.selsavia.android.yaya.R;
import com.selsavia.android.yaya.domain.evaluate.AudioItem;
import com.selsavia.android.yaya.domain.event.ItemState;
import com.selsavia.android.yaya.domain.method.AnimationHelper;
import com.selsavia.android.yaya.domain.method.AudioPlayer;
import com.selsavia.android.yaya.domain.method.ImageLoader;
import com.selsavia.android.yaya.ui.adapter.item.ViewPagerAdapter;
import com.selsavia.android.yaya.ui.adapter.series.MusicAdapter;
import com.selsavia.android.yaya.ui.activity.common.BaseActivity;
import com.selsavia.android.yaya.ui.activity.guanqia.GuanqiaDetailActivity;
import com.selsavia.android.yaya.ui.view.ShapeImageView;
import com.selsavia.android.yaya.ui.view.ViewPagerIndicator;
import com.selsavia.android.yaya.ui.view.popup.ConfigurablePopup;
import com.selsavia.android.yaya.utils.DensityUtils;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import org.greenrobot.eventbus.EventBus;

public class TongYaoPlayActivity extends BaseActivity {

    private String background;
    private String title;
    private String songName;
    private String songId;
    private String lrc;
    private String url;
    /**
     * Position in musicList of the current song. Prev, next and list-loop completion wrap it at
     * both ends; for example, next from index 2 in a 3-item list goes to 0.
     */
    private int index;
    private List<AudioItem> musicList;
    /**
     * Ids of songs started during list play. As a set, replaying a song adds no duplicate.
     */
    private Set<String> playedSongIds;
    private int playType; // 0-列表播放; 1-单曲播放
    /**
     * Values other than 0 and 1 can only come from the third start overload; they make the
     * completion callback stop after one play.
     */
    private int playMode; // 0-列表循环; 1-单曲循环
    /**
     * Compared with GuanqiaDetailActivity's simple name when a play-once song ends. It is empty
     * when the single-song launcher gave no class name, and it stays null in list play.
     */
    private String callerClassName;

    private ImageView bgImage;
    private TextView titleView;
    private ViewPager viewPager;
    private ViewPagerIndicator indicator;

    private TextView currentTimeView;
    private SeekBar progressBar;
    private TextView totalTimeView;
    private ImageView modeButton;
    private ImageView playButton;
    private ImageView prevButton;
    private ImageView nextButton;
    private ImageView listButton;

    private ShapeImageView coverView;
    private TextView lrcView;
    private ScrollView lrcScrollView;

    /**
     * Rebuilt each time the playlist popup opens, so it always starts from the current index.
     */
    MusicAdapter musicListAdapter;
    ConfigurablePopup popupWindow;
    /**
     * Feeds the seek bar and both time labels given to its constructor. onDestroy sets it to null,
     * and the handlers' null checks rely on that.
     */
    AudioPlayer musicPlayer;

    /**
     * The list is cast to Serializable before it is stored, so the passed List must be a
     * serializable implementation such as ArrayList, or the cast throws.
     */
    public static void start(boolean isContainsMe, String bgUrl, String title, int index, List<AudioItem> musicList) { // 列表播放
        Bundle bundle = new Bundle();
        bundle.putString("background", bgUrl);
        bundle.putString("title", title);
        bundle.putInt("index", index);
        bundle.putSerializable("music", (Serializable) musicList);
        bundle.putInt("playType", 0);
        ActivityLauncher.getInstance().launch(TongYaoPlayActivity.class, isContainsMe, bundle);
    }

    /**
     * No playMode is passed, so initAfterCreate defaults it to 0. List-loop completion on the
     * one-item list then wraps index 0 back to 0 and replays the same song.
     */
    public static void start(boolean isContainsMe, String bgUrl, String title, String lrc, String url, String id,
                             String name) { // 单曲播放
        Bundle bundle = new Bundle();
        bundle.putString("background", bgUrl);
        bundle.putString("title", title);
        bundle.putString("lrc", lrc);
        bundle.putString("url", url);
        bundle.putString("id", id);
        bundle.putString("name", name);
        bundle.putInt("playType", 1);
        ActivityLauncher.getInstance().launch(TongYaoPlayActivity.class, isContainsMe, bundle);
    }

    /**
     * 单曲播放-增加播放模式
     */
    public static void start(boolean isContainsMe, String bgUrl, String title, String lrc, String url, String id,
                             String name, int playMode, String className) {
        // className is compared with getSimpleName(), so it must be a simple class name and not a
        // qualified one.
        Bundle bundle = new Bundle();
        bundle.putString("background", bgUrl);
        bundle.putString("title", title);
        bundle.putString("lrc", lrc);
        bundle.putString("url", url);
        bundle.putString("id", id);
        bundle.putString("name", name);
        bundle.putInt("playType", 1);
        bundle.putInt("playMode", playMode);
        bundle.putString("className", className);
        ActivityLauncher.getInstance().launch(TongYaoPlayActivity.class, isContainsMe, bundle);
    }

    @Override
    protected void initViews(Bundle savedInstanceState) {
        super.initViews(savedInstanceState);

        bgImage = bindView(bgImage, R.id.id_tongyao_fragment_iv);
        titleView = bindView(titleView, R.id.id_tongyao_fragment_title);
        viewPager = bindView(viewPager, R.id.id_tongyao_fragment_vp);
        indicator = bindView(indicator, R.id.id_tongyao_fragment_indicator);

        currentTimeView = bindView(currentTimeView, R.id.id_tongyao_fragment_current_time);
        totalTimeView = bindView(totalTimeView, R.id.id_tongyao_fragment_total_time);
        progressBar = bindView(progressBar, R.id.id_tongyao_fragment_progress);
        modeButton = bindView(modeButton, R.id.id_tongyao_fragment_mode);
        playButton = bindView(playButton, R.id.id_tongyao_fragment_play);
        prevButton = bindView(prevButton, R.id.id_tongyao_fragment_prev);
        nextButton = bindView(nextButton, R.id.id_tongyao_fragment_next);
        listButton = bindView(listButton, R.id.id_tongyao_fragment_content);

        // viewPager 的两页：封面和歌词
        View cover = LayoutInflater.from(this).inflate(R.layout.item_play_page_cover, null);
        coverView = (ShapeImageView) cover.findViewById(R.id.id_play_page_iv);
        coverView.setShapeType(1);
        View lrc = LayoutInflater.from(this).inflate(R.layout.item_play_page_lrc, null);
        lrcView = (TextView) lrc.findViewById(R.id.id_play_page_tv);
        lrcScrollView = (ScrollView) lrc.findViewById(R.id.id_play_page_scroll);

        // Page order sets the indicator positions: 0 is the cover and 1 is the lyrics.
        List<View> pageViews = new ArrayList<>(2);
        pageViews.add(cover);
        pageViews.add(lrc);
        viewPager.setAdapter(new ViewPagerAdapter(pageViews));
        indicator.setItemCount(pageViews.size());
        indicator.setBackColor("#33000000");

        // Created before updateSongInfo below, because that call starts playback through this
        // player.
        musicPlayer = new AudioPlayer(progressBar, currentTimeView, totalTimeView);

        if (!TextUtils.isEmpty(background)) {
            ImageLoader.getInstance().loadPlaceholderImage(this, background, coverView);
        }

        // Starts the first song at once. This depends on initAfterCreate having already filled
        // songName, lrc, url and playedSongIds.
        updateSongInfo();
    }

    @Override
    protected void initAfterCreate(Bundle savedInstanceState) {
        super.initAfterCreate(savedInstanceState);

        Bundle bundle = getIntent().getExtras();

        background = bundle.getString("background");
        title = bundle.getString("title");
        musicList = (List<AudioItem>) bundle.getSerializable("music");
        index = bundle.getInt("index", 0);
        playType = bundle.getInt("playType", 0);
        // A non-empty list selects list play. playMode and callerClassName are read only in the
        // single-song branch, so list play always starts with playMode 0 and callerClassName null.
        if (musicList != null && musicList.size() > 0) {
            songName = musicList.get(index).getName();
            songId = musicList.get(index).getId();
            lrc = musicList.get(index).getTranslation();
            url = musicList.get(index).getUrl();
        } else { // 单曲播放
            songId = bundle.getString("id");
            songName = bundle.getString("name");
            lrc = bundle.getString("lrc");
            url = bundle.getString("url");
            playMode = bundle.getInt("playMode", 0);
            callerClassName = bundle.getString("className", "");

            // Wrapping the single song in a one-item list lets prev, next, the popup and
            // completion share the same index logic; with one item, every step lands back on index
            // 0.
            musicList = new ArrayList<>();
            AudioItem item = new AudioItem();
            item.setName(songName);
            item.setId(songId);
            item.setTranslation(lrc);
            item.setUrl(url);
            musicList.add(item);
        }

        // Filled by startPlayback during list play and read once in onDestroy.
        playedSongIds = new HashSet<>();
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_tongyao_play;
    }

    @Override
    protected void initListeners() {
        super.initListeners();

        findViewById(R.id.id_tongyao_fragment_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                TongYaoPlayActivity.this.finish();
            }
        });
        // Only scrolling is handled: the indicator follows the offset. For example, halfway from
        // the cover to the lyrics gives position 0 and offset 0.5.
        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrollStateChanged(int position) {

            }

            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
                indicator.updatePosition(position, positionOffset);
            }

            @Override
            public void onPageSelected(int position) {

            }
        });

        musicPlayer.setPlayerCallback(new AudioPlayer.PlayerCallback() {
            @Override
            public void onPlaybackCompleted(int playStatus) {
                // Resets the play icon and the cover rotation, advances index with wraparound, and
                // lets updateSongInfo start the next song.
                if (playMode == 0) { // 列表循环
                    playButton.setImageResource(R.drawable.ic_music_start);
                    AnimationHelper.stopRotation();
                    if (index < musicList.size() - 1) {
                        index++;
                    } else {
                        index = 0;
                    }
                    songName = musicList.get(index).getName();
                    songId = musicList.get(index).getId();
                    lrc = musicList.get(index).getTranslation();
                    url = musicList.get(index).getUrl();
                    updateSongInfo();
                } else if (playMode == 1) { // 单曲循环
                    // Restarts the same player without reloading the url.
                    musicPlayer.start();
                } else { // 播放一次后停止
                    // In play-once mode, playback stops and the rotation pauses. Only when this
                    // screen was launched for GuanqiaDetailActivity does it also post
                    // ItemState(true) and close itself.
                    playButton.setImageResource(R.drawable.ic_music_start);
                    AnimationHelper.pauseRotation();
                    if (GuanqiaDetailActivity.class.getSimpleName().equals(callerClassName)) {
                        EventBus.getDefault().post(new ItemState(true));
                        TongYaoPlayActivity.this.finish();
                    }
                }
            }
        });

        playButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Asks the player whether it is playing, then starts or pauses it and switches the
                // icon and cover rotation to match.
                if (musicPlayer != null) {
                    if (!musicPlayer.isPlaying()) {
                        musicPlayer.start();
                        playButton.setImageResource(R.drawable.ic_music_stop);
                        AnimationHelper.resumeRotation();
                    } else {
                        musicPlayer.pause(true);
                        playButton.setImageResource(R.drawable.ic_music_start);
                        AnimationHelper.pauseRotation();
                    }
                }
            }
        });

        prevButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Wraps from the first item to the last; for example, index 0 in a 4-item list
                // becomes 3.
                if (index > 0) {
                    index--;
                } else {
                    index = musicList.size() - 1;
                }
                songName = musicList.get(index).getName();
                songId = musicList.get(index).getId();
                lrc = musicList.get(index).getTranslation();
                url = musicList.get(index).getUrl();
                // Stops the old rotation before startPlayback starts a new one on the cover.
                AnimationHelper.stopRotation();
                updateSongInfo();
            }
        });

        nextButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Wraps from the last item to the first; for example, index 3 in a 4-item list
                // becomes 0.
                if (index < musicList.size() - 1) {
                    index++;
                } else {
                    index = 0;
                }
                songName = musicList.get(index).getName();
                songId = musicList.get(index).getId();
                lrc = musicList.get(index).getTranslation();
                url = musicList.get(index).getUrl();
                AnimationHelper.stopRotation();
                updateSongInfo();
            }
        });

        listButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showPlaylistPopup();
            }
        });

        modeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Toggles only between 0 and 1, so a play-once mode set at launch becomes list
                // loop on the first tap.
                if (playMode == 0) {
                    playMode = 1; // 单曲循环
                    modeButton.setImageResource(R.drawable.ic_music_one);
                } else {
                    playMode = 0; // 列表循环
                    modeButton.setImageResource(R.drawable.ic_music_recycle);
                }
            }
        });
    }

    /**
     * 展示播放列表
     */
    private void showPlaylistPopup() {
        // Built with the current index each time the popup opens.
        musicListAdapter = new MusicAdapter(this, musicList, index);
        musicListAdapter.setOnItemClickListener(new com.zhy.adapter.recyclerview.MultiItemTypeAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(View v, RecyclerView.ViewHolder holder, int position) {
                // A position of -1 is ignored. Any other position becomes the current song,
                // playback switches to it, and the popup closes.
                if (position != -1) {
                    TongYaoPlayActivity.this.index = position;
                    songName = musicList.get(index).getName();
                    songId = musicList.get(index).getId();
                    lrc = musicList.get(index).getTranslation();
                    url = musicList.get(index).getUrl();
                    AnimationHelper.stopRotation();
                    updateSongInfo();
                    popupWindow.dismiss();
                }
            }

            @Override
            public boolean onItemLongClick(View v, RecyclerView.ViewHolder holder, int position) {
                return false;
            }
        });

        // Width fills the parent, and the height is 360 dp converted to pixels for this device.
        popupWindow = new ConfigurablePopup.Builder(this)
                .setLayoutId(R.layout.popup_music_list)
                .setSize(ViewGroup.LayoutParams.MATCH_PARENT, DensityUtils.dp2px(this, 360.0F))
                .setViewCallback(new ConfigurablePopup.PopupViewCallback() {
                    @Override
                    public void onViewReady(View v, int layoutResId) {
                        TextView name = (TextView) v.findViewById(R.id.id_music_popup_name);
                        RecyclerView rv = (RecyclerView) v.findViewById(R.id.id_music_popup_rv);
                        ImageView close = (ImageView) v.findViewById(R.id.id_music_popup_close);

                        rv.setLayoutManager(new LinearLayoutManager(TongYaoPlayActivity.this));
                        // Fills the header, list and close button of the popup layout; the list
                        // uses the adapter created above.
                        name.setText("童谣列表");
                        rv.setAdapter(musicListAdapter);
                        close.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                popupWindow.dismiss();
                            }
                        });
                    }
                })
                .setAnimationStyle(R.style.PopAnimBottom)
                .setOutsideTouchable(true)
                .create();
        popupWindow.setBackgroundAlpha(0.2f);
        popupWindow.showAtLocation(bgImage, Gravity.BOTTOM, 0, 0);
    }

    /**
     * Refreshes the title and the lyrics, scrolls the lyrics back to the top, and sets the mode
     * icon from playMode before starting playback. Callers must update the song fields first,
     * because everything shown here comes from them.
     */
    public void updateSongInfo() {
        titleView.setText(songName);
        lrcView.setText(lrc);
        lrcScrollView.scrollTo(0, 0);
        if (playMode == 0) { // 列表循环
            modeButton.setImageResource(R.drawable.ic_music_recycle);
        } else {
            modeButton.setImageResource(R.drawable.ic_music_one);
        }

        startPlayback();
    }

    /**
     * Does nothing once onDestroy has nulled the player. Only list play records songId, so
     * single-song play dispatches nothing on destroy.
     */
    private void startPlayback() {
        if (musicPlayer != null) {
            musicPlayer.playUrl(url, true);
            playButton.setImageResource(R.drawable.ic_music_stop);
            if (playType == 0) { // 列表播放时记录播放的歌曲id
                playedSongIds.add(songId);
            }
            AnimationHelper.startRotation(coverView);
        }
    }

    @Override
    protected void onDestroy() {
        // The player is released and nulled so later null checks skip it. The rotation is stopped
        // only when the cover view was bound.
        if (musicPlayer != null) {
            musicPlayer.release();
            musicPlayer = null;
            if (coverView != null) {
                AnimationHelper.stopRotation();
            }
        }

        // Submits the collected ids once, as the screen is destroyed. Nothing is sent for
        // single-song play or when no song started.
        if (playType == 0 && playedSongIds.size() > 0) { // 列表播放时提交播放过的歌曲id
            dispatchAction("mine_action", 4129, 0L, null, null, playedSongIds);
        }

        super.onDestroy();
    }

    @Override
    protected void onPause() {
        // Only the cover animation pauses here; the player itself is not paused.
        if (musicPlayer != null) {
            if (coverView != null) {
                AnimationHelper.pauseRotation();
            }
        }

        super.onPause();
    }

    @Override
    protected void onResume() {
        super.onResume();

        if (musicPlayer != null) {
            // The rotation resumes only while the player is still playing, so a song paused with
            // the play button keeps the cover still.
            if (coverView != null && musicPlayer.isPlaying()) {
                AnimationHelper.resumeRotation();
            }
        }
    }

}
