/*
 * Binds each DailySpecialData to a recommend row by loading its background image into the cover
 * and putting its title in the text; CommonAdapter inflates the row and calls convert for each
 * bound position.
 */
package com.selsavia.android.yaya.ui.adapter.daily;

import android.content.Context;
import android.widget.ImageView;
import android.widget.TextView;

import com.selsavia.android.yaya.R;
import com.selsavia.android.yaya.domain.bean.daily.DailySpecialData;
import com.selsavia.android.yaya.domain.method.ImageLoader;
import com.zhy.adapter.recyclerview.CommonAdapter;
import com.zhy.adapter.recyclerview.base.ViewHolder;

import java.util.List;

/**
 * Grid of the daily specials recommended after one: cover and title.
 */
public class ParentChildAdapter extends CommonAdapter<DailySpecialData> {

    public ParentChildAdapter(Context context, List<DailySpecialData> datas) {
        super(context, R.layout.item_daily_recommend, datas);
    }

    @Override
    protected void convert(ViewHolder holder, DailySpecialData item, int position) {
        ImageView cover = holder.getView(R.id.id_item_daily_recommend_iv);
        TextView title = holder.getView(R.id.id_item_daily_recommend_title);
        // mContext is the context passed to the constructor and kept by CommonAdapter.
        ImageLoader.getInstance().loadImage(mContext, item.getBackground(), cover);
        title.setText(item.getTitle());
    }
}
