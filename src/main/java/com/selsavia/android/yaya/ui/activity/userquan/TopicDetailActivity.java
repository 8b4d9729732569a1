/*
 * Shows a topic page as a pull-to-refresh list, with a header view above a list of posts; tapping
 * a post opens MomentDetailActivity. initViews builds the adapter chain and must run before
 * initListeners, which attaches the click listener to the innermost adapter. start passes the
 * topic id under the "id" key.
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
import com.selsavia.android.yaya.ui.trends.TrendsAdapter;
import com.zhy.adapter.recyclerview.MultiItemTypeAdapter;
import com.zhy.adapter.recyclerview.wrapper.HeaderAndFooterWrapper;

import java.util.ArrayList;
import java.util.List;

public class TopicDetailActivity extends TitleBarActivity {
    private SwipeRefreshLayout refreshLayout;
    private RecyclerView recyclerView;

    private TrendsAdapter topicAdapter;
    private HeaderAndFooterWrapper headerWrapper;
    private HeaderAndFooterWrapper rootAdapter;

    View headerView;

    public static void start(boolean animated, String topicId) {
        Bundle extras = new Bundle();
        extras.putString("id", topicId);

        ActivityLauncher.getInstance().launch(TopicDetailActivity.class, animated, extras, new int[0]);
    }

    @Override
    protected int getContentLayoutId() {
        return R.layout.activity_topic_detail;
    }

    @Override
    protected void initViews(Bundle savedInstanceState) {
        super.initViews(savedInstanceState);

        setTitle("话题详情");
        refreshLayout = findView(refreshLayout, R.id.id_activity_topic_srl);
        recyclerView = findView(recyclerView, R.id.id_activity_topic_rv);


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

        topicAdapter = new TrendsAdapter(this, posts);

        // The header wrapper places head_topic above the posts.
        headerWrapper = new HeaderAndFooterWrapper<RecyclerView.Adapter>(topicAdapter);
        headerView = LayoutInflater.from(this).inflate(R.layout.head_topic, null, false);
        headerWrapper.addHeaderView(headerView);

        // A second wrapper holds the header wrapper; no header or footer is added to it here, and
        // it is the adapter the list shows.
        rootAdapter = new HeaderAndFooterWrapper<RecyclerView.Adapter>(headerWrapper);
        recyclerView.setAdapter(rootAdapter);
    }

    @Override
    protected void initAfterCreate(Bundle savedInstanceState) {
        super.initAfterCreate(savedInstanceState);
    }

    @Override
    protected void initListeners() {
        super.initListeners();

        // The listener sits on the inner TrendsAdapter, not on the wrappers given to the list.
        topicAdapter.setOnItemClickListener(new MultiItemTypeAdapter.OnItemClickListener() {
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
