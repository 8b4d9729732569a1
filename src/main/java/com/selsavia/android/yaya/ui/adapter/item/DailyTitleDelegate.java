package com.selsavia.android.yaya.ui.adapter.item;

import android.widget.TextView;

import com.selsavia.android.yaya.R;
import com.selsavia.android.yaya.domain.model.video.VideoDetail;
import com.zhy.a.a.a.a_2;
import com.zhy.a.a.a.c_2;

public class DailyTitleDelegate implements a_2<VideoDetail> {

    @Override
    public int a() {
        return R.layout.item_daily_dateil_title;
    }

    /**
     * Rank -1 rows show the item's name, not its title, as the heading.
     */
    @Override
    public boolean a(VideoDetail item, int position) {
        return item.getRank() == -1;
    }

    @Override
    public void a(c_2 holder, VideoDetail item, int position) {
        TextView tvTitle = (TextView) holder.a(R.id.id_daily_detail_item_title_tv);
       tvTitle.setText(item.getName());
    }
}
