package com.selsavia.android.yaya.ui.activity.timetree;

import android.os.Bundle;

import com.appframe.android.core.app.ApiResponse;
import com.appframe.android.core.app.ActivityLauncher;
import com.selsavia.android.yaya.ui.activity.common.other.ArticleListActivity;
import com.selsavia.android.yaya.ui.activity.common.other.CommnArticleActivity;

/**
 * 案例列表
 */

public class AnLiListActivity extends ArticleListActivity {

    /**
     * Starts the case list with its title, the parent id and type 11 in the bundle.
     */
    public static void start(boolean finish, String id) {
        Bundle bundle = new Bundle();
        bundle.putString("title", "案例");
        bundle.putString("id", id);
        bundle.putInt("type", 11);
        ActivityLauncher.getInstance().startActivityWithBundle(AnLiListActivity.class, finish, bundle, new int[0]);
    }

    @Override
    protected void onItemClick(int position) {
        CommnArticleActivity.start(false, items.get(position).getId(), type);
    }

    @Override
    public void onRequestResult(ApiResponse message) {
        super.onRequestResult(message);
        if ("tree_action".equals(message.getAction())) {
            // Only replies to the request made in loadData, action tree_action with code 33, are
            // handled as list data. The two values must stay in step.
            if (33 == message.getCode()) {
                handleListResult(message);
            }
        }
    }

    @Override
    protected void loadData() {
        // Requests one page of the list for id.
        sendRequest("tree_action", 33, 0L, id, page);
    }
}
