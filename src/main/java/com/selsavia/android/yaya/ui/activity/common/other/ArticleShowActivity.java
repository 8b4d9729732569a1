/*
 * Shows a ready-made article from intent extras in the detail layout, with the favorite and share
 * bar hidden. start() passes no action or code, so the inherited loadData sends no request.
 */
package com.selsavia.android.yaya.ui.activity.common.other;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;

import com.appframe.android.core.app.ActivityLauncher;
import com.selsavia.android.yaya.domain.model.video.VideoDetail;

public class ArticleShowActivity extends ArticleDetailActivity {

    String content, insertDate;

    @Override
    protected void initViews(Bundle savedInstanceState) {
        super.initViews(savedInstanceState);
        bottomRoot.setVisibility(View.GONE);
        // initAfterCreate must already have read content. When content is empty, no rows are added
        // and the empty view shows.
        if (!TextUtils.isEmpty(content)) {
            articles.add(new VideoDetail(title, -1));
            articles.add(new VideoDetail(1, insertDate, null, null));
            // This uses the same title, author and rank-2 row order that the inherited share()
            // reads by index.
            articles.add(new VideoDetail(2, content));
            headerAdapter.notifyDataSetChanged();
        }
    }

    @Override
    protected void initAfterCreate(Bundle savedInstanceState) {
        super.initAfterCreate(savedInstanceState);
        Bundle bundle = getIntent().getExtras();
        if (bundle != null) {
            content = bundle.getString("content");
            insertDate = bundle.getString("insertdate");
        }
    }

    public static void start(boolean finishCurrent, String id, int type, String title, String content, String insertDate) {
        Bundle bundle = new Bundle();
        bundle.putString("title", title);
        bundle.putString("id", id);
        bundle.putInt("type", type);
        bundle.putString("title", title);
        bundle.putString("content", content);
        bundle.putString("insertdate", insertDate);
        ActivityLauncher.getInstance().launch(ArticleShowActivity.class, finishCurrent, bundle);
    }
}
