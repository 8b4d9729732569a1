/*
 * Lists nursery-rhyme search results page by page; clicking a row opens TongYaoPlayActivity
 * instead of playing in place. The item adapter sits inside an EmptyWrapper with a custom
 * no-result view, and that sits inside a LoadMoreAdapter, which owns the footer and is the adapter
 * refreshed. requestSearch sends the keyword and pageIndex on home_action. dispatchMessage takes
 * the reply for its code and either replaces or appends results according to isLoadingMore. Ids of
 * opened rhymes are reported on mine_action in onDestroy.
 */
package com.selsavia.android.yaya.ui.scene;

import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.selsavia.android.yaya.R;
import com.selsavia.android.yaya.domain.evaluate.AudioItem;
import com.selsavia.android.yaya.domain.method.AnalyticsEvents;
import com.selsavia.android.yaya.ui.adapter3.SearchTongyaoAdapter;
import com.selsavia.android.yaya.ui.activity.find.TongYaoPlayActivity;
import com.selsavia.android.yaya.ui.activity.homepage.SearchActivity;
import com.selsavia.android.yaya.ui.adapter.loadmore.LoadMoreAdapter;
import com.selsavia.android.yaya.ui.base.BaseFragment;
import com.selsavia.android.yaya.ui.view.EmptyTextLayout;
import com.selsavia.android.yaya.utils.DensityUtils;
import com.selsavia.android.yaya.utils.SpanUtils;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import com.appframe.android.core.app.ApiResponse;

/**
 * 童谣搜索结果页
 */

public class SearchTongYaoFragment extends BaseFragment {

    private RecyclerView recyclerView;
    private LoadMoreAdapter<com.zhy.adapter.recyclerview.wrapper.EmptyWrapper> loadMoreAdapter;
    private EmptyTextLayout emptyLayout;
    private com.zhy.adapter.recyclerview.wrapper.EmptyWrapper headerAdapter;

    SearchTongyaoAdapter adapter;
    List<AudioItem> results;

    SearchActivity searchActivity;
    /**
     * Page to request next, starting at 1; it is moved forward on load-more and back on failure.
     */
    int pageIndex;
    /**
     * Set while a load-more request is pending; it makes the next successful reply append rather
     * than replace.
     */
    boolean isLoadingMore;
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
        adapter = new SearchTongyaoAdapter(getBaseActivity(), results);
        headerAdapter = new com.zhy.adapter.recyclerview.wrapper.EmptyWrapper(adapter);
        emptyLayout = new EmptyTextLayout(getBaseActivity());
        emptyLayout.setPadding(0, DensityUtils.dp2px(getBaseActivity(), 80.0F), 0, 0);
        emptyLayout.requestLayout();
        emptyLayout.setBackgroundColor(getResources().getColor(R.color.gc_base_gray_bg));
        emptyLayout.getNoImg().setImageResource(R.drawable.ic_search_null);
        emptyLayout.getNoImg().setPadding(0, 0, 0,DensityUtils.dp2px(getBaseActivity(), 16.0F));
        headerAdapter.setEmptyView(emptyLayout);

        loadMoreAdapter = new LoadMoreAdapter(getBaseActivity(), headerAdapter);
        loadMoreAdapter.showEnd();
        recyclerView.setAdapter(loadMoreAdapter);
    }

    @Override
    protected void initListeners(View rootView) {
        super.initListeners(rootView);

        adapter.setOnItemClickListener(new com.zhy.adapter.recyclerview.MultiItemTypeAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(View itemView, RecyclerView.ViewHolder holder, int position) {
                // Passes the row's background, the fixed label 搜索童谣, translation, URL, id and
                // English text; the id is then recorded for the destroy report.
                TongYaoPlayActivity.start(false, adapter.getDatas().get(position).getVideoBackground(), "搜索童谣", adapter.getDatas().get(position).getTranslation(), adapter.getDatas().get(position).getUrl(), adapter.getDatas().get(position).getId(), adapter.getDatas().get(position).getEnText());
                playedIds.add(adapter.getDatas().get(position).getId());
                AnalyticsEvents.logTongYao(getBaseActivity(), "搜索", adapter.getDatas().get(position).getEnText());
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

                // While a request is pending, a further trigger only resets the footer instead of
                // sending a second request.
                if (!isLoadingMore) {
                    isLoadingMore = true;
                    loadMoreAdapter.showLoading();
                    // An empty list keeps page 1 for the first load; only a list that already has
                    // rows moves on to the next page.
                    if (results.size() > 0) {
                        pageIndex++;
                    }
                    requestSearch();
                } else {
                    loadMoreAdapter.showEnd();
                }
            }
        });

    }

    @Override
    public void dispatchMessage(ApiResponse event) {
        super.dispatchMessage(event);
        if ("home_action".equals(event.getAction())) {
            switch (event.getCode()) {
                case 4193:
                    if (1 == event.getStatus()) {
                        // A new search clears earlier rows; a load-more reply keeps them and adds
                        // the new page after them.
                        if (!isLoadingMore) {
                            results.clear();
                        }
                        List<AudioItem> listData = (List<AudioItem>) event.data;
                        if (listData != null && listData.size() > 0) {
                            results.addAll(listData);
                            isLoadingMore = false;
                            loadMoreAdapter.showEnd();
                        } else {
                            // No rows came back: the footer is hidden and the keyword is coloured
                            // from index 9, the length of the prefix 抱歉，没有搜索到“, up to 9 plus the
                            // keyword length.
                            loadMoreAdapter.hideFooter();
                            // 关键词部分高亮显示
                            emptyLayout.getEmpText().setText(SpanUtils.setColor("抱歉，没有搜索到“" + searchActivity.getKeyword() + "”的相关结果", "#43d291", 9, 9 + searchActivity.getKeyword().length()));
                        }
                    } else if (2 == event.getStatus()) {
                        // On failure the page step taken by onLoadMore is undone, so a later load
                        // repeats the same page.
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
        playedIds = new HashSet<>();
    }

    /**
     * The request uses this page's own code and the activity's current keyword.
     */
    public void requestSearch() {
        getBaseActivity().sendEvent("home_action", 4193, 0L, searchActivity.getKeyword(), pageIndex);
    }

    /**
     * Restores the first-page state for a new keyword, refreshing only when rows had to be
     * removed.
     */
    public void resetList() {
        if (results != null && results.size() > 0) {
            results.clear();
            loadMoreAdapter.notifyDataSetChanged();
        }
        pageIndex = 1;
    }

    @Override
    public void onDestroy() {
        // Ids go in the third of the three set slots, the one the mixed page fills with
        // nursery-rhyme ids; the other two are null.
        if(playedIds.size() > 0) {
            getBaseActivity().sendEvent("mine_action", 4129, 0L, null,null,playedIds);
        }
        super.onDestroy();
    }
}
