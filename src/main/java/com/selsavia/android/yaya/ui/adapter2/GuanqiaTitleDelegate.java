/*
 * Renders a section title row showing the display name for each Stage whose rank is not 0.
 */
package com.selsavia.android.yaya.ui.adapter2;

import android.content.Context;
import android.widget.TextView;

import com.selsavia.android.yaya.R;
import com.selsavia.android.yaya.domain.model.Stage;
import com.zhy.adapter.recyclerview.base.ItemViewDelegate;
import com.zhy.adapter.recyclerview.base.ViewHolder;

public class GuanqiaTitleDelegate implements ItemViewDelegate<Stage> {
    Context context;

    public GuanqiaTitleDelegate(Context context) {
        this.context = context;
    }

    @Override
    public int getItemViewLayoutId() {
        return R.layout.item_guanqia;
    }

    @Override
    public boolean isForViewType(Stage item, int pos) {
        // The exact complement of the stage delegates' rank 0 test, so GuanqiaAdapter routes every
        // item to exactly one delegate.
        return item.getRank() != 0;
    }

    @Override
    public void convert(ViewHolder holder, Stage item, int pos) {
        TextView textView = holder.getView(R.id.id_item_guanqia_title);
        textView.setText(item.getDisplayName());
    }
}
