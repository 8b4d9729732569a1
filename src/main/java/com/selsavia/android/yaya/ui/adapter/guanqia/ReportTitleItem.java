/*
 * Renders report rows of type 0 as titles by writing the item's text into the title layout; type 1
 * rows go to ReportContentItem instead, and the type field is the only thing that decides between
 * the two.
 */
package com.selsavia.android.yaya.ui.adapter.guanqia;

import android.widget.TextView;

import com.selsavia.android.yaya.R;
import com.selsavia.android.yaya.domain.course.ReportItem;
import com.zhy.adapter.recyclerview.base.ItemViewDelegate;
import com.zhy.adapter.recyclerview.base.ViewHolder;

public class ReportTitleItem implements ItemViewDelegate<ReportItem> {
    @Override
    public int getItemViewLayoutId() {
        return R.layout.item_guanqia_report_title;
    }

    @Override
    public void convert(ViewHolder holder, ReportItem item, int position) {
        TextView title = holder.getView(R.id.id_item_report_title);
        title.setText(item.getText());
    }

    @Override
    public boolean isForViewType(ReportItem item, int position) {
        return item.getType() == 0;
    }
}
