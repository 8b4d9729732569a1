/*
 * Shows each badge as an image and a name in a list with one layout, built on the shared
 * multi-item adapter base. An obtained value of 1 loads the second background URL. Any other value
 * loads the plain background URL. Both images load with a placeholder.
 */
package com.selsavia.android.yaya.ui.adapter.item2;

import android.content.Context;
import android.widget.ImageView;
import android.widget.TextView;

import com.selsavia.android.yaya.R;
import com.selsavia.android.yaya.domain.method.ImageLoader;
import com.selsavia.android.yaya.domain.model2.BadgeInfo;
import com.selsavia.android.yaya.ui.adapter.item.BaseMultiItemAdapter;

/**
 * 勋章馆列表适配器
 */
public class MedalVenueAdapter extends BaseMultiItemAdapter<BadgeInfo> {

    public MedalVenueAdapter(Context context) {
        super(context);
    }

    @Override
    public int getItemViewType(int position) {
        // Every row uses view type 0, so getLayoutId always serves item_medal_venue.
        return 0;
    }

    @Override
    public int getLayoutId(int viewType) {
        return R.layout.item_medal_venue;
    }

    @Override
    public void bindView(int viewType, int position, BadgeInfo item, ViewHolder holder, boolean isScrolling) {
        ImageView imageView = (ImageView) holder.findView(R.id.id_medal_venue_item_iv);
        TextView tv = (TextView) holder.findView(R.id.id_medal_venue_item_tv);
        if (item.getObtained() == 1) {
            ImageLoader.getInstance().loadPlaceholderImage(context , item.getSecondBackgroundUrl() , imageView);
        } else {
            ImageLoader.getInstance().loadPlaceholderImage(context , item.getBackgroundUrl() , imageView);
        }
        tv.setText((item.getBadgeName()));
    }
}
