/*
 * Shows course categories, each as its name beside a round image loaded through ImageLoader's
 * circle loader from the item's background value.
 */
package com.selsavia.android.yaya.ui.adapter.qinzi;

import android.content.Context;
import android.widget.ImageView;
import android.widget.TextView;

import com.selsavia.android.yaya.R;
import com.selsavia.android.yaya.domain.course2.TypeItem;
import com.selsavia.android.yaya.domain.method.ImageLoader;
import com.zhy.adapter.recyclerview.CommonAdapter;
import com.zhy.adapter.recyclerview.base.ViewHolder;

import java.util.List;

public class ParadiseClassifyAdapter extends CommonAdapter<TypeItem> {

    public ParadiseClassifyAdapter(Context context, List<TypeItem> data) {
        super(context, R.layout.item_paradise_classify, data);
    }

    @Override
    protected void convert(ViewHolder holder, TypeItem item, int position) {
        TextView classify = (TextView) holder.getView(R.id.id_item_paradise_classify_tv);
        ImageView classifyIv = (ImageView) holder.getView(R.id.id_item_paradise_classify_iv);

        classify.setText(item.getName());

        // The circle loader crops the image to a circle, so the view itself needs no shape
        // setting.
        ImageLoader.getInstance().loadCircleImage(mContext, item.getBackground(), classifyIv);
    }
}
