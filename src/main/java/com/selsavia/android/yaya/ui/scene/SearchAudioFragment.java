/*
 * Lists audio search results page by page and plays them inline through one AudioPlayer. The item
 * adapter is wrapped twice: first in an EmptyWrapper that shows a custom no-result view, then in a
 * LoadMoreAdapter that owns the footer, and that outer adapter is the one refreshed. requestSearch
 * sends the keyword and pageIndex on the home_action channel. dispatchMessage receives the reply,
 * and the isLoadingMore flag decides whether the page replaces or extends results. Played ids are
 * collected and reported on the mine_action channel in onDestroy.
 */
package com.selsavia.android.yaya.ui.scene;

import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.selsavia.android.yaya.R;
import com.selsavia.android.yaya.domain.evaluate.AudioItem;
import com.selsavia.android.yaya.domain.method.AnalyticsEvents;
import com.selsavia.android.yaya.domain.method.AudioPlayer;
import com.selsavia.android.yaya.ui.adapter3.SearchVoiceAdapter;
import com.selsavia.android.yaya.ui.activity.homepage.SearchActivity;
import com.selsavia.android.yaya.ui.adapter.loadmore.LoadMoreAdapter;
import com.selsavia.android.yaya.ui.base.BaseFragment;
import com.selsavia.android.yaya.ui.view.EmptyTextLayout;
import com.selsavia.android.yaya.utils.DensityUtils;
import com.selsavia.android.yaya.utils.Logger;
import com.selsavia.android.yaya.utils.SpanUtils;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import com.appframe.android.core.app.ApiResponse;

/**
 * 音频搜索结果页
 */

public class SearchAudioFragment extends BaseFragment {

    private RecyclerView recyclerView;
    /**
     * This outermost adapter is set on the RecyclerView, and every notifyDataSetChanged in this
     * class goes through it so both wrappers recount their rows.
     */
    private LoadMoreAdapter<com.zhy.adapter.recyclerview.wrapper.EmptyWrapper> loadMoreAdapter;
    private EmptyTextLayout emptyLayout;
    private com.zhy.adapter.recyclerview.wrapper.EmptyWrapper headerAdapter;

    SearchVoiceAdapter adapter;
    List<AudioItem> results;

    SearchActivity searchActivity;
    /**
     * 1-based page to request next; onLoadMore advances it and a failed load moves it back.
     */
    int pageIndex;
    /**
     * True while a load-more request is in flight; dispatchMessage reads it to append instead of
     * replace.
     */
    boolean isLoadingMore;

    AudioPlayer musicPlayer;
    int playingPosition = -1;

