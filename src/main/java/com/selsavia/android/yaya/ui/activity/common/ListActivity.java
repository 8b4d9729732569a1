/*
 * Keeps one list of items behind a RecyclerView and grows it a page at a time. loadData and then
 * loadList run on start and on each refresh. The subclass sends its request there and routes the
 * reply to onDataLoaded, directly or through handleListResult or handleEvent. page is the next
 * page to fetch: it starts at 1, resets to 1 on refresh and rises by one for each successful
 * reply.
 */
package com.selsavia.android.yaya.ui.activity.common;

import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.appframe.android.core.app.ApiResponse;
import com.selsavia.android.yaya.R;
import com.selsavia.android.yaya.ui.view.EmptyTextLayout;
import com.zhy.adapter.recyclerview.MultiItemTypeAdapter;
import com.zhy.adapter.recyclerview.wrapper.HeaderAndFooterWrapper;

import java.util.ArrayList;
import java.util.List;

/**
 * A paged list under a title bar. The subclass hands its adapter to setAdapter (and may wrap it in
 * innerAdapter) before super.initViews, loads page {@link #page} in loadData, and passes the reply
 * to onDataLoaded, which appends it, moves to the next page and shows the empty view when there
 * is nothing. Pull to refresh starts again at page 1.
 */
public abstract class ListActivity<T> extends TitleBarActivity {

    protected final List<T> items = new ArrayList<>();
    /**
     * dataList is the same list object as items, so changes made through either name show in both.
     */
    protected final List<T> dataList = items;
    protected int page = 1;
    protected RecyclerView.Adapter listAdapter;
    protected HeaderAndFooterWrapper innerAdapter;
    protected SwipeRefreshLayout refreshLayout;
    protected RecyclerView recyclerView;
    protected EmptyTextLayout emptyLayout;
    protected View rootLayout;
    protected View rootView;

    @Override
    protected int getContentLayoutId() {
        return R.layout.activity_base_list;
    }

    public void setAdapter(RecyclerView.Adapter adapter) {
        listAdapter = adapter;
    }

    @Override
    protected void initViews(Bundle savedInstanceState) {
        super.initViews(savedInstanceState);
        rootLayout = findViewById(R.id.base_list_root);
        rootView = rootLayout;
        refreshLayout = (SwipeRefreshLayout) findViewById(R.id.base_list_refresh);
        recyclerView = (RecyclerView) findViewById(R.id.base_list_recycler);
        emptyLayout = (EmptyTextLayout) findViewById(R.id.base_list_empty);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        // When a wrapper is set, it is what the RecyclerView uses and what onDataLoaded notifies.
        // The click listener still goes on listAdapter.
        recyclerView.setAdapter(innerAdapter != null ? innerAdapter : listAdapter);
        if (listAdapter instanceof MultiItemTypeAdapter) {
            ((MultiItemTypeAdapter) listAdapter).setOnItemClickListener(new MultiItemTypeAdapter.OnItemClickListener() {
                @Override
                public void onItemClick(View view, RecyclerView.ViewHolder holder, int position) {
                    // Positions outside items are ignored; with 5 items, position 5 does nothing.
                    // A valid position calls both click hooks.
                    if (position >= 0 && position < items.size()) {
                        ListActivity.this.onItemClick(position);
                        onItemClicked(position);
                    }
                }

                @Override
                public boolean onItemLongClick(View view, RecyclerView.ViewHolder holder, int position) {
                    ListActivity.this.onItemLongClick(view, position);
                    // Returning false leaves the long click unconsumed.
                    return false;
                }
            });
        }
        refreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // Only the counter is reset here. The old items stay until the page-1 reply clears
                // them in onDataLoaded.
                page = 1;
                loadData();
                loadList();
            }
        });
        loadData();
        loadList();
    }

    protected void loadData() {
    }

    protected void loadList() {
    }

    protected void onItemClick(int position) {
    }

    protected void onItemClicked(int position) {
    }

    protected void onItemLongClick(View view, int position) {
    }

    /** Appends a successful page (a List in data) and advances; page 1 replaces the list. */
    @SuppressWarnings("unchecked")
    public void onDataLoaded(ApiResponse response) {
        // The refresh spinner stops on every reply, success or failure.
        refreshLayout.setRefreshing(false);
        // Success is status 1 with a List payload; any other reply leaves items and page
        // unchanged. For example, after page 2 has loaded page is 3, and a reply of 10 items
        // appends them and sets page to 4.
        if (response.getStatus() == 1 && response.data instanceof List) {
            if (page == 1) {
                items.clear();
            }
            items.addAll((List<T>) response.data);
            page++;
            (innerAdapter != null ? innerAdapter : listAdapter).notifyDataSetChanged();
        }
        // With no items, a successful reply shows the empty-data view and a failed one shows the
        // refreshable view. Once items exist, the empty view is hidden even when a later page
        // fails.
        if (items.isEmpty()) {
            emptyLayout.setVisibility(View.VISIBLE);
            if (response.getStatus() == 1) {
                emptyLayout.showEmptyData();
            } else {
                emptyLayout.showRefreshable();
            }
        } else {
            emptyLayout.setVisibility(View.GONE);
        }
    }

    public void handleListResult(ApiResponse response) {
        onDataLoaded(response);
    }

    public void handleEvent(ApiResponse response) {
        onDataLoaded(response);
    }
}
