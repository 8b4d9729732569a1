package com.selsavia.android.yaya.ui.fragment;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.appframe.android.core.app.ApiResponse;
import com.selsavia.android.yaya.R;
import com.selsavia.android.yaya.domain.detail.Post;
import com.selsavia.android.yaya.domain.user.UserManager;
import com.selsavia.android.yaya.ui.adapter.TidingsAdapter;
import com.selsavia.android.yaya.ui.adapter.loadmore.LoadMoreAdapter;
import com.selsavia.android.yaya.ui.activity.group.TidingsDetailActivity;
import com.selsavia.android.yaya.ui.activity.group.TopicDetailActivity;
import com.selsavia.android.yaya.ui.activity.login.LoginActivity;
import com.selsavia.android.yaya.ui.activity.userquan.PostQuanActivity;
import com.selsavia.android.yaya.ui.base.BaseFragment;
import com.selsavia.android.yaya.ui.view.EmptyTextLayout;
import com.selsavia.android.yaya.ui.view.popup.ConfigurablePopup;
import com.selsavia.android.yaya.utils.Logger;
import com.selsavia.android.yaya.utils.SystemUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * Paged post list inside a load-more footer, with pull-to-refresh, a release popup and detail
 * screens opened for result.
 */
public class PlazaFragment extends BaseFragment{

    /**
     * Request codes that onActivityResult uses to tell the post screen and the detail screen
     * apart.
     */
    private final int requestPost = 1001;
    private final int requestDetail = 1002;

    RelativeLayout rootLayout;

    SwipeRefreshLayout refreshLayout;

    RecyclerView recyclerView;

    EmptyTextLayout emptyLayout;

    TidingsAdapter adapter;
    List<Post> posts;
    LoadMoreAdapter loadMoreAdapter;
    com.zhy.adapter.recyclerview.wrapper.EmptyWrapper headerWrapperAdapter;

    int page;
    boolean loading;

    ConfigurablePopup popupWindow;


    @Override
    protected int getLayoutId() {
        return R.layout.fragment_plaza;
    }

    @Override
    public void initViews(Bundle bundle, View rootView) {
        rootLayout = findView(rootLayout, rootView, R.id.id_fragment_plaza_root);
        refreshLayout = findView(refreshLayout, rootView, R.id.id_fragment_plaza_srl);
        recyclerView = findView(recyclerView, rootView, R.id.id_fragment_plaza_rv);
        recyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
        //设置刷新控件的颜色
        refreshLayout.setColorSchemeResources(android.R.color.holo_blue_bright,android.R.color.holo_green_light,
                android.R.color.holo_orange_light, android.R.color.holo_red_light);
        adapter = new TidingsAdapter(getContext(),posts,0);

        this.headerWrapperAdapter = new com.zhy.adapter.recyclerview.wrapper.EmptyWrapper(adapter);
        emptyLayout = new EmptyTextLayout(getContext());
        headerWrapperAdapter.setEmptyView(emptyLayout);

        // Adapter chain: TidingsAdapter, then the wrapper holding emptyLayout, then
        // LoadMoreAdapter. Notifications go to the outermost one.
        loadMoreAdapter = new LoadMoreAdapter(getContext(), headerWrapperAdapter);
        loadMoreAdapter.showEnd();
        recyclerView.setAdapter(loadMoreAdapter);
        
        //通知任务去获取帖子信息
        loadPosts();
    }

