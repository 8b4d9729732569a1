/*
 * Shows a paged list of UserShow items for the masterType passed in the arguments, fetched through
 * the host activity's sendRequest with action "find_action" and code 33. Replies arrive through
 * dispatchMessage, which appends them to items, the list the DaRenAdapter reads. That adapter is
 * wrapped in an EmptyWrapper for the retry view and a LoadMoreAdapter for the footer. page and
 * loading keep one load-more request in flight at a time, and EventBus CodedMessage events with
 * offset 8 update favorite and view counts in place.
 */
package com.selsavia.android.yaya.ui.find;

import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.appframe.android.core.app.ApiResponse;
import com.selsavia.android.yaya.R;
import com.selsavia.android.yaya.domain.event.CodedMessage;
import com.selsavia.android.yaya.domain.model.series.UserShow;
import com.selsavia.android.yaya.ui.activity.common.other.CommnArticleActivity;
import com.selsavia.android.yaya.ui.adapter.series.DaRenAdapter;
import com.selsavia.android.yaya.ui.adapter.loadmore.LoadMoreAdapter;
import com.selsavia.android.yaya.ui.base.BaseFragment;
import com.zhy.adapter.recyclerview.MultiItemTypeAdapter;
import com.zhy.adapter.recyclerview.wrapper.EmptyWrapper;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * @purpose 达人列表
 */

public class DarenFragment extends BaseFragment {

    private RecyclerView recyclerView;
    private TextView emptyText;
    private DaRenAdapter adapter;
    EmptyWrapper headerAdapter;
    LoadMoreAdapter loadMoreAdapter;
    /**
     * Created in initData and handed to the adapter in initViews; later appends go into this same
     * list, so a notify is enough to show them.
     */
    List<UserShow> items;
    String masterType;
    /**
     * Starts at 1; raised before a load-more request and lowered again if that request fails.
     */
    int page;
    /**
     * True while a load-more request is outstanding; it stays true after an empty page, so later
     * scrolls only show the end footer.
     */
    boolean loading;

    public static DarenFragment newInstance(String params) {
        Bundle args = new Bundle();
        args.putString("masterType", params);
        DarenFragment fragment = new DarenFragment();
        fragment.setArguments(args);
        return fragment;
    }

    private void requestData() {
        // Requests the current page for masterType; dispatchMessage matches the reply by the same
        // action and code.
        getBaseActivity().sendRequest("find_action", 33, 0L
                , Integer.valueOf(page)
                , masterType);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_daren;
    }

    @Override
    public void initViews(Bundle savedInstanceState, View view) {
        recyclerView = findView(recyclerView, view, R.id.id_daren_fragment_lv);
        recyclerView.setLayoutManager(new LinearLayoutManager(getBaseActivity()));

        adapter = new DaRenAdapter(getBaseActivity(), items);
        headerAdapter = new EmptyWrapper(adapter);
        View headView = LayoutInflater.from(getBaseActivity()).inflate(R.layout.item_empty, null);
        emptyText = (TextView) headView.findViewById(R.id.id_empty_item_tv);
        headerAdapter.setEmptyView(headView);

        loadMoreAdapter = new LoadMoreAdapter(getBaseActivity(), headerAdapter);
        loadMoreAdapter.showEnd();
        recyclerView.setAdapter(loadMoreAdapter);
        initDialog(R.style.LoadingDialog);
        // The first page is requested right away, behind a dialog that cannot be cancelled.
        showLoading();
        requestData();
    }

    @Override
    protected void initListeners(View view) {
        super.initListeners(view);

        adapter.setOnItemClickListener(new MultiItemTypeAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(View view, RecyclerView.ViewHolder holder, int position) {
                CommnArticleActivity.start(false,
                        adapter.getDatas().get(position).getId(),
                        8,
                        adapter.getDatas().get(position).getTitle(),
                        adapter.getDatas().get(position).getPicUrl(),
                        adapter.getDatas().get(position).getUserName(),
                        adapter.getDatas().get(position).getHeadPortrait(),
                        adapter.getDatas().get(position).isFavorited());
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
                //加载更多
                if (!loading) {
                    loading = true;
                    loadMoreAdapter.showLoading();
                    // With nothing loaded yet the page stays as it is, so after an empty or failed
                    // first load the next scroll asks for page 1 again instead of skipping it.
                    if (items.size() > 0) {
                        page++;
                    }
                    requestData();
                } else {
                    loadMoreAdapter.showEnd();
                }
            }
        });

        emptyText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Tapping the empty view retries the same page without touching loading or page.
                showLoading();
                requestData();
            }
        });
    }

    @Override
    public void dispatchMessage(ApiResponse response) {
        super.dispatchMessage(response);

        // Other actions or codes are skipped here, but super has already forwarded the response to
        // child fragments.
        if (!"find_action".equals(response.getAction()) ||
                33 != response.getCode()) {
            //不是当前页面需要的消息处理
            return;
        }

        if (1 == response.getStatus()) {
            //刷新数据
            if (masterType.equals(response.getTag())) {
                List<UserShow> userShows = (List<UserShow>) response.data;
                if (userShows != null && userShows.size() > 0) {
                    items.addAll(userShows);
                    loading = false;
                    loadMoreAdapter.showEnd();
                } else {
                    //已经全部加载完成
                    loadMoreAdapter.hideFooter();
                }
                loadMoreAdapter.notifyDataSetChanged();
            }
        } else if (2 == response.getStatus()) {
            // Undoes the page++ of a failed load-more; for example, a failure while fetching page
            // 3 sets page back to 2, so the next scroll asks for 3 again.
            if (loading && items.size() > 0) {
                page--;
            }
            loading = false;
        }

        // The dialog closes after any status for this action and code, even when the tag did not
        // match.
        dismissDialog();
    }

    @Override
    protected void initData() {
        masterType = getArguments().getString("masterType");
        page = 1;
        items = new ArrayList<>();
        // Registered in onCreate and unregistered in onDestroy, so the subscription spans the
        // fragment's whole life.
        EventBus.getDefault().register(this);
    }

    @Override
    public void onDestroy() {
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(CodedMessage event) {
        if (event == null || 8 != event.getOffset())
            return;

        // Only the first item whose id equals the event message changes: id 1 adds level to
        // shouCount and id 2 adds it to viewCount, so a level of -1 lowers the count by one.
        for (UserShow show : adapter.getDatas()) {
            if (event.getMessage().equals(show.getId())) {
                if (event.getId() == 1) {
                    show.setShouCount(show.getShouCount() + event.getLevel());
                } else if (event.getId() == 2) {
                    show.setViewCount(show.getViewCount() + event.getLevel());
                }
                break;
            }
        }
        loadMoreAdapter.notifyDataSetChanged();
    }
}
