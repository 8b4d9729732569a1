package com.selsavia.android.yaya.ui.adapter.item3;

import android.widget.TextView;

import com.selsavia.android.yaya.R;
import com.selsavia.android.yaya.domain.model.video.BaseItem;
import com.zhy.a.a.a.a_2;
import com.zhy.a.a.a.c_2;

/**
 * Section title row for items with rank 0. It shows the item's name in the title label.
 */
public class SceneTitleDelegate<T extends BaseItem> implements a_2<T> {
    @Override
    public int a() {
        return R.layout.item_scene_title_label;
    }

    @Override
    public void a(c_2 holder, T baseItem, int position) {
        TextView viewById = holder.a(R.id.id_title_label_item_title);
        viewById.setText(baseItem.getName());
    }

    @Override
    public boolean a(T baseItem, int position) {
        return baseItem.getRank() == 0;
    }
}
