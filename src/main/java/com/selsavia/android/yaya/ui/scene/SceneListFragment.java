/*
 * Shows a paged list of articles for one scene, whose id comes from the fragment arguments.
 * loadData asks the hosting activity for a page, and replies come back through dispatchMessage,
 * which accepts only those whose action, code and message match this fragment's request and scene.
 * The page, loading flag and article list are shared between the load-more, pull-to-refresh and
 * reply handlers. EventBus events with offset 9 update counts on articles that are already listed.
 */
package com.selsavia.android.yaya.ui.scene;

import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.selsavia.android.yaya.R;
import com.selsavia.android.yaya.domain.model.video.VideoDetail;
import com.selsavia.android.yaya.domain.event.CodedMessage;
import com.selsavia.android.yaya.ui.adapter3.ArticleListAdapter;
import com.selsavia.android.yaya.ui.activity.common.other.CommnArticleActivity;
import com.selsavia.android.yaya.ui.base.BaseFragment;
import com.selsavia.android.yaya.ui.adapter.loadmore.LoadMoreAdapter;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import com.appframe.android.core.app.ApiResponse;

public class SceneListFragment extends BaseFragment {
    /**
     * Sent with every "find_action" request and checked again in dispatchMessage, together with
     * the scene id, so that replies to other requests are ignored.
     */
    private final static int FIND_ACTION_CODE = 81;
    private LinearLayout rootLayout;
    private RecyclerView recyclerView;
    private SwipeRefreshLayout refreshLayout;
    ArticleListAdapter adapter;
    com.zhy.adapter.recyclerview.wrapper.EmptyWrapper wrapperAdapter;
    LoadMoreAdapter loadMoreAdapter;
    /**
     * One-based page to fetch: refresh resets it to 1, load-more raises it, and a failed load-more
     * lowers it again.
     */
    int page;
    String sceneId;

    List<VideoDetail> articles;
    /**
     * True while a load-more request is in flight; it blocks a second load-more and tells the
     * status 2 branch to undo the page step.
     */
    boolean loading;
    private TextView emptyText;


    /**
     * The scene id is stored under "id", the key initData reads back.
     */
    public static SceneListFragment newInstance(String sceneId) {
        Bundle args = new Bundle();
        args.putString("id", sceneId);
        SceneListFragment fragment = new SceneListFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_scene_list;
    }

    @Override
    public void initViews(Bundle savedInstanceState, View rootView) {
        rootLayout = findView(rootLayout, rootView, R.id.id_scene_list_fragment_root);
        recyclerView = findView(recyclerView, rootView, R.id.id_scene_list_fragment_rv);
        refreshLayout = findView(refreshLayout, rootView, R.id.id_scene_list_fragment_srl);
        recyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
        refreshLayout.setColorSchemeResources(android.R.color.holo_blue_bright,
            android.R.color.holo_green_light, android.R.color.holo_orange_light,
            android.R.color.holo_red_light);
        // The list handed over here is the one initData creates, so initData must have run first;
        // the empty wrapper shows item_empty when there are no rows, and the load-more adapter
        // wraps both and owns the footer.
        adapter = new ArticleListAdapter(getContext(), articles);
        wrapperAdapter = new com.zhy.adapter.recyclerview.wrapper.EmptyWrapper<>(adapter);
        View headerView = LayoutInflater.from(getBaseActivity()).inflate(R.layout.item_empty, null);
        emptyText = (TextView) headerView.findViewById(R.id.id_empty_item_tv);
        wrapperAdapter.setEmptyView(headerView);
        loadMoreAdapter = new LoadMoreAdapter<>(getContext(), wrapperAdapter);
        loadMoreAdapter.showEnd();
        recyclerView.setAdapter(loadMoreAdapter);
        initDialog(R.style.LoadingDialog);
        // The first fetch uses the page set in initData, which is 1.
        loadData();
    }

    private void loadData() {
        showDialog(true);
        getBaseActivity().request("find_action", FIND_ACTION_CODE, 0L, sceneId, page);
    }

