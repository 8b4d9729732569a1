/*
 * Pages through the list of stage summaries on top of BaseListActivity. loadData requests page
 * pageIndex with type 16417, and onEvent passes the matching responses to handleEvent. Tapping an
 * item opens GuanqiaPathActivity for its id and also sends a 16433 request with that id.
 */
package com.selsavia.android.yaya.ui.activity.homepage.guanqia;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;

import com.appframe.android.core.app.ApiResponse;
import com.appframe.android.core.app.ActivityLauncher;
import com.selsavia.android.yaya.R;
import com.selsavia.android.yaya.domain.entity.home.GuanqiaSummary;
import com.selsavia.android.yaya.ui.adapter.home.guanqia.GuanqiaListAdapter;
import com.selsavia.android.yaya.ui.activity.common.BaseListActivity;

/**
 * 家长训练营列表
 */
public class GuanqiaListActivity extends BaseListActivity<GuanqiaSummary> {

    private GuanqiaListAdapter mAdapter;

    public static void start(boolean anim) {
        ActivityLauncher.getInstance().open(GuanqiaListActivity.class, anim);
    }

    @Override
    protected void onItemClick(int position) {
        GuanqiaPathActivity.start(false, items.get(position).getId());
        request("home_action", 16433, 0L, items.get(position).getId());
    }

    @Override
    protected void initViews(Bundle savedInstanceState) {
        mAdapter = new GuanqiaListAdapter(this, items);
        headerAdapter = new com.zhy.adapter.recyclerview.wrapper.HeaderAndFooterWrapper<>(mAdapter);

        // The footer is inflated without a parent and given to the headerAndFooter wrapper
        // headerAdapter around mAdapter.
        View footerView = LayoutInflater.from(this).inflate(R.layout.item_guanqia_list_foot, null);
        headerAdapter.b(footerView);

        setAdapter(mAdapter);
        super.initViews(savedInstanceState);
        setTitleText("家长训练营");
    }

    @Override
    protected void loadData() {
        request("home_action", 16417, 0L, pageIndex);
    }

    @Override
    public void onEvent(ApiResponse event) {
        super.onEvent(event);
        // Only list-page responses reach handleEvent. The 16433 response gets no handling beyond
        // super.
        if (("home_action".equals(event.getAction()) && 16417 == event.getType())) {
            handleEvent(event);
        }
    }
}
