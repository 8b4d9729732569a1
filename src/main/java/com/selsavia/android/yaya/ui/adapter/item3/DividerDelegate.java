/*
 * Supplies the divider row of a multi-type RecyclerView list. Items whose rank is -1 get the
 * item_divider layout. Its line view is given the requested height, converted from dp to pixels,
 * and a fixed light background color. The context is kept only for that dp conversion at bind
 * time.
 */
package com.selsavia.android.yaya.ui.adapter.item3;

import android.content.Context;
import android.graphics.Color;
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
     * Divider thickness in dp, converted to pixels on each bind.
     */
    private int dividerHeight;

    public DividerDelegate(Context context, int dividerHeight) {
        this.context = context;
        this.dividerHeight = dividerHeight;
    }

    @Override
    public int getItemViewLayoutId() {
        return R.layout.item_divider;
    }

    @Override
    public void convert(ViewHolder holder, T baseItem, int position) {
        View viewById = holder.getView(R.id.id_divider_item_line);
        // The cast works only while the line view's params are RecyclerView params, meaning the
        // line sits directly in the list as the layout's root.
        RecyclerView.LayoutParams layoutParams = (RecyclerView.LayoutParams) viewById.getLayoutParams();
        layoutParams.height = DensityUtils.dpToPx(context, dividerHeight);
        viewById.setBackgroundColor(Color.parseColor("#f4f5f6"));
    }

    @Override
    public boolean isForViewType(T baseItem, int position) {
        // Rank -1 marks a divider row; other rank values fall to the list's other delegates.
        return baseItem.getRank() == -1;
    }
}
