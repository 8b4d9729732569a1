package com.selsavia.android.yaya.ui.adapter.item;

import android.app.Activity;

import com.selsavia.android.yaya.R;
import com.selsavia.android.yaya.domain.model.video.VideoDetail;
import com.selsavia.android.yaya.ui.view.ExtendWebView;
import com.selsavia.android.yaya.utils.MediaUrlUtils;
import com.zhy.a.a.a.a_2;
import com.zhy.a.a.a.c_2;

public class DailyContentDelegate implements a_2<VideoDetail> {

    Activity activity;

    public DailyContentDelegate(Activity activity) {
        this.activity = activity;
    }

    @Override
    public int a() {
        return R.layout.item_daily_dateil_content;
    }

    /**
     * Rank 2 rows carry the article body. It is rendered into an ExtendWebView through
     * MediaUrlUtils rather than into a TextView.
     */
    @Override
    public boolean a(VideoDetail item, int position) {
        return item.getRank() == 2;
    }

    @Override
    public void a(c_2 holder, VideoDetail item, int position) {
        ExtendWebView webView = (ExtendWebView) holder.a(R.id.id_daily_detail_item_content_wv);
        MediaUrlUtils.loadContent(activity, webView, item.getContent());
    }
}
