/*
 * Binds the heading row of the detail list: a VideoDetail of rank -1 has its name shown in a
 * single TextView.
 */
package com.selsavia.android.yaya.ui.adapter.item;

import android.widget.TextView;

import com.selsavia.android.yaya.R;
import com.selsavia.android.yaya.domain.model.video.VideoDetail;
import com.zhy.adapter.recyclerview.base.ItemViewDelegate;
import com.zhy.adapter.recyclerview.base.ViewHolder;

public class DailyTitleDelegate implements ItemViewDelegate<VideoDetail> {

    @Override
    public int getItemViewLayoutId() {
        return R.layout.item_daily_dateil_title;
    }

    @Override
    public boolean isForViewType(VideoDetail item, int position) {
        // DividerDelegate also matches rank -1; ArticleAdapter registers only this one.
        return item.getRank() == -1;
    }

    @Override
    public void convert(ViewHolder holder, VideoDetail item, int position) {
        TextView tvTitle = (TextView) holder.getView(R.id.id_daily_detail_item_title_tv);
       tvTitle.setText(item.getName());
    }
}
