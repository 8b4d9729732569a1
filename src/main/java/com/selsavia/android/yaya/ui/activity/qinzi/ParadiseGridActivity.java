/*
 * Shows a paged two-column grid of classes for one category, whose id and title arrive in the
 * launch bundle written by start. Pages are requested with code 20513, carrying the category id
 * and page number. onBusEvent appends each page to classes, and the LoadMoreAdapter wrapping
 * ParadiseAdapter shows either a loading footer or an end footer. The page and loading fields
 * coordinate scroll-triggered loading, pull-to-refresh and failures: load-more advances page only
 * once something has loaded, refresh resets it to 1, and a status 2 response steps it back.
 */
package com.selsavia.android.yaya.ui.activity.qinzi;

import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.selsavia.android.yaya.R;
import com.selsavia.android.yaya.domain.course2.ClassItem;
import com.selsavia.android.yaya.ui.activity.common.TitleBarActivity;
import com.selsavia.android.yaya.ui.adapter.loadmore.LoadMoreAdapter;
import com.selsavia.android.yaya.ui.adapter.qinzi.ParadiseAdapter;

import java.util.ArrayList;
import java.util.List;
import com.appframe.android.core.app.ActivityLauncher;
import com.appframe.android.core.app.ApiResponse;

public class ParadiseGridActivity extends TitleBarActivity {
    List<ClassItem> classes;
    String categoryId;
    String title;
    /**
     * One-based page number sent with each request; it starts at 1 in initAfterCreate.
     */
    int page;
    /**
     * Set while a load-more request is outstanding, so further load-more callbacks only redraw the
     * footer instead of sending again. It is cleared by a non-empty page or a status 2 response.
     * An empty page leaves it set.
     */
    boolean loading;
    private RecyclerView recyclerView;
    private SwipeRefreshLayout refreshLayout;
    ParadiseAdapter adapter;
    LoadMoreAdapter loadMoreWrapper;

    private void loadPage() {
        sendRequest("home_action", 20513, 0L, categoryId, page);
    }

    /**
     * The keys "id" and "title" must match the ones read in initAfterCreate.
     */
    public static void start(boolean isFinish, String ID, String name) {
        Bundle bundle = new Bundle();
        bundle.putString("id", ID);
        bundle.putString("title", name);
        ActivityLauncher.getInstance().launch(ParadiseGridActivity.class, isFinish, bundle);
    }

    @Override
    protected void initViews(Bundle savedInstanceState) {
        super.initViews(savedInstanceState);
        setTitleText(title);

        recyclerView = findView(recyclerView, R.id.id_activity_paradise_rv);
        refreshLayout = findView(refreshLayout, R.id.id_activity_paradise_srl);
        recyclerView.setLayoutManager(new GridLayoutManager(this, 2));
        refreshLayout.setColorSchemeResources(android.R.color.holo_blue_bright, android.R.color.holo_green_light,
                android.R.color.holo_orange_light, android.R.color.holo_red_light);
        adapter = new ParadiseAdapter(this, classes);
        // The wrapper, not the grid adapter, is given to the RecyclerView so the footer state can
        // be switched. It is also the one notified in onBusEvent.
        loadMoreWrapper = new LoadMoreAdapter(this, adapter);
        loadMoreWrapper.showLoading();
        recyclerView.setAdapter(loadMoreWrapper);
        loadPage();
    }

    @Override
    public void onBusEvent(ApiResponse msg) {
        super.onBusEvent(msg);
        if ("home_action".equals(msg.getAction()) && msg.getCode() == 20513) {
            if (msg.getStatus() == 1) {
                List<ClassItem> newClass = (List<ClassItem>) msg.data;
                // A null or empty page means there is nothing more: the footer switches to its end
                // state and the list is left as it is.
                if (newClass == null || newClass.size() <= 0) {
                    loadMoreWrapper.showEnd();
                } else {
                    // On pull-to-refresh the old items are cleared only once a non-empty first
                    // page has arrived, so a refresh that returns nothing keeps the previous grid.
                    if (refreshLayout.isRefreshing() && classes.size() > 0) {
                        classes.clear();
                    }
                    classes.addAll(newClass);
                    loading = false;
                    loadMoreWrapper.showLoading();
                }
            } else if (msg.getStatus() == 2) {
                // A result of 2 releases the loading flag and steps the page back, so the next
                // load-more can ask for the same page again.
                if (page > 1) {
                    page--;
                }
                loading = false;
            }
            // Runs for every 20513 response whatever its status, so the list and footer are
            // redrawn and any refresh spinner stops.
            loadMoreWrapper.notifyDataSetChanged();
            if (refreshLayout.isRefreshing()) {
                refreshLayout.setRefreshing(false);
            }
        }
    }

    @Override
    protected void initAfterCreate(Bundle savedInstanceState) {
        super.initAfterCreate(savedInstanceState);
        Bundle bundle = getIntent().getExtras();
        // Expects the extras written by start; categoryId and title are read once here and used
        // for every page request and the title bar.
        categoryId = bundle.getString("id");
        title = bundle.getString("title");
        classes = new ArrayList<>();
        page = 1;
    }

    @Override
    protected void initListeners() {
        super.initListeners();
        adapter.setOnItemClickListener(new com.zhy.adapter.recyclerview.MultiItemTypeAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(View parent, RecyclerView.ViewHolder holder, int pos) {
                QinziClassActivity.start(false, classes.get(pos).getId());
            }

            @Override
            public boolean onItemLongClick(View parent, RecyclerView.ViewHolder holder, int pos) {
                return false;
            }
        });
        loadMoreWrapper.setLoadMoreListener(new LoadMoreAdapter.LoadMoreListener() {
            @Override
            public void onRetry() {

            }

            @Override
            public void onLoadMore() {
                // Example: page 1 has loaded 10 items; reaching the footer sets loading, bumps
                // page to 2 and requests it. If nothing has loaded yet, page stays at 1 and the
                // same page is requested again.
                if (!loading) {
                    loading = true;
                    loadMoreWrapper.showLoading();
                    if (classes.size() > 0) {
                        page++;
                    }
                    loadPage();
                } else {
                    loadMoreWrapper.showLoading();
                }
            }
        });
        refreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // Refresh restarts from page 1 but does not clear classes here; clearing happens
                // in onBusEvent when the new first page arrives. The loading flag is left
                // untouched.
                page = 1;
                loadPage();
            }
        });
    }

    @Override
    protected int getContentLayoutId() {
        return R.layout.activity_paradise_grid;
    }
}
