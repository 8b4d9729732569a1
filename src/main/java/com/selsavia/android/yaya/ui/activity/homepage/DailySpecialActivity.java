/*
 * Paged list of daily special training items (SceneItem) built on BaseListActivity. loadData
 * requests a page with code 33, and matching responses are handed back to the base class through
 * handleListResult.
 */
package com.selsavia.android.yaya.ui.activity.homepage;

import android.os.Bundle;

import com.appframe.android.core.app.ApiResponse;
import com.appframe.android.core.app.ActivityLauncher;
import com.selsavia.android.yaya.R;
import com.selsavia.android.yaya.domain.model.course.SceneItem;
import com.selsavia.android.yaya.ui.activity.common.BaseListActivity;
import com.selsavia.android.yaya.ui.adapter.homepage.DailySpecialAdapter;

/**
 *每日特训界面
 */

public class DailySpecialActivity extends BaseListActivity<SceneItem> {
    DailySpecialAdapter adapter;

    public static void start(boolean isFinish) {
        ActivityLauncher.getInstance().startActivity(DailySpecialActivity.class, isFinish);
    }

    @Override
    protected void initView(Bundle savedInstanceState) {
        // The adapter is built over the base class's dataList and handed over through setAdapter
        // before super.initView runs.
        adapter = new DailySpecialAdapter(this, dataList);
        setAdapter(adapter);
        super.initView(savedInstanceState);
        setTitleText(getString(R.string.label_traniningCamp_fragment_daily));
    }

    @Override
    public void onEventMessage(ApiResponse event) {
        super.onEventMessage(event);
        if ("home_action".equals(event.getFunction())) {
            if (33 == event.getCode()) {
                handleListResult(event);
            }
        }
    }

    @Override
    protected void onItemClicked(int position) {

    }

    @Override
    protected void loadData() {
        // Sends the current page number from the base class with code 33; onEventMessage routes
        // the code 33 reply to handleListResult.
        sendRequest("home_action", 33, 0L, Integer.valueOf(page));
    }

}
