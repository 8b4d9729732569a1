/*
 * Supplies MZBannerView pages for TopicItem data. createView inflates item_banner and keeps its
 * ImageView in a field, and onBind loads the item's background into that field.
 */
package com.selsavia.android.yaya.ui.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;

import com.selsavia.android.yaya.R;
import com.selsavia.android.yaya.domain.method.ImageLoader;
import com.selsavia.android.yaya.domain.topic.TopicItem;
import com.zhouwei.mzbanner.holder.MZViewHolder;

public class BannerImageHolder implements MZViewHolder<TopicItem> {

    private ImageView imageView;
    @Override
    public View createView(Context context) {
        View view = LayoutInflater.from(context).inflate(R.layout.item_banner, null);
        imageView = (ImageView) view.findViewById(R.id.id_banner_item_iv);
        return view;
    }

    @Override
    public void onBind(Context context, int position, TopicItem data) {
        // This relies on createView having run on this same instance first; otherwise imageView is
        // still null.
        ImageLoader.getInstance().loadPlaceholderImage(context, data.getBackground(), imageView);
    }
}
