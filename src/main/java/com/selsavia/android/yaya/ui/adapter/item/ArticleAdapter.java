package com.selsavia.android.yaya.ui.adapter.item;

import android.app.Activity;

import com.selsavia.android.yaya.domain.model.video.VideoDetail;
import com.zhy.a.a.b_2;

import java.util.List;

public class ArticleAdapter extends b_2<VideoDetail> {


    /**
     * Each delegate claims rows by rank: -1 title, 1 author, 2 content, 0 label, 3 article card.
     */
    public ArticleAdapter(Activity activity, List<VideoDetail> datas) {
        super(activity, datas);
        DailyTitleDelegate dailyTitleDelegate = new DailyTitleDelegate();
        this.a(dailyTitleDelegate);
        ArticleAuthorDelegate articleAuthorDelegate = new ArticleAuthorDelegate(activity);
        this.a(articleAuthorDelegate);
        DailyContentDelegate dailyContentDelegate = new DailyContentDelegate(activity);
        this.a(dailyContentDelegate);
        // Built without a context, so only the margin reset applies to it, and its "more" text
        // stays hidden.
        TitleLabelDelegate titleLabelDelegate = new TitleLabelDelegate(true);
        titleLabelDelegate.setShowMore(false);
        this.a(titleLabelDelegate);
        ArticleItemDelegate articleItemDelegate = new ArticleItemDelegate(activity);
        this.a(articleItemDelegate);
    }
}
