/*
 * Binds unit name labels and highlights one of them: the row at selectedIndex gets a red
 * background and every other row a yellow one.
 */
package com.selsavia.android.yaya.ui.adapter.guanqia;

import android.content.Context;
import android.widget.ImageView;
import android.widget.TextView;

import com.selsavia.android.yaya.R;
import com.selsavia.android.yaya.domain.course.UnitInfo;
import com.zhy.adapter.recyclerview.CommonAdapter;
import com.zhy.adapter.recyclerview.base.ViewHolder;

import java.util.List;

public class UnitAdapter extends CommonAdapter<UnitInfo> {


    /**
     * Starts at 0, so the first unit is highlighted before any selection is made. An index outside
     * the list highlights no row.
     */
    private int selectedIndex = 0;

    public UnitAdapter(Context context, List<UnitInfo> list) {
        super(context, R.layout.item_guanqia_unit, list);
    }


    public void setSelectedIndex(int selectedIndex) {
        // Rebinds all rows, so the old highlight is cleared and the new one drawn.
        this.selectedIndex = selectedIndex;
        notifyDataSetChanged();
    }

    @Override
    protected void convert(ViewHolder holder, UnitInfo item, int position) {

        TextView textView = holder.getView(R.id.id_item_guanqia_unit_tv);
        ImageView imageView = holder.getView(R.id.id_item_guanqia_unit_bg);

        textView.setText(item.getName());

        if (selectedIndex == position) {
            imageView.setImageResource(R.drawable.ic_guanqia3_5_text_red_bg);
        } else {
            imageView.setImageResource(R.drawable.ic_guanqia3_5_text_yellow_bg);
        }


    }
}
