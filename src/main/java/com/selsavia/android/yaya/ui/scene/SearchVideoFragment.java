/*
 * Lists video search results page by page; clicking a row opens VideoPlayActivity with that
 * video's URL, background and title. The item adapter is wrapped by an EmptyWrapper holding the
 * no-result view and then by the LoadMoreAdapter footer, which is the adapter refreshed.
 * requestSearch sends the keyword and pageIndex on home_action. dispatchMessage handles the reply
 * for its code, replacing the rows on a new search or appending them during load-more. Ids of
 * opened videos are reported on mine_action when the fragment is destroyed.
 */
package com.selsavia.android.yaya.ui.scene;

import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.selsavia.android.yaya.R;
import com.selsavia.android.yaya.domain.evaluate.VideoItem;
import com.selsavia.android.yaya.domain.method.AnalyticsEvents;
import com.selsavia.android.yaya.ui.adapter3.SearchVideoAdapter;
import com.selsavia.android.yaya.ui.activity.homepage.SearchActivity;
import com.selsavia.android.yaya.ui.activity.trainingcamp.VideoPlayActivity;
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
 * 视频搜索结果页
 */

public class SearchVideoFragment extends BaseFragment {

    private RecyclerView recyclerView;
    private LoadMoreAdapter<com.zhy.adapter.recyclerview.wrapper.EmptyWrapper> loadMoreAdapter;
    private EmptyTextLayout emptyLayout;
    private com.zhy.adapter.recyclerview.wrapper.EmptyWrapper headerAdapter;

    SearchVideoAdapter adapter;
    List<VideoItem> results;

    SearchActivity searchActivity;
    /**
     * Next page to request, starting at 1 and kept in step with load-more success and failure.
     */
    int pageIndex;
    /**
     * Marks a pending load-more request; it decides whether a reply appends or replaces.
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
        adapter = new SearchVideoAdapter(getBaseActivity(), results);
        headerAdapter = new com.zhy.adapter.recyclerview.wrapper.EmptyWrapper(adapter);
        emptyLayout = new EmptyTextLayout(getBaseActivity());
        emptyLayout.setPadding(0, DensityUtils.dp2px(getBaseActivity(), 80.0F), 0, 0);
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
                // The video's id is recorded after the player is opened, so the destroy report
                // lists it once even if it is opened again.
                VideoPlayActivity.start(false,adapter.getDatas().get(position).getUrl(),adapter.getDatas().get(position).getVideoBackground(),adapter.getDatas().get(position).getTitle());
                playedIds.add(adapter.getDatas().get(position).getId());
                AnalyticsEvents.logShiPin(getBaseActivity(), "搜索", adapter.getDatas().get(position).getTitle());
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

                // Ignores repeated triggers while a request is pending and only resets the footer.
                if (!isLoadingMore) {
                    isLoadingMore = true;
                    loadMoreAdapter.showLoading();
                    // With no rows yet, the first request stays on page 1; otherwise it moves to
                    // the next page.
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
                case 4161:
                    if (1 == event.getStatus()) {
                        // Without a pending load-more the reply belongs to a new search, so
                        // earlier rows are removed first.
                        if (!isLoadingMore) {
                            results.clear();
                        }
                        List<VideoItem> listData = (List<VideoItem>) event.data;
                        if (listData != null && listData.size() > 0) {
                            results.addAll(listData);
                            isLoadingMore = false;
                            loadMoreAdapter.showEnd();
                        } else {
                            // An empty reply hides the footer and colours the keyword in the
                            // message, from index 9 (after the 9-character prefix) to 9 plus the
                            // keyword length.
                            loadMoreAdapter.hideFooter();
                            // 关键词部分高亮显示
                            emptyLayout.getEmpText().setText(SpanUtils.setColor("抱歉，没有搜索到“" + searchActivity.getKeyword() + "”的相关结果","#43d291",9,9+ searchActivity.getKeyword().length()));
                        }
                    } else if (2 == event.getStatus()) {
                        // The failed page is stepped back so the next load-more requests it again.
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
        results = new ArrayList<VideoItem>();
        pageIndex = 1;
        playedIds = new HashSet<>();
    }

    /**
     * Sends this page's code together with the activity's current keyword and page.
     */
    public void requestSearch() {
        getBaseActivity().sendEvent("home_action", 4161, 0L, searchActivity.getKeyword(), pageIndex);
    }

    /**
     * Used before a new search: rows are cleared only when present, and the page returns to 1.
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
        if(playedIds.size() > 0) {
            // Video ids take the second of the three set slots; the audio and nursery-rhyme slots
            // are null.
            getBaseActivity().sendEvent("mine_action", 4129, 0L, null,playedIds,null);
        }
        super.onDestroy();
    }
}
