/*
 * Detail screen for one series: a five-column grid of its videos below two header views, a banner
 * and a static layout. initAfterCreate reads the series id, restores the last highlighted adapter
 * position from shared preferences and registers with EventBus. initViews sends one request, and
 * its reply in onBusEvent sets the title, fills items and builds the banner pages. Tapping a video
 * opens TvPlayActivity and posts a TextValue carrying the video id, which onMessageEvent uses to
 * record the id and move the highlight. onDestroy unregisters, sends the collected ids and saves
 * the highlight.
 */
package com.selsavia.android.yaya.ui.activity.find;

import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;

import com.appframe.android.core.app.ApiResponse;
import com.appframe.android.core.app.ActivityLauncher;
import com.selsavia.android.yaya.R;
import com.selsavia.android.yaya.app.App;
import com.selsavia.android.yaya.domain.evaluate.VideoItem;
import com.selsavia.android.yaya.domain.event.TextValue;
import com.selsavia.android.yaya.domain.method.AnalyticsEvents;
import com.selsavia.android.yaya.domain.model.series.SeriesDetail;
import com.selsavia.android.yaya.domain.model.series.VideoLink;
import com.selsavia.android.yaya.ui.adapter.series.DongHuaBannerHolder;
import com.selsavia.android.yaya.ui.adapter.series.LibraryAdapter;
import com.selsavia.android.yaya.ui.activity.common.TitleBarActivity;
import com.selsavia.android.yaya.utils.Logger;
import com.zhouwei.mzbanner.MZBannerView;
import com.zhouwei.mzbanner.holder.MZHolderCreator;
import com.zhouwei.mzbanner.holder.MZViewHolder;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class DongHuaDetailActivity extends TitleBarActivity {

    private RecyclerView recyclerView;

    private String title;
    private String id;

    MZBannerView<VideoLink> banner;

    LibraryAdapter adapter;

    com.zhy.adapter.recyclerview.wrapper.HeaderAndFooterWrapper wrapperAdapter;

    MZHolderCreator<DongHuaBannerHolder> bannerAdapter;

    /**
     * This list is passed whole to TvPlayActivity together with the tapped item index.
     */
    public List<VideoItem> items;

    /**
     * Ids reported through TextValue events during this visit, which onDestroy sends. Because it
     * is a set, tapping one video several times records it once.
     */
    Set<String> playedIds;

    /**
     * Adapter position of the highlighted video, header offset included (item index + 2). The
     * value -1 means no highlight, and it is never written to preferences.
     */
    int playedPosition = -1;

    private LinearLayout rootLayout;

    /**
     * The title extra is stored, but the title actually shown is set from the server reply in
     * onBusEvent.
     */
    public static void start(boolean newTask, String id, String title) {
        Bundle bundle = new Bundle();
        bundle.putString("title", title);
        bundle.putString("id", id);
        ActivityLauncher.getInstance().startActivity(DongHuaDetailActivity.class, newTask, bundle, new int[0]);
    }

    /**
     * Variant without a title that passes launch flags through to ActivityLauncher.
     */
    public static void start(boolean newTask, String id, int... flags) {
        Bundle bundle = new Bundle();
        bundle.putString("id", id);
        ActivityLauncher.getInstance().startActivity(DongHuaDetailActivity.class, newTask, bundle, flags);
    }

    @Override
    protected int getContentLayoutId() {
        return R.layout.activity_tongyao_list;
    }

    @Override
    protected void initViews(Bundle savedInstanceState) {
        super.initViews(savedInstanceState);
        rootLayout = findView(rootLayout, R.id.id_activity_tongyao_root);
        recyclerView = findView(recyclerView, R.id.id_activity_tongyao_rv);
        recyclerView.setLayoutManager(new GridLayoutManager(this, 5));

        rootLayout.setBackgroundColor(getResources().getColor(R.color.gc_base_white_bg));

        adapter = new LibraryAdapter(this, items);
        wrapperAdapter = new com.zhy.adapter.recyclerview.wrapper.HeaderAndFooterWrapper(adapter);

        View header = LayoutInflater.from(this).inflate(R.layout.head_tongyao_list, null);
        banner = (MZBannerView<VideoLink>) header.findViewById(R.id.id_tongyao_activity_head_banner);
        bannerAdapter = new MZHolderCreator() {
            @Override
            public MZViewHolder createViewHolder() {
                return createHolder();
            }
            public DongHuaBannerHolder createHolder() {
                return new DongHuaBannerHolder(false);
            }
        };
        wrapperAdapter.addHeaderView(header);

        // Second header. Together with the banner, two headers precede the items, which is the
        // offset used by the click handler and by onMessageEvent.
        header = LayoutInflater.from(this).inflate(R.layout.head_video_libs, null);
        wrapperAdapter.addHeaderView(header);

        recyclerView.setAdapter(wrapperAdapter);

        // The reply arrives in onBusEvent, which handles only this action and code.
        sendRequest("find_action", 4177, 0L, id);
    }

    @Override
    public void onBusEvent(ApiResponse response) {
        super.onBusEvent(response);

        if ("find_action".equals(response.getAction()) && 4177 == response.getCode()) {
            if (1 == response.getStatus()) {
                SeriesDetail voiceLink = (SeriesDetail) response.data;
                setTitle(voiceLink.getTitle());
                if (voiceLink.getDetailVideos() != null && voiceLink.getDetailVideos().size() > 0) {
                    // Applies the position restored in initAfterCreate as the items are added.
                    adapter.setSelectedPosition(playedPosition);
                    items.addAll(voiceLink.getDetailVideos());
                }

                List<VideoLink> links = new ArrayList<>();
                // The first banner page describes the series itself (background, title,
                // description, id). One page per video follows, built from its url, background and
                // title.
                links.add(new VideoLink(voiceLink.getBackground(), voiceLink.getTitle(), voiceLink.getDescInfo(), voiceLink.getId()));
                if (voiceLink.getVideos() != null && voiceLink.getVideos().size() > 0) {
                    for (VideoItem item : voiceLink.getVideos()) {
                        links.add(new VideoLink(item.getUrl(), item.getVideoBackground(), item.getTitle()));
                    }
                }
                banner.setPages(links, bannerAdapter);

                // Notifies the header wrapper, the adapter set on the RecyclerView, so headers and
                // items refresh together.
                wrapperAdapter.notifyDataSetChanged();
            } else if (2 == response.getStatus()) {
            }
        }
    }

    @Override
    protected void initAfterCreate(Bundle savedInstanceState) {
        super.initAfterCreate(savedInstanceState);
        Bundle bundle = getIntent().getExtras();
        title = bundle.getString("title");
        id = bundle.getString("id");
        items = new ArrayList<>();
        // Pairs with the unregister in onDestroy. While registered, onMessageEvent receives
        // TextValue posts, including the one this screen's own click handler sends.
        EventBus.getDefault().register(this);
        playedIds = new HashSet<>();
        // The donghua_id preference file holds one int per series under the key played_ plus the
        // id. Mode 0 is Context.MODE_PRIVATE.
        playedPosition = App.getInstance().getSharedPreferences("donghua_id", 0).getInt("played_" + id, -1);
    }

    @Override
    protected void initListeners() {
        super.initListeners();
        adapter.setOnItemClickListener(new com.zhy.adapter.recyclerview.MultiItemTypeAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(View v, RecyclerView.ViewHolder holder, int position) {
                Logger.log("xjxjx", "sssss " + position + " " + adapter.getItemCount());
                // two header views precede the items
                TvPlayActivity.start(false, items, position - 2);
                AnalyticsEvents.logShiPin(DongHuaDetailActivity.this, "动画视听", items.get(position - 2).getTitle());

                // Posting here makes this activity's onMessageEvent run on the main thread. For
                // example, a tap at adapter position 4 plays and logs items index 2, posts that
                // item's id, and onMessageEvent then sets playedPosition back to 4.
                EventBus.getDefault().post(new TextValue(DongHuaDetailActivity.this.items.get(position - 2).getId()));
            }

            @Override
            public boolean onItemLongClick(View v, RecyclerView.ViewHolder holder, int position) {
                return false;
            }
        });
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

    @Override
    protected void onDestroy() {
        EventBus.getDefault().unregister(this);
        // Sends the ids collected during this visit under mine_action, even when the set is empty.
        sendRequest("mine_action", 4129, 0L, null, playedIds, null);
        // Only a real highlight is saved. With -1, any earlier stored value stays as it was.
        if (playedPosition != -1) {
            SharedPreferences.Editor edit = App.getInstance().getSharedPreferences("donghua_id", 0).edit();
            edit.putInt("played_" + id, playedPosition);
            // apply queues the write instead of blocking onDestroy on disk.
            edit.apply();
        }
        super.onDestroy();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(TextValue value) {
        // Scans items in order and stops at the first id match. An id not found in items is still
        // added to playedIds, but the highlight does not move.
        if (value != null) {
            playedIds.add(value.getText());

            for (int i = 0; i < items.size(); i++) {
                if (items.get(i).getId().equals(value.getText())) {
                    // adapter positions are offset by the two header views
                    playedPosition = i + 2;
                    adapter.setSelectedPosition(playedPosition);
                    break;
                }
            }

            wrapperAdapter.notifyDataSetChanged();
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
    }
}
