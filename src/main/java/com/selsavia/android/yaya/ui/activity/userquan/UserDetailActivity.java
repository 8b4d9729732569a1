/*
 * Shows a user page as a pull-to-refresh list: a header view above the user's posts, with a
 * load-more adapter around them; tapping a post opens MomentDetailActivity. start passes the user
 * id under the "id" key. initViews builds the adapter chain and must run before initListeners,
 * which attaches the click listener to the inner UserTrendsAdapter.
 */
package com.selsavia.android.yaya.ui.activity.userquan;

import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;

import com.appframe.android.core.app.ActivityLauncher;
import com.selsavia.android.yaya.R;
import com.selsavia.android.yaya.domain.detail.Post;
import com.selsavia.android.yaya.ui.activity.common.TitleBarActivity;
import com.selsavia.android.yaya.ui.adapter.loadmore.LoadMoreAdapter;
import com.selsavia.android.yaya.ui.trends.UserTrendsAdapter;
import com.zhy.adapter.recyclerview.MultiItemTypeAdapter;
import com.zhy.adapter.recyclerview.wrapper.HeaderAndFooterWrapper;

import java.util.ArrayList;
import java.util.List;

public class UserDetailActivity extends TitleBarActivity {
    private SwipeRefreshLayout refreshLayout;
    private RecyclerView recyclerView;

    private UserTrendsAdapter userAdapter;

    private LoadMoreAdapter loadMoreAdapter;
    private HeaderAndFooterWrapper headerWrapper;

    View headerView;

    public static void start(boolean animated, String userId) {
        Bundle extras = new Bundle();
        extras.putString("id", userId);

        ActivityLauncher.getInstance().launch(UserDetailActivity.class, animated, extras, new int[0]);
    }

    @Override
    protected int getContentLayoutId() {
        return R.layout.activity_user_detail;
    }

    @Override
    protected void initViews(Bundle savedInstanceState) {
        super.initViews(savedInstanceState);

        setTitle("用户详情");
        refreshLayout = findView(refreshLayout, R.id.id_activity_user_srl);
        recyclerView = findView(recyclerView, R.id.id_activity_article_user_detail_rv);

        // The refresh spinner cycles through these four colors.
        refreshLayout.setColorSchemeResources(android.R.color.holo_blue_bright,
                android.R.color.holo_green_light,
                android.R.color.holo_orange_light,
                android.R.color.holo_red_light);

        recyclerView.setLayoutManager(new LinearLayoutManager(this));

        // Three blank Post objects fill the list.
        List<Post> posts = new ArrayList<>();
        posts.add(new Post());
        posts.add(new Post());
        posts.add(new Post());

        userAdapter = new UserTrendsAdapter(this, posts);

        // The header wrapper places head_user_detail above the posts.
        headerWrapper = new HeaderAndFooterWrapper<RecyclerView.Adapter>(userAdapter);
        headerView = LayoutInflater.from(this).inflate(R.layout.head_user_detail, null, false);
        headerWrapper.addHeaderView(headerView);

        // LoadMoreAdapter wraps the header wrapper and is put in its end state at once, before any
        // page is loaded; it is the adapter the list shows.
        loadMoreAdapter = new LoadMoreAdapter(this, headerWrapper);
        loadMoreAdapter.showEnd();
        recyclerView.setAdapter(loadMoreAdapter);
    }

    @Override
    protected void initAfterCreate(Bundle savedInstanceState) {
        super.initAfterCreate(savedInstanceState);
    }

    @Override
    protected void initListeners() {
        super.initListeners();

        userAdapter.setOnItemClickListener(new MultiItemTypeAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(View view, RecyclerView.ViewHolder holder, int position) {
                // Each tap opens the detail screen with a new, empty Post, whatever position was
                // tapped.
                MomentDetailActivity.start(false, new Post());
            }

            @Override
            public boolean onItemLongClick(View view, RecyclerView.ViewHolder holder, int position) {
                return false;
            }
        });

        refreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {

            }
        });
    }
}
