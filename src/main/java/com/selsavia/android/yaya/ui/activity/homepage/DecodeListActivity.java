/*
 * Lists subjects in pages through ListActivity. loadData sends "home_action" request 8273 for the
 * current page, and onBusEvent passes the matching reply to onDataLoaded and hides the empty
 * layout. Tapping a row opens DecodeCourseActivity with that subject's id.
 */
package com.selsavia.android.yaya.ui.activity.homepage;

import android.os.Bundle;

import com.appframe.android.core.app.ApiResponse;
import com.appframe.android.core.app.ActivityLauncher;
import com.selsavia.android.yaya.domain.model.Subject;
import com.selsavia.android.yaya.ui.activity.common.ListActivity;
import com.selsavia.android.yaya.ui.adapter3.DecodeAdapter;

public class DecodeListActivity extends ListActivity<Subject> {

    DecodeAdapter adapter4;

    public static void start(boolean finished) {
        ActivityLauncher.getInstance().launch(DecodeListActivity.class, finished);
    }

    @Override
    protected void initViews(Bundle savedInstanceState) {
        // The adapter is built on the shared items list and set before super.initViews runs.
        adapter4 = new DecodeAdapter(this, items);
        setAdapter(adapter4);
        super.initViews(savedInstanceState);
        this.setTitle("解读课程");
    }

    @Override
    public void onBusEvent(ApiResponse response) {
        super.onBusEvent(response);
        if ("home_action".equals(response.getAction())) {
            if (8273 == response.getRequestCode()) {
                onDataLoaded(response);
                emptyLayout.hide();
            }
        }
    }

    @Override
    protected void onItemClick(int pos) {
        // pos indexes items directly, and the subject's id becomes the course id
        // DecodeCourseActivity loads.
        DecodeCourseActivity.start(false, items.get(pos).getId());
    }

    @Override
    protected void loadData() {
        sendRequest("home_action", 8273, 0L, page);
    }
}
