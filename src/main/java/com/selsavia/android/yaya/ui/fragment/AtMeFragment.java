package com.selsavia.android.yaya.ui.fragment;

import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.appframe.android.core.app.ApiResponse;
import com.selsavia.android.yaya.R;
import com.selsavia.android.yaya.domain.event.CountFlag;
import com.selsavia.android.yaya.domain.event.FlagWrapper;
import com.selsavia.android.yaya.domain.model2.ArticleInfo;
import com.selsavia.android.yaya.domain.user.UserManager;
import com.selsavia.android.yaya.ui.activity.group.TidingsDetailActivity;
import com.selsavia.android.yaya.ui.activity.login.LoginActivity;
import com.selsavia.android.yaya.ui.adapter.AboutMeAdapter;
import com.selsavia.android.yaya.ui.base.BaseFragment;
import com.selsavia.android.yaya.ui.view.EmptyTextLayout;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * Lists the responses to the "group_action" 81 request. Without credentials it shows a login
 * prompt instead of the list. The unread count is shared through CountFlag events.
 */
public class AtMeFragment extends BaseFragment{

    SwipeRefreshLayout refreshLayout;

    RecyclerView recyclerView;

    TextView loginText;

    TextView tipText;

    EmptyTextLayout emptyLayout;

    AboutMeAdapter adapter;
    com.zhy.adapter.recyclerview.wrapper.EmptyWrapper wrapperAdapter;
    List<ArticleInfo> items;
    int unreadCount;

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_atme;
    }

    @Override
    public void initViews(Bundle bundle, View rootView) {
        refreshLayout = findView(refreshLayout, rootView, R.id.id_fragment_atme_srl);
        recyclerView = findView(recyclerView, rootView, R.id.id_fragment_atme_rv);
        loginText = findView(loginText, rootView, R.id.id_fragment_atme_login);
        tipText = findView(tipText, rootView, R.id.id_fragment_atme_tip);

        recyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
        //设置刷新控件的颜色
        refreshLayout.setColorSchemeResources(android.R.color.holo_blue_bright,android.R.color.holo_green_light,
                android.R.color.holo_orange_light, android.R.color.holo_red_light);

        // items is created in initData and must already be non-null when the adapter is built
        // here.
        adapter = new AboutMeAdapter(getContext(),items);

        this.wrapperAdapter = new com.zhy.adapter.recyclerview.wrapper.EmptyWrapper(adapter);
        emptyLayout = new EmptyTextLayout(getContext());
        wrapperAdapter.setEmptyView(emptyLayout);

        recyclerView.setAdapter(wrapperAdapter);

        // Without credentials the list is hidden and the login prompt is shown. onMessageEvent
        // switches this back.
        if(UserManager.getInstance().hasCredentials()){
            loadData();
        }
        else{
            loginText.setVisibility(View.VISIBLE);
            tipText.setVisibility(View.VISIBLE);
            refreshLayout.setVisibility(View.GONE);
        }
    }
    
    @Override
    protected void initListeners(View rootView) {
        super.initListeners(rootView);
        adapter.setOnItemClickListener(new com.zhy.adapter.recyclerview.MultiItemTypeAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(View view, RecyclerView.ViewHolder holder, int position) {
                TidingsDetailActivity.start(false,items.get(position).getSubjectId());
                // Only an unread item changes state, so each article lowers unreadCount once,
                // however often it is tapped.
                if(!items.get(position).isRead()){
                    items.get(position).setRead(true);
                    wrapperAdapter.notifyDataSetChanged();
                    UserManager.getInstance().addReadMessage(items.get(position).getArticleId());
                    // The pre-decrement posts the new value. For example, with 3 unread, tapping
                    // one unread item posts 2.
                    EventBus.getDefault().post(new CountFlag(--unreadCount));
                }
            }

            @Override
            public boolean onItemLongClick(View view, RecyclerView.ViewHolder holder, int position) {
                return false;
            }
        });
        
        refreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                loadData();
            }
        });

        emptyLayout.getEmpText().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                loadData();
            }
        });
        loginText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                LoginActivity.start(false,"@我");
            }
        });
    }
    
    @Override
    public void dispatchMessage(ApiResponse response) {
        super.dispatchMessage(response);
        // Type 1 carries the article list. Type 2 only switches the empty view to its refreshable
        // state.
        if("group_action".equals(response.getAction()) && 81 == response.getCode()){
            if(1 == response.getStatus()){
                List<ArticleInfo> tidingsList = (List<ArticleInfo>) response.data;
                // A null or empty list leaves the current items in place and shows the no-message
                // state.
                if(tidingsList!=null && tidingsList.size()>0){
                    if(items.size()>0){
                        items.clear();
                    }
                    items.addAll(tidingsList);
                }
                else{
                    emptyLayout.showNoMessage();
                }
                // The count from the response replaces any local decrements made since the last
                // load.
                unreadCount = response.getUnreadCount();
                EventBus.getDefault().post(new CountFlag(unreadCount));
            }
            else if(2 == response.getStatus()){
                emptyLayout.showRefreshable();
            }
            wrapperAdapter.notifyDataSetChanged();
            if(refreshLayout.isRefreshing()){
                refreshLayout.setRefreshing(false);
            }

        }
    }
    
    @Override
    protected void initData() {
        items = new ArrayList<>();
        // Registered here and unregistered in onDestroy. Keep the two calls paired.
        EventBus.getDefault().register(this);
    }

    @Override
    public void onDestroy() {
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }


    /**
     * Runs on the main thread because it changes view visibility.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(FlagWrapper wrapper){
        // A true flag loads data and swaps the login prompt for the list. A null or false flag
        // does nothing.
        if(wrapper != null && wrapper.isFlag()){
            loadData();
            loginText.setVisibility(View.GONE);
            tipText.setVisibility(View.GONE);
            refreshLayout.setVisibility(View.VISIBLE);
        }
    }

    private void loadData(){
        getBaseActivity().sendAction("group_action",81,0L);
    }
}
