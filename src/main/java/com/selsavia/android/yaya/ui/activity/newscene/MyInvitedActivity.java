/*
 * Shows a paged list of BabyInfo entries and an invite button that opens a share popup. Each
 * request for the current page goes out through sendRequest, and the reply comes back through
 * onBusEvent. That handler matches the action and code, fills the items list the adapter displays,
 * and updates the load-more footer, the empty view and the refresh spinner. Swipe refresh resets
 * page to 1 and load-more advances it. An IntHolder event that follows an invite click triggers an
 * analytics log.
 */
package com.selsavia.android.yaya.ui.activity.newscene;

import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.RelativeLayout;

import com.appframe.android.core.app.ApiResponse;
import com.appframe.android.core.app.ActivityLauncher;
import com.selsavia.android.yaya.R;
import com.selsavia.android.yaya.domain.model2.BabyInfo;
import com.selsavia.android.yaya.domain.user.UserManager;
import com.selsavia.android.yaya.domain.event.IntHolder;
import com.selsavia.android.yaya.domain.method.AnalyticsEvents;
import com.selsavia.android.yaya.domain.method.SharePopup;
import com.selsavia.android.yaya.ui.activity.common.TitleBarActivity;
import com.selsavia.android.yaya.ui.adapter.loadmore.LoadMoreAdapter;
import com.selsavia.android.yaya.ui.adapter4.InvitedListAdapter;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class MyInvitedActivity extends TitleBarActivity {

    /**
     * Set when a load-more request is sent and cleared only when a reply with a non-empty list
     * arrives; while it is set, further load-more callbacks just show the end footer.
     */
    boolean loading;

    /**
     * Set by the invite button and cleared by the next non-null IntHolder event, so only that one
     * event can trigger the invite analytics log.
     */
    boolean inviteClicked;

    RelativeLayout rootLayout;

    RecyclerView recyclerView;

    SwipeRefreshLayout refreshLayout;

    RelativeLayout emptyView;

    /**
     * One-based page number sent with each request; load-more raises it and swipe refresh sets it
     * back to 1.
     */
    int page = 1;

    /**
     * Shared with InvitedListAdapter, so replies change what is shown by mutating this list in
     * place rather than replacing it; it is created in initAfterCreate.
     */
    List<BabyInfo> items;

    InvitedListAdapter adapter;

    protected LoadMoreAdapter loadMoreAdapter;

    /**
     * The reply arrives later in onBusEvent under the same action and the code 8241.
     */
    private void requestInvitedList () {
        sendRequest("mine_action", 8241, 0, page);
    }

    public static void start (boolean overlay) {
        ActivityLauncher.getInstance().launch(MyInvitedActivity.class, overlay);
    }

    @Override
    protected void initViews(Bundle savedInstanceStated) {
        super.initViews(savedInstanceStated);
        setTitle("我的邀请");

        rootLayout = findView(rootLayout, R.id.id_activity_invited_root);
        emptyView = findView(emptyView, R.id.id_activity_invited_null);
        refreshLayout = findView(refreshLayout, R.id.id_activity_list_srl);
        recyclerView = findView(recyclerView, R.id.id_activity_invited_rv);

        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        refreshLayout.setColorSchemeResources(android.R.color.holo_blue_bright,
                android.R.color.holo_green_light,
                android.R.color.holo_orange_light,
                android.R.color.holo_red_light);

        adapter = new InvitedListAdapter(this, items);
        loadMoreAdapter = new LoadMoreAdapter<>(this, adapter);
        loadMoreAdapter.showEnd();
        // The wrapper, not the inner adapter, goes on the RecyclerView so the footer row is shown,
        // and notifyDataSetChanged is called on the wrapper as well.
        recyclerView.setAdapter(loadMoreAdapter);

        showLoadingDialog(true);
        requestInvitedList();
    }

    @Override
    public void onBusEvent(ApiResponse response) {
        super.onBusEvent(response);
        // Replies for other requests, or with a status other than 1, are ignored and leave the
        // dialog and spinner as they are.
        if ("mine_action".equals(response.getAction()) && 8241 == response.getCode() && 1 == response.getStatus()) {
            List<BabyInfo> list = (List) response.data;
            if (null != list && list.size() > 0) {
                // Old rows are dropped only during a swipe refresh; a load-more reply appends, so
                // 10 rows plus a second page of 10 gives 20.
                if (refreshLayout.isRefreshing() && list.size() > 0) {
                    items.clear();
                }
                items.addAll(list);
                loading = false;
                loadMoreAdapter.showEnd();
                emptyView.setVisibility(View.GONE);
            } else {
                // An empty reply clears items only when page is 1 and items are not already empty;
                // from page 2 on, the rows already shown stay.
                if (page > 1 || items.size() < 1) {
                } else {
                    items.clear();
                }
                loadMoreAdapter.hideFooter();
                // The empty view appears only for an empty first page, so an empty later page just
                // removes the footer.
                if (page == 1) {
                    emptyView.setVisibility(View.VISIBLE);
                }
            }
            loadMoreAdapter.notifyDataSetChanged();
            dismissLoading();
            if (refreshLayout.isRefreshing()) {
                refreshLayout.setRefreshing(false);
            }
        }
    }

    @Override
    protected void initAfterCreate(Bundle savedInstanceState) {
        super.initAfterCreate(savedInstanceState);

        createLoadingDialog(R.style.LoadingDialog);
        items = new ArrayList<>();
        // Registers the IntHolder subscriber below; it is unregistered in onDestroy.
        org.greenrobot.eventbus.EventBus.getDefault().register(this);
    }

    @Override
    protected void initListeners() {
        super.initListeners();

        findViewById(R.id.id_activity_invited_invite).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                inviteClicked = true;
                // The share link embeds the current user id.
                SharePopup.showShareLinkWithType(MyInvitedActivity.this, rootLayout, "https://www.share.example/h5/dbshare/" + UserManager.getInstance().getUserId() + ".html", "快来帮宝贝领取英语启蒙红包，解锁海量日常场景英语", "看视频，磨耳朵，读绘本，学句子，你的宝贝离逆袭牛娃又近了一步", R.drawable.ic_red_bag);
            }
        });

        loadMoreAdapter.setLoadMoreListener(new LoadMoreAdapter.LoadMoreListener() {
            @Override
            public void onLoadMore() {
                if (!loading) {
                    loading = true;
                    loadMoreAdapter.showLoading();
                    // With no items yet the page stays the same, so the first page is requested
                    // again instead of skipping to page 2.
                    if (items.size() > 0) {
                        page += 1;
                    }
                    requestInvitedList();
                } else {
                    loadMoreAdapter.showEnd();
                }
            }

            @Override
            public void onRetry() {

            }
        });
        refreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // Back to the first page; onBusEvent sees the spinner still running and replaces
                // items instead of appending.
                page = 1;
                requestInvitedList();
            }
        });
    }

    @Override
    protected void onDestroy() {
        org.greenrobot.eventbus.EventBus.getDefault().unregister(this);
        super.onDestroy();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent (IntHolder holder) {
        if (null != holder) {
            // Logs only for a value of 0 after an invite click; any other non-null holder just
            // clears the flag.
            if (inviteClicked && 0 == holder.getValue()) {
                AnalyticsEvents.logSceneYaoqing(this);
            }
            inviteClicked = false;
        }
    }

    @Override
    protected int getContentLayoutId() {
        return R.layout.activity_my_invited;
    }

}
