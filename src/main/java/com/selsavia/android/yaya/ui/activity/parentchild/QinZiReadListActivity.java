package com.selsavia.android.yaya.ui.activity.parentchild;

import android.os.Bundle;

import com.appframe.android.core.app.ApiResponse;
import com.appframe.android.core.app.ActivityLauncher;
import com.selsavia.android.yaya.ui.activity.common.other.ArticleListActivity;
import com.selsavia.android.yaya.ui.activity.common.other.CommnArticleActivity;

/**
 * 亲子英语解读
 */
public class QinZiReadListActivity extends ArticleListActivity {
    /**
     * Opens the shared article list screen with this list's title and type 5 in the bundle.
     */
    public static void start(boolean animate) {
        Bundle bundle = new Bundle();
        bundle.putString("title", "亲子英语解读");
        bundle.putInt("type", 5);
        ActivityLauncher.getInstance().open(QinZiReadListActivity.class, animate, bundle);
    }

    @Override
    protected void onItemClick(int position) {
        CommnArticleActivity.start(false, items.get(position).getId(), type,
                items.get(position).getTitle(), items.get(position).getBackground(),
                items.get(position).getUserName(), items.get(position).getHeadPortrait(),
                items.get(position).isFavorited());
    }

    @Override
    public void onActionResult(ApiResponse result) {
        super.onActionResult(result);
        // The base class receives every result; only "parent_child_action" with what 97 is this
        // list's page data, matching the request in loadData.
        if ("parent_child_action".equals(result.getAction()) && 97 == result.getWhat()) {
            handleListResult(result);
        }
    }

    @Override
    protected void loadData() {
        // The action and code 97 must stay in step with the check in onActionResult; page
        // goes along as the page argument.
        request("parent_child_action", 97, 0L, Integer.valueOf(page));
    }
}
