/*
 * Title-row delegate for BaseItem lists. Items of rank 0 use the scene title layout and show the
 * item's name. DividerDelegate claims rank -1, so the two can share one list.
 */
package com.selsavia.android.yaya.ui.adapter.item3;

import android.widget.TextView;

import com.selsavia.android.yaya.R;
import com.selsavia.android.yaya.domain.model.video.BaseItem;
import com.zhy.adapter.recyclerview.base.ItemViewDelegate;
import com.zhy.adapter.recyclerview.base.ViewHolder;

public class SceneTitleDelegate<T extends BaseItem> implements ItemViewDelegate<T> {
    @Override
    public int getItemViewLayoutId() {
        return R.layout.item_scene_title_label;
    }

    @Override
    public void convert(ViewHolder holder, T baseItem, int position) {
        TextView viewById = holder.getView(R.id.id_title_label_item_title);
        viewById.setText(baseItem.getName());
    }

    @Override
    public boolean isForViewType(T baseItem, int position) {
        // Rank 0 selects this title row; the check ignores the position argument.
        return baseItem.getRank() == 0;
    }
}
