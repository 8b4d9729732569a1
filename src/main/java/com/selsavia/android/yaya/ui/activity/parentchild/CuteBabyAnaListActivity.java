/*
 * Lists articles of one category and opens a tapped article in CommnArticleActivity, paging
 * through a parent_child_action request.
 */
package com.selsavia.android.yaya.ui.activity.parentchild;

import android.os.Bundle;

import com.appframe.android.core.app.ApiResponse;
import com.appframe.android.core.app.ActivityLauncher;
import com.selsavia.android.yaya.ui.activity.common.other.ArticleListActivity;
import com.selsavia.android.yaya.ui.activity.common.other.CommnArticleActivity;

/**
 * Article list with type 10. loadData and onRequestResult must use the same request code 129, or
 * results are ignored.
 */
public class CuteBabyAnaListActivity extends ArticleListActivity {

    public static void start(boolean animation) {
        Bundle bundle = new Bundle();
        // Title and type travel in the bundle; onItemClick passes the inherited type on to the
        // article screen.
        bundle.putString("title", "萌娃语录");
        bundle.putInt("type", 10);
        ActivityLauncher.getInstance().launch(CuteBabyAnaListActivity.class, animation, bundle);
    }

    @Override
    protected void onItemClick(int position) {
        // Passes the tapped item's id, title, background, author name, portrait and favourite flag
        // along with the list type.
        CommnArticleActivity.start(false, items.get(position).getId(), type,
                items.get(position).getTitle(),
                items.get(position).getBackground(),
                items.get(position).getUserName(),
                items.get(position).getHeadPortrait(),
                items.get(position).isFavorited());
    }

    @Override
    public void onRequestResult(ApiResponse event) {
        // The base handling runs first, then only this screen's request is turned into list rows.
        super.onRequestResult(event);

        if ("parent_child_action".equals(event.getAction()) && 129 == event.getCode()) {
            handleListResult(event);
        }
    }

    @Override
    protected void loadData() {
        // The inherited page field selects which page is fetched.
        sendRequest("parent_child_action", 129, 0L, page);
    }
}