    @Override
    protected void initListeners(View view) {
        super.initListeners(view);
        adapter.setOnItemClickListener(new com.zhy.adapter.recyclerview.MultiItemTypeAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(View view, RecyclerView.ViewHolder holder, int position) {
                // The position is used directly as an index into articles, and 9 is the same value
                // onMessageEvent requires as the offset.
                VideoDetail article = articles.get(position);
                CommnArticleActivity.start(false, article.getId(), 9,
                    article.getTitle(), article.getBackground(), article.getUserName()
                    , article.getHeadPortrait(), article.isFavorited());
            }

            @Override
            public boolean onItemLongClick(View view, RecyclerView.ViewHolder holder, int position) {
                return false;
            }
        });
        loadMoreAdapter.setLoadMoreListener(new LoadMoreAdapter.LoadMoreListener() {
            @Override
            public void onRetry() {

            }

            @Override
            public void onLoadMore() {
                if (!loading) {
                    loading = true;
                    loadMoreAdapter.showLoading();
                    // The page only moves on once something is listed, so with an empty list the
                    // same page is asked for again; for example, page 1 with items listed becomes
                    // page 2.
                    if (articles.size() > 0) {
                        page++;
                    }
                    loadData();
                } else {
                    // A scroll during a pending load only resets the footer and sends no request.
                    loadMoreAdapter.showEnd();
                }
            }
        });
        refreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // The loading flag is left as it is; the reply clears the old rows because the
                // refresh spinner is still active.
                page = 1;
                loadData();
            }
        });
    }

    @Override
    public void dispatchMessage(ApiResponse response) {
        super.dispatchMessage(response);
        if ("find_action".equals(response.getAction())
            && FIND_ACTION_CODE == response.getCode()
            && sceneId.equals(response.getMessage())) {
            // The value 1 carries a list to merge. The value 2 clears the loading flag, steps a
            // failed load-more back to its page and hides the footer.
            if (1 == response.getStatus()) {
                List<VideoDetail> articleLists = (List<VideoDetail>) response.data;
                if (articleLists != null && articleLists.size() > 0) {
                    // During a refresh the new page replaces the rows; otherwise it is appended,
                    // as load-more needs.
                    if (refreshLayout.isRefreshing() && articles.size() > 0) {
                        articles.clear();
                    }
                    articles.addAll(articleLists);
                    loading = false;
                    loadMoreAdapter.showEnd();
                } else {
                    // An empty first page clears stale rows so that the empty view shows.
                    if (page <= 1 && articles.size() >= 1) {
                        articles.clear();
                    }
                    loadMoreAdapter.hideFooter();
                }
            } else if (2 == response.getStatus()) {
                // For example, a load-more that moved page from 2 to 3 and then failed goes back
                // to 2, so the next load-more asks for 3 again.
                if (loading && page > 1) {
                    page--;
                }
                loading = false;
                loadMoreAdapter.hideFooter();
            }
            // Runs for every matching reply, whatever its status: it redraws, closes the dialog
            // opened in loadData and stops the spinner.
            loadMoreAdapter.notifyDataSetChanged();
            dismissDialog();
            if (refreshLayout.isRefreshing()) refreshLayout.setRefreshing(false);
        }
    }

    @Override
    protected void initData() {
        // getArguments is only set when the fragment is built through newInstance.
        sceneId = getArguments().getString("id");
        articles = new ArrayList<>();
        page = 1;
        // Paired with the unregister in onDestroy, so the fragment gets events for its whole life
        // in between.
        EventBus.getDefault().register(this);
    }

    @Override
    public void onDestroy() {
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }

    // Applies favourite and view count changes made elsewhere to the listed article
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(CodedMessage message) {
        // The message carries the article id, the id picks the kind of change (1 for favourites, 2
        // for views) and the level is the amount added to the count.
        if(message == null || 9 != message.getOffset()) return;
        for (VideoDetail article : articles) {
            if (message.getMessage().equals(article.getId())) {
                if (message.getId() == 1) {
                    article.setShouCount(article.getShouCount() + message.getLevel());
                    // A level of 1 adds a favourite and marks the article favourited; a level of
                    // -1 takes one away and unmarks it.
                    article.setFavorited(message.getLevel() <= 0 ? false : true);
                } else if (message.getId() == 2) {
                    article.setViewCount(article.getViewCount() + message.getLevel());
                }
                break;
            }
        }
        // Redraws even when no listed article matched.
        loadMoreAdapter.notifyDataSetChanged();
    }
}
