/*
 * Shows a paged list of StatusMessage entries loaded by the 8225 request of "mine_action", with
 * pull-to-refresh and load-more at the bottom. initAfterCreate creates bagList. initViews wraps
 * bagList in BagListAdapter inside a LoadMoreAdapter and requests the first page. initListeners
 * then hooks up the refresh, load-more and withdraw callbacks. Each request carries the current
 * page number, and the reply arrives later in onBusEvent, which appends or replaces rows, sets the
 * footer state and hides the spinners. page and loadingMore are the state shared between the
 * load-more listener and that handler.
 */
package com.selsavia.android.yaya.ui.activity.newscene;

import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.Gravity;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.appframe.android.core.app.ApiResponse;
import com.appframe.android.core.app.ActivityLauncher;
import com.selsavia.android.yaya.R;
import com.selsavia.android.yaya.domain.model2.StatusMessage;
import com.selsavia.android.yaya.ui.activity.common.TitleBarActivity;
import com.selsavia.android.yaya.ui.adapter.loadmore.LoadMoreAdapter;
import com.selsavia.android.yaya.ui.adapter4.BagListAdapter;
import com.selsavia.android.yaya.ui.view.popup.ConfigurablePopup;

import java.util.ArrayList;
import java.util.List;

public class BagDetailActivity extends TitleBarActivity {

    RelativeLayout rootLayout;
    SwipeRefreshLayout refreshLayout;
    RecyclerView recyclerView;
    RelativeLayout emptyLayout;

    BagListAdapter adapter;
    List<StatusMessage> bagList;
    /**
     * Kept in a field so the enter button inside the popup's own view can dismiss it; each call to
     * showTipPopup replaces it.
     */
    ConfigurablePopup tipPopup;

    protected LoadMoreAdapter loadMoreAdapter;
    /**
     * True while a load-more request is pending; onLoadMore ignores further triggers while it is
     * set, and the failure path uses it to undo the page increment.
     */
    boolean loadingMore;
    /**
     * Page number sent with each request, starting at 1; refresh puts it back to 1, and load-more
     * raises it only when the list already holds entries.
     */
    int page = 1;

