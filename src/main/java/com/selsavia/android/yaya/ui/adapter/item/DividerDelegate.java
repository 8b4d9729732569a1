/*
 * Generic spacer row for any BaseItem list. Items of rank -1 get item_divider, and each bind
 * resizes its line view to a height given in dp at construction.
 */
package com.selsavia.android.yaya.ui.adapter.item;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.selsavia.android.yaya.R;
import com.selsavia.android.yaya.domain.model.video.BaseItem;
import com.selsavia.android.yaya.utils.DensityUtils;
import com.zhy.adapter.recyclerview.base.ItemViewDelegate;
import com.zhy.adapter.recyclerview.base.ViewHolder;

public class DividerDelegate<T extends BaseItem> implements ItemViewDelegate<T> {

    private Context context;
    /**
     * Height in dp, converted to pixels with DensityUtils.dp2px on every bind, so the same value
     * gives the same physical size on any screen density.
     */
    private int dividerHeight;

    public DividerDelegate(Context context, int dividerHeight){
        this.context = context;
        this.dividerHeight = dividerHeight;
    }

    @Override
    public int getItemViewLayoutId() {
        return R.layout.item_divider;
    }

    @Override
    public boolean isForViewType(T item, int position) {
        return item.getRank() == -1;
    }

    @Override
    public void convert(ViewHolder holder, T item, int position) {
        View divider = holder.getView(R.id.id_divider_item_line);
        RecyclerView.LayoutParams params = (RecyclerView.LayoutParams) divider.getLayoutParams();
        // Only the height is changed; the width keeps its layout value. The cast requires the line
        // view to carry RecyclerView.LayoutParams, meaning it is the row attached directly to the
        // RecyclerView.
        params.height = DensityUtils.dp2px(context, dividerHeight);
        divider.setLayoutParams(params);
    }
}
