/*
 * Builds the RecyclerView adapter for an article detail list of VideoDetail rows. The constructor
 * registers five delegates, each of whose isForViewType checks tests one rank value: -1 title, 1
 * author, 2 web content, 0 label heading, 3 related article. The delegate set is fixed once the
 * adapter is constructed.
 */
package com.selsavia.android.yaya.ui.adapter.item;

import android.app.Activity;

import com.selsavia.android.yaya.domain.model.video.VideoDetail;
import com.zhy.adapter.recyclerview.MultiItemTypeAdapter;

import java.util.List;

public class ArticleAdapter extends MultiItemTypeAdapter<VideoDetail> {


    public ArticleAdapter(Activity activity, List<VideoDetail> datas) {
        super(activity, datas);
        DailyTitleDelegate dailyTitleDelegate = new DailyTitleDelegate();
        this.addItemViewDelegate(dailyTitleDelegate);
        ArticleAuthorDelegate articleAuthorDelegate = new ArticleAuthorDelegate(activity);
        this.addItemViewDelegate(articleAuthorDelegate);
        DailyContentDelegate dailyContentDelegate = new DailyContentDelegate(activity);
        this.addItemViewDelegate(dailyContentDelegate);
        TitleLabelDelegate titleLabelDelegate = new TitleLabelDelegate(true);
        // The label heading is built with margins removed and its more text hidden, so only the
        // name and the optional icon show.
        titleLabelDelegate.setShowMore(false);
        this.addItemViewDelegate(titleLabelDelegate);
        ArticleItemDelegate articleItemDelegate = new ArticleItemDelegate(activity);
        this.addItemViewDelegate(articleItemDelegate);
    }
}
