/*
 * Paged list of the user's own courses, built on BaseListActivity. loadData requests a page with
 * code 8225, the reply fills the list through handleListResult, and tapping a course opens
 * CourseDetailActivity for its id.
 */
package com.selsavia.android.yaya.ui.activity.homepage;

import android.os.Bundle;

import com.appframe.android.core.app.ApiResponse;
import com.appframe.android.core.app.ActivityLauncher;
import com.selsavia.android.yaya.domain.model.course.CourseDetail;
import com.selsavia.android.yaya.ui.activity.common.BaseListActivity;
import com.selsavia.android.yaya.ui.adapter.homepage.MyCourseAdapter;

/**
 * 我的课程
 */

public class MyCourseActivity extends BaseListActivity<CourseDetail> {
    MyCourseAdapter adapter;

    public static void start(boolean isFinish) {
        ActivityLauncher.getInstance().startActivity(MyCourseActivity.class, isFinish);
    }

    @Override
    protected void initView(Bundle savedInstanceState) {
        adapter = new MyCourseAdapter(this, dataList);
        // Sets the adapter's added flag to true for the whole list; CourseDetailActivity sets the
        // same flag from the course's isAdded.
        adapter.setAdded(true);
        setAdapter(adapter);
        super.initView(savedInstanceState);
        setTitleText("我的课程");
    }

    @Override
    public void onEventMessage(ApiResponse event) {
        super.onEventMessage(event);
        if ("home_action".equals(event.getFunction())) {
            if (8225 == event.getCode()) {
                handleListResult(event);
                // The refresh indicator is stopped after every 8225 reply, whatever its status.
                refreshLayout.setRefreshing(false);
            }
        }
    }

    @Override
    protected void onItemClicked(int position) {
        // position indexes dataList directly, with no header offset, and the course's id is passed
        // as the detail screen's "id" extra.
        CourseDetailActivity.start(false, dataList.get(position).getId());
    }

    @Override
    protected void loadData() {
        sendRequest("home_action", 8225, 0L, Integer.valueOf(page));
    }

}
