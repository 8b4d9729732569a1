/*
 * Detail screen for one song series: a vertical list of audio items with a banner header and a
 * tappable footer. initAfterCreate reads title and id, and initViews builds the header and footer
 * and sends the detail request. onBusEvent then fills items, the banner and playlistId from the
 * reply. Tapping a rank-1 item opens TongYaoPlayActivity at that index, while any other item opens
 * VideoPlayActivity with its url, and the footer opens a dialog. playPrev and playNext move
 * currentIndex across rank-1 items only and update the title through showCurrent.
 */
package com.selsavia.android.yaya.ui.activity.find;

import android.os.Bundle;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.jzvd.Jzvd;

import com.appframe.android.core.app.ApiResponse;
import com.appframe.android.core.app.ActivityLauncher;
import com.selsavia.android.yaya.R;
import com.selsavia.android.yaya.domain.evaluate.AudioItem;
import com.selsavia.android.yaya.domain.evaluate.VideoItem;
import com.selsavia.android.yaya.domain.method.AnalyticsEvents;
import com.selsavia.android.yaya.domain.method.ToastHelper;
import com.selsavia.android.yaya.domain.model.series.VideoLink;
import com.selsavia.android.yaya.domain.model.series.VoiceSeries;
import com.selsavia.android.yaya.ui.adapter.series.TongYaoBannerHolder;
import com.selsavia.android.yaya.ui.adapter.series.TongYaoDetailAdapter;
import com.selsavia.android.yaya.ui.activity.common.TitleBarActivity;
import com.selsavia.android.yaya.ui.activity.trainingcamp.VideoPlayActivity;
import com.selsavia.android.yaya.utils.DensityUtils;
import com.selsavia.android.yaya.utils.Logger;
import com.selsavia.android.yaya.utils.SpanUtils;
import com.zhouwei.mzbanner.MZBannerView;
import com.zhouwei.mzbanner.holder.MZHolderCreator;
import com.zhouwei.mzbanner.holder.MZViewHolder;

import java.util.ArrayList;
import java.util.List;

public class TongYaoDetailActivity extends TitleBarActivity {

    private RecyclerView recyclerView;

    private FrameLayout frameLayout;

    private String title;
    private String id;
    /**
     * Set from the reply's getBackground value and handed to TongYaoPlayActivity by launchPlayer.
     * It is null until the reply arrives.
     */
    private String playlistId;

    MZBannerView<VideoLink> banner;

    View footerView;

    TongYaoDetailAdapter adapter;

    com.zhy.adapter.recyclerview.wrapper.HeaderAndFooterWrapper wrapperAdapter;

    MZHolderCreator<TongYaoBannerHolder> bannerAdapter;

    /**
     * This list is passed whole to TongYaoPlayActivity, which starts at currentIndex.
     */
    public List<AudioItem> items;

    /**
     * Index into items, with no header offset, of the current rank-1 item. A tap sets it, and so
     * do playPrev and playNext.
     */
    public int currentIndex;

    private LinearLayout rootLayout;

    /**
     * Only this variant supplies title, which launchPlayer and the footer dialog use. The flags
     * variant leaves the title field null.
     */
    public static void start(boolean newTask, String id, String title) {
        Bundle bundle = new Bundle();
        bundle.putString("title", title);
        bundle.putString("id", id);
        ActivityLauncher.getInstance().startActivity(TongYaoDetailActivity.class, newTask, bundle, new int[0]);
    }

    public static void start(boolean newTask, String id, int... flags) {
        Bundle bundle = new Bundle();
        bundle.putString("id", id);
        ActivityLauncher.getInstance().startActivity(TongYaoDetailActivity.class, newTask, bundle, flags);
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
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        frameLayout = findView(frameLayout, R.id.id_activity_tongyao_fl);

        adapter = new TongYaoDetailAdapter(this, items);
        wrapperAdapter = new com.zhy.adapter.recyclerview.wrapper.HeaderAndFooterWrapper(adapter);

        View header = LayoutInflater.from(this).inflate(R.layout.head_tongyao_list, null);
        banner = (MZBannerView<VideoLink>) header.findViewById(R.id.id_tongyao_activity_head_banner);
        bannerAdapter = new MZHolderCreator() {
            @Override
            public MZViewHolder createViewHolder() {
                return createHolder();
            }
            public TongYaoBannerHolder createHolder() {
                return new TongYaoBannerHolder(false);
            }
        };
        wrapperAdapter.addHeaderView(header);

        // With this footer the list order is banner header, items, then footer, so a click
        // position minus 1 gives the item index.
        footerView = LayoutInflater.from(this).inflate(R.layout.foot_tongyao_list, null);
        wrapperAdapter.addFootView(footerView);

        recyclerView.setAdapter(wrapperAdapter);

        // The reply arrives in onBusEvent, which handles only this action and code.
        sendRequest("find_action", 4129, 0L, id);
    }

