/*
 * Binds Category entries to item_find_type cells, showing each background as a circular image with
 * a loading state and the category name beside it.
 */
package com.selsavia.android.yaya.ui.adapter;

import android.content.Context;
import android.widget.ImageView;
import android.widget.TextView;

import com.selsavia.android.yaya.R;
import com.selsavia.android.yaya.domain.method.ImageLoader;
import com.selsavia.android.yaya.domain.model.series.Category;
import com.zhy.adapter.recyclerview.base.ViewHolder;
import com.zhy.adapter.recyclerview.CommonAdapter;

import java.util.List;

public class FindTypeAdapter extends CommonAdapter<Category> {

    public FindTypeAdapter(Context context, List<Category> datas) {
        super(context, R.layout.item_find_type, datas);
    }

    @Override
    protected void convert(ViewHolder holder, Category item, int position) {
        ImageView iv = holder.getView(R.id.id_findtype_item_iv);
        TextView tv = holder.getView(R.id.id_findtype_item_tv);
        // A null entry leaves both views as they were, so a reused cell keeps whatever it showed
        // for its previous category.
        if(item != null){
            ImageLoader.getInstance().loadCircleImageWithLoading(mContext,item.getBackground(),iv);
            tv.setText(item.getName());
        }
    }
}