    @Override
    protected void initListeners(View rootView) {
        super.initListeners(rootView);
        rootView.findViewById(R.id.id_fragment_plaza_release).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Releasing a post requires credentials. Otherwise the login screen opens.
                if(UserManager.getInstance().hasCredentials()){
                    showReleasePopup();
                }
                else{
                    LoginActivity.start(false,"发贴");
                }
            }
        });
        
        adapter.setOnItemClickListener(new com.zhy.adapter.recyclerview.MultiItemTypeAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(View view, RecyclerView.ViewHolder holder, int position) {
                Intent intent = new Intent(getBaseActivity(),TidingsDetailActivity.class);
                Bundle bundle = new Bundle();
                // The whole Post is passed as a Serializable. The screen is opened for result so
                // that returning RESULT_OK reloads page 1.
                bundle.putSerializable("subject",posts.get(position));
                intent.putExtras(bundle);
                startActivityForResult(intent,requestDetail);
            }

            @Override
            public boolean onItemLongClick(View view, RecyclerView.ViewHolder holder, int position) {
                return false;
            }
        });
        
        adapter.setTopicClickListener(new TidingsAdapter.OnTopicClickListener() {
            @Override
            public void onTopicClick(String topicName) {
                TopicDetailActivity.start(false,topicName);
            }
        });

        loadMoreAdapter.setLoadMoreListener(new LoadMoreAdapter.LoadMoreListener() {
            @Override
            public void onLoadMore() {
                // The loading flag stops overlapping page requests. dispatchMessage clears it only
                // for a non-empty page or a type 2 response.
                if (!loading) {
                    loading = true;
                    loadMoreAdapter.showLoading();
                    // The page advances only once posts exist, so an empty first load asks for
                    // page 1 again. After page 1 has loaded, the next request asks for page 2.
                    if(posts.size()>0){
                        page++;
                    }
                    loadPosts();
                }
                else{
                    loadMoreAdapter.showEnd();
                }
            }

            @Override
            public void onRetry() {

            }
        });

        emptyLayout.getEmpText().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                loadPosts();
            }
        });

        refreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // Refresh goes back to page 1. It also reloads group messages, which only happens
                // with credentials.
                page = 1;
                loadPosts();
                loadTidings();
            }
        });
    }

    @Override
    public void dispatchMessage(ApiResponse response) {
        super.dispatchMessage(response);
        if("parent_child_action".equals(response.getAction()) && 4161 == response.getCode()){
            if(1 == response.getStatus()){
                List<Post> list = (List<Post>) response.data;
                if(list!=null && list.size()>0){
                    // Posts are cleared only while the refresh spinner is showing. A refresh
                    // therefore replaces the list, while load-more appends to it.
                    if(refreshLayout.isRefreshing() && posts.size()>0){
                        posts.clear();
                    }
                    posts.addAll(list);
                    loading = false;
                    loadMoreAdapter.showEnd();
                }
                else{
                    // An empty or null page hides the footer and shows the empty-data view.
                    loadMoreAdapter.hideFooter();
                    emptyLayout.showEmptyData();
                }
            }
            else if(2 == response.getStatus()){
                // Type 2 clears loading, so the next scroll can request again. A failed
                // load-more steps the page back so that page is asked for again.
                if(loading && page > 1){
                    page--;
                }
                loading = false;
                loadMoreAdapter.hideFooter();
                emptyLayout.showRefreshable();
            }
            // Notify the outermost adapter so the header and footer positions stay consistent.
            loadMoreAdapter.notifyDataSetChanged();
            if(refreshLayout.isRefreshing()){
                refreshLayout.setRefreshing(false);
            }
        }
    }

    @Override
    protected void initData() {
        posts = new ArrayList<>();
        page = 1;
    }

    //请求当前页的帖子数据
    private void loadPosts(){
        // Sends the current page number with the request. The response arrives in dispatchMessage.
        getBaseActivity().sendAction("parent_child_action",4161, 0L, page);
    }

    //已登录时请求群组消息
    private void loadTidings(){
        if(UserManager.getInstance().hasCredentials()){
            getBaseActivity().sendAction("group_action", 81, 0L);
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        Logger.debug("xjxjx","plaza result");
        getBaseActivity();
        // Only RESULT_OK triggers a reload. Cancelled screens leave the list as it is.
        if(Activity.RESULT_OK == resultCode){
            switch (requestCode){
                case requestPost:{
                    // The spinner is set first so dispatchMessage clears the old posts instead of
                    // appending page 1 after them.
                    refreshLayout.setRefreshing(true);
                    page = 1;
                    loadPosts();
                    break;
                }
                case requestDetail:{
                    refreshLayout.setRefreshing(true);
                    page = 1;
                    loadPosts();
                    break;
                }
                default:
                    break;
            }
        }
    }

    /**
     * Both options open PostQuanActivity under requestPost, with type 1 or type 2.
     */
    private void showReleasePopup(){
        popupWindow = new ConfigurablePopup.Builder(getContext())
                .setLayoutId(R.layout.popup_release_plaza)
                .setSize(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)
                .setBackgroundAlpha(0.2f)
                .setViewCallback(new ConfigurablePopup.PopupViewCallback() {
                    @Override
                    public void onViewReady(View view, final int layoutResId) {
                        final TextView picTv = (TextView) view.findViewById(R.id.id_popup_release_pic);
                        final TextView vidTv = (TextView) view.findViewById(R.id.id_popup_release_vid);
                        // This local rootLayout is the popup's own root and shadows the fragment
                        // field of the same name.
                        final LinearLayout rootLayout = (LinearLayout) view.findViewById(R.id.id_popup_release_root);
                        picTv.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                Intent intent = new Intent(getBaseActivity(), PostQuanActivity.class);
                                Bundle bundle = new Bundle();
                                bundle.putInt("type",1);
                                intent.putExtras(bundle);
                                startActivityForResult(intent, requestPost);

                                // Dismissed after the launch so the popup is gone when the result
                                // comes back.
                                popupWindow.dismiss();
                            }
                        });
                        vidTv.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                Intent intent = new Intent(getBaseActivity(), PostQuanActivity.class);
                                Bundle bundle = new Bundle();
                                bundle.putInt("type",2);
                                intent.putExtras(bundle);
                                startActivityForResult(intent,requestPost);
                                popupWindow.dismiss();
                            }
                        });

                        // Pads the popup's bottom by the navigation bar height so its options are
                        // not hidden behind a visible bar.
                        if(SystemUtils.isNavigationBarShown(getBaseActivity()) && SystemUtils.hasNavigationBar(getBaseActivity())){
                            rootLayout.setPadding(0,0,0, SystemUtils.getNavigationBarHeight(getBaseActivity()));
                        }
                    }
                }).setOutsideTouchable(true).create();
        // Anchored to the fragment's rootLayout field, not the popup's local view.
        popupWindow.showAtLocation(rootLayout, Gravity.BOTTOM,0,0);
    }
    
    
}