    @Override
    public void onBusEvent(ApiResponse response) {
        super.onBusEvent(response);

        if ("find_action".equals(response.getAction()) && 4129 == response.getCode()) {
            if (1 == response.getStatus()) {
                VoiceSeries voiceLink = (VoiceSeries) response.data;
                // Changes only the shown title. The title field keeps the launch value, which
                // launchPlayer and the dialog still use.
                setTitle(voiceLink.getTitle());
                playlistId = voiceLink.getBackground();
                if (voiceLink.getVoices() != null && voiceLink.getVoices().size() > 0) {
                    items.addAll(voiceLink.getVoices());
                }

                List<VideoLink> links = new ArrayList<>();
                // The first banner page describes the series itself. One page per video follows,
                // built from its url, background and title.
                links.add(new VideoLink(voiceLink.getBackground(), voiceLink.getTitle(), voiceLink.getDescInfo(), voiceLink.getId()));
                if (voiceLink.getVideos() != null && voiceLink.getVideos().size() > 0) {
                    for (VideoItem item : voiceLink.getVideos()) {
                        links.add(new VideoLink(item.getUrl(), item.getVideoBackground(), item.getTitle()));
                    }
                }
                banner.setPages(links, bannerAdapter);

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
    }

    @Override
    protected void initListeners() {
        super.initListeners();
        adapter.setOnItemClickListener(new com.zhy.adapter.recyclerview.MultiItemTypeAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(View v, RecyclerView.ViewHolder holder, int position) {
                Logger.log("xjxjx", "sssss " + position + " " + adapter.getItemCount());
                // rank 1 items open in the song player, others play as video
                if (1 == items.get(position - 1).getRank()) {
                    // Removes the one-header offset. For example, adapter position 3 becomes items
                    // index 2.
                    currentIndex = position - 1;
                    launchPlayer();
                } else {
                    VideoPlayActivity.start(false, items.get(position - 1).getUrl(), items.get(position - 1).getVideoBackground(), items.get(position - 1).getTitle());
                }
            }

            @Override
            public boolean onItemLongClick(View v, RecyclerView.ViewHolder holder, int position) {
                return false;
            }
        });

        footerView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AnalyticsEvents.logNothing(TongYaoDetailActivity.this);
                showMoreDialog();
            }
        });
    }

    /**
     * Walks backward to the nearest rank-1 item, recursing once per skipped item. With ranks
     * [1,2,2] and current 2, index 1 has rank 2, so it recurses with 1, finds rank 1 at index 0
     * and sets currentIndex to 0. When no rank-1 item lies before current, it shows the toast and
     * leaves currentIndex unchanged.
     */
    public void playPrev(int current) {
        if (current > 0) {
            if (1 == items.get(current - 1).getRank()) {
                currentIndex = current - 1;
                showCurrent();
            } else {
                playPrev(current - 1);
            }
        } else {
            ToastHelper.showToast(this, "已到第一首了");
        }
    }

    /**
     * Walks forward to the next rank-1 item, recursing once per skipped item. With ranks [1,2,1],
     * playNext(0) skips index 1 and sets currentIndex to 2. When current is the last index, or
     * only other ranks follow, it shows the toast and leaves currentIndex unchanged.
     */
    public void playNext(int current) {
        if (current < items.size() - 1) {
            if (1 == items.get(current + 1).getRank()) {
                currentIndex = current + 1;
                showCurrent();
            } else {
                playNext(current + 1);
            }
        } else {
            ToastHelper.showToast(this, "已到最后一首了");
        }
    }

    private void launchPlayer() {
        // Passes the launch title, not the one set from the reply.
        TongYaoPlayActivity.start(false, playlistId, title, currentIndex, items);
    }

    private void showCurrent() {
        // Both the title bar and the analytics event use the current item's getEnText value.
        setTitle(items.get(currentIndex).getEnText());
        AnalyticsEvents.logTongYao(this, "儿歌童谣", items.get(currentIndex).getEnText());
    }

    private void showMoreDialog() {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        View view = LayoutInflater.from(this).inflate(R.layout.popup_tips_2, null);
        TextView contentText = (TextView) view.findViewById(R.id.id_tips_popup_content_tv);
        // Fills the string resource with the launch title and a fixed label.
        String content = getString(R.string.label_tips_more_tongyao_res, title, "童谣资源");
        // Both offset arrays count back from the end of the formatted text, so they depend on the
        // resource's trailing wording and the label keeping their lengths. With a 60-character
        // content and the 4-character label, the arrays are {38, 49} and {44, 53}.
        contentText.setText(SpanUtils.setColorRanges(content, "#43d291", new int[]{content.length() - 18 - "童谣资源".length(), content.length() - 7 - "童谣资源".length()}, new int[]{content.length() - 12 - "童谣资源".length(), content.length() - 7}));
        builder.setView(view);
        // show both creates and displays the dialog, and the two button handlers close over this
        // instance.
        final AlertDialog dialog = builder.show();
        view.findViewById(R.id.id_tips_popup_btn_l).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                SpanUtils.copyToClipboard(TongYaoDetailActivity.this, getString(R.string.app_name));
                // The dialog stays open when openApp returns false.
                if (DensityUtils.openApp(TongYaoDetailActivity.this)) {
                    dialog.dismiss();
                }
            }
        });
        view.findViewById(R.id.id_tips_popup_btn_r).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
    }

    @Override
    public void onBackPressed() {
        // When Jzvd.backPress() returns true the back press is consumed and the screen stays open.
        if (!Jzvd.backPress()) {
            super.onBackPressed();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    @Override
    protected void onPause() {
        // Releases every Jzvd player before the activity leaves the foreground.
        Jzvd.releaseAllVideos();
        super.onPause();
    }
}
