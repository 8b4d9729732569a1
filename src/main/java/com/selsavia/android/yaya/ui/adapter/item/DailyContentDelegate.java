/*
 * Binds the body row (rank 2) of a VideoDetail detail list. It passes the item's content, the
 * Activity and the row's CustomWebView to MediaUrlUtils.loadContent.
 */
package com.selsavia.android.yaya.ui.adapter.item;

import android.app.Activity;

import com.selsavia.android.yaya.R;
import com.selsavia.android.yaya.domain.model.video.VideoDetail;
import com.selsavia.android.yaya.ui.view.CustomWebView;
import com.selsavia.android.yaya.utils.MediaUrlUtils;
import com.zhy.adapter.recyclerview.base.ItemViewDelegate;
import com.zhy.adapter.recyclerview.base.ViewHolder;

public class DailyContentDelegate implements ItemViewDelegate<VideoDetail> {

    Activity activity;

    public DailyContentDelegate(Activity activity) {
        this.activity = activity;
    }

    @Override
    public int getItemViewLayoutId() {
        return R.layout.item_daily_dateil_content;
    }

    @Override
    public boolean isForViewType(VideoDetail item, int position) {
        // Rank 2 marks the body row.
        return item.getRank() == 2;
    }

    @Override
    public void convert(ViewHolder holder, VideoDetail item, int position) {
        CustomWebView webView = (CustomWebView) holder.getView(R.id.id_daily_detail_item_content_wv);
        // The content is loaded again on every bind, including when a recycled row shows the same
        // item.
        MediaUrlUtils.loadContent(activity, webView, item.getContent());
    }
}
