/*
 * Lists user posts a page at a time from parent_child_action requests with code 4161, with
 * pull-to-refresh, load-more and an empty or error view. page and loading are shared between the
 * request side (refresh, load-more, retry, return from other screens) and onActionResult.
 * onActionResult appends to or replaces the list and rolls page back when a request fails. Whether
 * a result replaces or extends the list depends only on whether the refresh spinner is showing
 * when it arrives. sceneName is only forwarded to the post-creation screen.
 */
package com.selsavia.android.yaya.ui.activity.parentchild;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.appframe.android.core.app.ApiResponse;
import com.appframe.android.core.app.ActivityLauncher;
import com.selsavia.android.yaya.R;
import com.selsavia.android.yaya.domain.detail.Post;
import com.selsavia.android.yaya.ui.activity.common.BaseTitleActivity;
import com.selsavia.android.yaya.ui.activity.userquan.MomentDetailActivity;
import com.selsavia.android.yaya.ui.activity.userquan.PostQuanActivity;
import com.selsavia.android.yaya.ui.adapter.loadmore.LoadMoreAdapter;
import com.selsavia.android.yaya.ui.adapter.TidingsAdapter;
import com.selsavia.android.yaya.ui.view.EmptyTextLayout;
import com.zhy.adapter.recyclerview.MultiItemTypeAdapter;
import com.zhy.adapter.recyclerview.wrapper.EmptyWrapper;

import java.util.ArrayList;
import java.util.List;

public class UserQuanActivity extends BaseTitleActivity {
    private SwipeRefreshLayout refreshLayout;
    private RecyclerView rvSubjects;
    private TextView tvPost;
    EmptyTextLayout emptyLayout;
    TidingsAdapter adapter;
    LoadMoreAdapter loadMoreAdapter;
    EmptyWrapper emptyWrapper;
    List<Post> subjects;
    String sceneName;
    /**
     * The 1-based page sent with each request. Load-more raises it, refresh resets it to 1, and a
     * failed load-more lowers it again.
     */
    int page;
    /**
     * Only load-more sets this flag. It blocks overlapping load-more requests but not refresh or
     * retry.
     */
    boolean loading;
    private final int requestPost = 1001;
    private final int requestDetail = 1002;

    public static void start(boolean finishSelf, String sceneName) {
        Bundle bundle = new Bundle();
        bundle.putString("sceneName", sceneName);
        ActivityLauncher.getInstance().start(UserQuanActivity.class, finishSelf, bundle, new int[0]);
    }

    @Override
    protected void initView(Bundle savedInstanceState) {
        super.initView(savedInstanceState);
        setTitleText("用户圈");
        refreshLayout = findView(refreshLayout, R.id.id_activity_user_quan_srf);
        rvSubjects = findView(rvSubjects, R.id.id_activity_user_quan_rv);
        tvPost = findView(tvPost, R.id.id_activity_user_quan_fabu);
        refreshLayout.setColorSchemeResources(android.R.color.holo_blue_bright, android.R.color.holo_green_light,
                android.R.color.holo_orange_light, android.R.color.holo_red_light);
        rvSubjects.setLayoutManager(new LinearLayoutManager(this));

        // subjects must already exist from initData, because results are added to this same list.
        adapter = new TidingsAdapter(this, subjects, 0);
        emptyWrapper = new EmptyWrapper<>(adapter);

        emptyLayout = new EmptyTextLayout(this);
        emptyWrapper.setEmptyView(emptyLayout);

        // Adapter chain: TidingsAdapter inside EmptyWrapper inside LoadMoreAdapter. The outermost
        // one is set on the RecyclerView and is the one notified after results.
        loadMoreAdapter = new LoadMoreAdapter<>(this, emptyWrapper);
        loadMoreAdapter.showIdle();

        rvSubjects.setAdapter(loadMoreAdapter);

        loadSubjects();
    }