    Set<String> playedIds;

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_search_v;
    }

    @Override
    public void initViews(Bundle savedInstanceState, View rootView) {
        recyclerView = findView(recyclerView, rootView, R.id.id_fragment_search_voice_rv);
        recyclerView.setLayoutManager(new LinearLayoutManager(getBaseActivity()));
        searchActivity = (SearchActivity) getBaseActivity();
        adapter = new SearchVoiceAdapter(getBaseActivity(), results);
        headerAdapter = new com.zhy.adapter.recyclerview.wrapper.EmptyWrapper(adapter);
        emptyLayout = new EmptyTextLayout(getBaseActivity());
        // The 80dp top padding and the 16dp under the image place the empty view; dp2px converts
        // them for the screen density.
        emptyLayout.setPadding(0, DensityUtils.dp2px(getBaseActivity(), 80.0F), 0, 0);
        emptyLayout.requestLayout();
        emptyLayout.setBackgroundColor(getResources().getColor(R.color.gc_base_gray_bg));
        emptyLayout.getNoImg().setImageResource(R.drawable.ic_search_null);
        emptyLayout.getNoImg().setPadding(0, 0, 0,DensityUtils.dp2px(getBaseActivity(), 16.0F));
        headerAdapter.setEmptyView(emptyLayout);

        loadMoreAdapter = new LoadMoreAdapter(getBaseActivity(), headerAdapter);
        // The footer starts in its end state until a load is triggered.
        loadMoreAdapter.showEnd();
        recyclerView.setAdapter(loadMoreAdapter);
    }

    @Override
    protected void initListeners(View rootView) {
        super.initListeners(rootView);

        adapter.setOnItemClickListener(new com.zhy.adapter.recyclerview.MultiItemTypeAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(View itemView, RecyclerView.ViewHolder holder, int position) {
                // Same three-way toggle as the mixed page: a different row plays from its URL,
                // while the same row resumes when paused or pauses when playing.
                if (playingPosition != position) {
                    musicPlayer.playUrl(adapter.getDatas().get(position).getUrl(),true);
                    playedIds.add(adapter.getDatas().get(position).getId());
                    playingPosition = position;
                    Logger.log("xjxjx", "new:" + playingPosition);
                    adapter.setSelectedPosition(playingPosition);

                } else if(!musicPlayer.isPlaying()){
                    musicPlayer.start();
                    adapter.setSelectedPosition(playingPosition);
                    Logger.log("xjxjx", "restart:" + playingPosition);
                }else {
                    musicPlayer.pause(true);
                    adapter.setSelectedPosition(-1);
                    Logger.log("xjxjx", "pause:" + playingPosition);
                }
                // The outer adapter is refreshed so positions seen through the wrappers stay
                // consistent.
                loadMoreAdapter.notifyDataSetChanged();
                AnalyticsEvents.logJuZi(getBaseActivity(), "搜索",adapter.getDatas().get(position).getEnText());
            }

            @Override
            public boolean onItemLongClick(View itemView, RecyclerView.ViewHolder holder, int position) {
                return false;
            }
        });

        loadMoreAdapter.setLoadMoreListener(new LoadMoreAdapter.LoadMoreListener() {
            @Override
            public void onRetry() {
            }

            @Override
            public void onLoadMore() {

                // A second trigger while a request is pending only resets the footer, so the same
                // page is not requested twice at once.
                if (!isLoadingMore) {
                    isLoadingMore = true;
                    loadMoreAdapter.showLoading();
                    // The page is advanced only when something is already listed. With an empty
                    // list, page 1 is requested; with 10 items shown from page 1, page 2 is
                    // requested.
                    if (results.size() > 0) {
                        pageIndex++;
                    }
                    requestSearch();
                } else {
                    loadMoreAdapter.showEnd();
                }
            }
        });

        musicPlayer.setPlayerCallback(new AudioPlayer.PlayerCallback() {
            @Override
            public void onPlaybackCompleted(int position) {
                adapter.setSelectedPosition(-1);
                loadMoreAdapter.notifyDataSetChanged();
            }
        });
    }

    @Override
    public void dispatchMessage(ApiResponse event) {
        super.dispatchMessage(event);
        if ("home_action".equals(event.getAction())) {
            switch (event.getCode()) {
                case 4177:
                    if (1 == event.getStatus()) {
                        // A fresh search (not load-more) drops the old rows before the new page is
                        // added.
                        if (!isLoadingMore) {
                            results.clear();
                        }
                        List<AudioItem> listData = (List<AudioItem>) event.data;
                        if (listData != null && listData.size() > 0) {
                            results.addAll(listData);
                            isLoadingMore = false;
                            loadMoreAdapter.showEnd();
                        } else {
                            // For a null or empty page the footer is hidden and the empty view
                            // names the keyword. The prefix 抱歉，没有搜索到“ is 9 characters, so the
                            // colour span runs from 9 to 9 plus the keyword length; a 5-letter
                            // keyword gives 9 to 14.
                            loadMoreAdapter.hideFooter();
                            // 关键词部分高亮显示
                            emptyLayout.getEmpText().setText(SpanUtils.setColor("抱歉，没有搜索到“" + searchActivity.getKeyword() + "”的相关结果", "#43d291", 9, 9 + searchActivity.getKeyword().length()));
                        }
                    } else if (2 == event.getStatus()) {
                        // A failure undoes onLoadMore's increment, for example page 2 back to 1,
                        // so the next load asks for the same page again.
                        if (isLoadingMore && results.size() > 0) {
                            pageIndex--;
                        }
                        isLoadingMore = false;
                        emptyLayout.getEmpText().setText("请求失败");
                    }

                    loadMoreAdapter.notifyDataSetChanged();
                    break;
            }
        }
    }

    @Override
    protected void initData() {
        results = new ArrayList<AudioItem>();
        pageIndex = 1;
        musicPlayer = new AudioPlayer();
        playedIds = new HashSet<>();
    }

    /**
     * The keyword is read from the activity on each call, so every request uses the activity's
     * current text.
     */
    public void requestSearch() {
        getBaseActivity().sendEvent("home_action", 4177, 0L, searchActivity.getKeyword(), pageIndex);
    }

    /**
     * Prepares a new search: the page goes back to 1 and no row counts as playing. The list is
     * refreshed only if it held items.
     */
    public void resetList() {
        if (results != null && results.size() > 0) {
            results.clear();
            loadMoreAdapter.notifyDataSetChanged();
        }
        pageIndex = 1;
        playingPosition = -1;
    }

    @Override
    public void onDestroy() {
        // The player is released before the report, which goes out only if something was played;
        // audio ids take the first of the three slots.
        musicPlayer.release();
        adapter.resetGif();
        if (playedIds.size() > 0) {
            getBaseActivity().sendEvent("mine_action", 4129, 0L, playedIds, null, null);
        }
        super.onDestroy();
    }

    @Override
    public void onPause() {
        // Pausing drops the highlight but keeps playingPosition, which onResume uses if playback
        // resumes.
        musicPlayer.pause(false);
        adapter.setSelectedPosition(-1);
        loadMoreAdapter.notifyDataSetChanged();
        super.onPause();
    }

    @Override
    public void onResume() {
        super.onResume();
        if (musicPlayer.resume()) {
            adapter.setSelectedPosition(playingPosition);
            loadMoreAdapter.notifyDataSetChanged();
        }
    }
}