    /**
     * The popup ignores outside touches, so the enter button is the only way to close it; the tip
     * text comes from the row whose withdraw action was tapped.
     */
    private void showTipPopup(final String tip) {
        tipPopup = new ConfigurablePopup.Builder(this)
                .setSize(-2, -2) // 或者 WindowManager.LayoutParams.WRAP_CONTENT
                .setLayoutId(R.layout.popup_bag_tip)
                .setBackgroundAlpha(0.2f)
                .setViewCallback(new ConfigurablePopup.PopupViewCallback() {
                    @Override
                    public void onViewReady(View view, int popViewResId) {
                        TextView tipText = (TextView) view.findViewById(R.id.id_bag_popup_tip);
                        TextView enterButton = (TextView) view.findViewById(R.id.id_bag_popup_enter);
                        tipText.setText(tip);
                        enterButton.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                tipPopup.dismiss();
                            }
                        });
                    }
                })
                .setOutsideTouchable(false)
                .create();
        tipPopup.showAtLocation(rootLayout, Gravity.CENTER, 0, 0);
    }

    private void requestBagDetail() {
        // Sends the current page; the result is not returned here but delivered to onBusEvent.
        requestAction("mine_action", 8225, 0L, page);
    }

    public static void start(boolean sameTask) {
        ActivityLauncher.getInstance().start(BagDetailActivity.class, sameTask);
    }

    @Override
    protected void initViews(Bundle savedInstanceState) {
        super.initViews(savedInstanceState);
        setTitleText("红包明细");
        rootLayout = findView(rootLayout, R.id.id_activity_bag_root);
        emptyLayout = findView(emptyLayout, R.id.id_activity_bag_null);
        refreshLayout = findView(refreshLayout, R.id.id_activity_list_srl);
        recyclerView = findView(recyclerView, R.id.id_activity_bag_rv);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        refreshLayout.setColorSchemeResources(android.R.color.holo_blue_bright, android.R.color.holo_green_light,
                android.R.color.holo_orange_light, android.R.color.holo_red_light);
        // bagList must already exist here, since it is created in initAfterCreate; adapter and
        // loadMoreAdapter must also be set here before initListeners attaches listeners to them.
        adapter = new BagListAdapter(this, bagList);
        //设置加载更多
        loadMoreAdapter = new LoadMoreAdapter(this, adapter);
        loadMoreAdapter.showEnd();
        recyclerView.setAdapter(loadMoreAdapter);

        // The dialog was created in initAfterCreate and stays up until onBusEvent receives a
        // response to this request.
        showLoadingDialog(true);
        requestBagDetail();
    }

    @Override
    public void onBusEvent(ApiResponse event) {
        super.onBusEvent(event);
        // Bus events are shared across screens, so only 8225 responses for this action are handled
        // here. A failed response only ends the pending request.
        if ("mine_action".equals(event.getAction()) && 8225 == event.getType() && 1 != event.getStatus()) {
            // Undoes onLoadMore's increment so the next scroll asks for the same page again: a
            // load-more moves page from 1 to 2, and a failure sets it back to 1. The page > 1
            // guard keeps it from going below 1.
            if (loadingMore && page > 1) {
                page--;
            }
            loadingMore = false;
            loadMoreAdapter.showEnd();
            loadMoreAdapter.notifyDataSetChanged();
            dismissLoading();
            if (refreshLayout.isRefreshing()) {
                refreshLayout.setRefreshing(false);
            }
            return;
        }
        if ("mine_action".equals(event.getAction()) && 8225 == event.getType() && 1 == event.getStatus()) {
            List<StatusMessage> tempList = (List<StatusMessage>) event.data;
            if (null != tempList && tempList.size() > 0) {
                // During pull-to-refresh the indicator is still on, so page 1 replaces the old
                // rows instead of being appended after them; a load-more response is appended.
                if (refreshLayout.isRefreshing() && bagList.size() > 0) {
                    bagList.clear();
                }
                bagList.addAll(tempList);
                // Resetting loadingMore here, as on a failed response, lets onLoadMore send its
                // next request.
                loadingMore = false;
                loadMoreAdapter.showEnd();
                emptyLayout.setVisibility(View.GONE);
            } else {
                // An empty first page means there is no data at all, so old rows are dropped; an
                // empty later page only marks the end and keeps what is already shown.
                if (page <= 1 && bagList.size() >= 1) {
                    bagList.clear();
                }
                loadMoreAdapter.hideFooter();
                emptyLayout.setVisibility(bagList.isEmpty() ? View.VISIBLE : View.GONE);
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
        bagList = new ArrayList<>();
    }

    @Override
    protected void initListeners() {
        super.initListeners();
        adapter.setOnWithdrawListener(new BagListAdapter.OnWithdrawClickListener() {
            @Override
            public void onWithdraw(String tip) {
                showTipPopup(tip);
            }
        });
        loadMoreAdapter.setLoadMoreListener(new LoadMoreAdapter.LoadMoreListener() {
            @Override
            public void onRetry() {

            }

            @Override
            public void onLoadMore() {
                // While a request is pending, a second trigger only resets the footer and sends
                // nothing.
                if (!loadingMore) {
                    loadingMore = true;
                    loadMoreAdapter.showLoading();
                    // An empty list means the first page has not loaded yet, so that page is
                    // requested again instead of skipping to page 2.
                    if (bagList.size() > 0) {
                        page++;
                    }
                    requestBagDetail();
                } else {
                    loadMoreAdapter.showEnd();
                }
            }
        });
        refreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // Restarts at page 1; onBusEvent clears the old rows because the refresh indicator
                // is still showing when the reply arrives.
                page = 1;
                requestBagDetail();
            }
        });
    }

    @Override
    protected int getContentLayoutId() {
        return R.layout.activity_bag_detail;
    }
}
