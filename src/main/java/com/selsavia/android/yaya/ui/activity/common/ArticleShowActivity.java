/*
 * Reuses the article detail screen to show content passed in the intent instead of loading it.
 * start puts content and date alongside title, id and type but no action name, so the inherited
 * loadDetail sends no request. readExtras reads content and date after the parent's extras, and
 * initViews hides the bottom bar and builds the title, date and body rows itself.
 */
package com.selsavia.android.yaya.ui.activity.common;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;

import com.appframe.android.core.app.ActivityLauncher;
import com.selsavia.android.yaya.domain.bean.article.ArticleItem;

public class ArticleShowActivity extends ArticleDetailActivity {
    String content, insertDate;

    public static void start(boolean isNewTask, String articleId, int type, String title, String content, String date) {
        Bundle bundle = new Bundle();
        bundle.putString("title", title);
        bundle.putString("id", articleId);
        bundle.putInt("type", type);
        bundle.putString("title", title);
        bundle.putString("content", content);
        bundle.putString("insertdate", date);
        ActivityLauncher.getInstance().open(ArticleShowActivity.class, isNewTask, bundle);
    }

    @Override
    protected void initViews(Bundle savedInstanceState) {
        super.initViews(savedInstanceState);
        // The collect and share bar is hidden because no loaded detail backs it here.
        bottomRoot.setVisibility(View.GONE);
        // With empty content no rows are added and the empty view stays shown.
        if (!TextUtils.isEmpty(content)) {
            articles.add(new ArticleItem(title, -1));
            articles.add(new ArticleItem(1, insertDate, null, null));
            articles.add(new ArticleItem(2, content));
            headerAdapter.notifyDataSetChanged();
        }
    }

    @Override
    protected void readExtras(Bundle savedInstanceState) {
        super.readExtras(savedInstanceState);
        Bundle bundle = getIntent().getExtras();
        if (bundle != null) {
            content = bundle.getString("content");
            insertDate = bundle.getString("insertdate");
        }
    }
}