    @Override
    public void onActionResult(ApiResponse alarmMessage) {
        super.onActionResult(alarmMessage);
        if ("parent_child_action".equals(alarmMessage.getAction())) {
            if (4161 == alarmMessage.getCode()) {
                if (1 == alarmMessage.getStatus()) {
                    List<Post> result = (List<Post>) alarmMessage.data;
                    if (result != null && result.size() > 0) {
                        // A result that arrives during a refresh replaces the list: old items are
                        // cleared before page 1 is appended. Outside a refresh, items are appended
                        // to what is already there.
                        if (refreshLayout.isRefreshing() && subjects.size() > 0) {
                            subjects.clear();
                        }
                        subjects.addAll(result);
                        loading = false;
                        loadMoreAdapter.showIdle();
                    } else {
                        // An empty page ends paging: the footer shows no more and the empty view
                        // is shown. During a refresh, the old list is cleared first.
                        if (refreshLayout.isRefreshing()) {
                            subjects.clear();
                        }
                        loading = false;
                        loadMoreAdapter.showNoMore();
                        emptyLayout.showEmptyView();
                    }
                } else if (2 == alarmMessage.getStatus()) {
                    // A failure undoes a load-more's page increment. If page 3 fails, page returns
                    // to 2, so the next load-more asks for 3 again. Page 1 is never decremented.
                    if (loading && page > 1) {
                        page--;
                    }
                    loading = false;
                    emptyLayout.showErrorView();
                }
                // The outermost adapter is notified first. The spinner is stopped only afterwards,
                // because the checks above depend on isRefreshing.
                loadMoreAdapter.notifyDataSetChanged();
                if (refreshLayout.isRefreshing()) {
                    refreshLayout.setRefreshing(false);
                }
            }
        }
    }

    @Override
    protected void initData(Bundle savedInstanceState) {
        super.initData(savedInstanceState);
        Bundle bundle = getIntent().getExtras();
        sceneName = bundle.getString("sceneName");
        subjects = new ArrayList<>();
        page = 1;
    }

    @Override
    protected int getContentLayoutId() {
        return R.layout.activity_user_quan;
    }

    private void loadSubjects() {
        sendAction("parent_child_action", 4161,
                0, page);
    }

    @Override
    protected void initListener() {
        super.initListener();
        tvPost.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(UserQuanActivity.this, PostQuanActivity.class);
                Bundle bundle = new Bundle();
                bundle.putString("sceneName", sceneName);
                intent.putExtras(bundle);
                // The result is handled in onActivityResult, which reloads from page 1 on
                // RESULT_OK.
                startActivityForResult(intent, requestPost);
            }
        });
        adapter.setOnItemClickListener(new MultiItemTypeAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(View view, RecyclerView.ViewHolder holder, int position) {
                Intent intent = new Intent(UserQuanActivity.this, MomentDetailActivity.class);
                Bundle bundle = new Bundle();
                // Post must be Serializable for this extra to be marshalled.
                bundle.putSerializable("subject", subjects.get(position));
                intent.putExtras(bundle);
                startActivityForResult(intent, requestDetail);
            }

            @Override
            public boolean onItemLongClick(View view, RecyclerView.ViewHolder holder, int position) {
                return false;
            }
        });
        loadMoreAdapter.setOnLoadListener(new LoadMoreAdapter.OnLoadListener() {
            @Override
            public void onRetry() {

            }

            @Override
            public void onLoadMore() {
                if (!loading) {
                    loading = true;
                    loadMoreAdapter.showLoading();
                    // page advances only when the list already has items. With an empty list,
                    // load-more requests the current page again.
                    if (subjects.size() > 0) {
                        page++;
                    }
                    UserQuanActivity.this.loadSubjects();
                } else {
                    loadMoreAdapter.showIdle();
                }
            }
        });
        emptyLayout.getEmpText().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Retrying from the empty or error text repeats the current page, without changing
                // page or the spinner.
                UserQuanActivity.this.loadSubjects();
            }
        });
        refreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                page = 1;
                UserQuanActivity.this.loadSubjects();
            }
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == RESULT_OK) {
            if (requestCode == requestPost) {
                // Calling setRefreshing(true) from code does not trigger the refresh listener, so
                // the request is sent directly. The spinner is still needed because onActionResult
                // uses it to replace the list rather than append. Both request codes reload the
                // same way.
                refreshLayout.setRefreshing(true);
                page = 1;
                loadSubjects();
            } else if (requestCode == requestDetail) {
                refreshLayout.setRefreshing(true);
                page = 1;
                loadSubjects();
            }
        }
    }
}
