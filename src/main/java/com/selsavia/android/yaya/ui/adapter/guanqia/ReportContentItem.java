/*
 * Renders report rows of type 1 by putting the item's text into the content layout's text view;
 * ReportTitleItem handles type 0 using the same text field, so the type alone decides which layout
 * a row gets.
 */
package com.selsavia.android.yaya.ui.adapter.guanqia;

import android.widget.TextView;

import com.selsavia.android.yaya.R;
import com.selsavia.android.yaya.domain.course.ReportItem;
import com.zhy.adapter.recyclerview.base.ItemViewDelegate;
import com.zhy.adapter.recyclerview.base.ViewHolder;

public class ReportContentItem implements ItemViewDelegate<ReportItem> {
    @Override
    public int getItemViewLayoutId() {
        return R.layout.item_guanqia_report_content;
    }

    @Override
    public void convert(ViewHolder holder, ReportItem item, int position) {
        TextView title = holder.getView(R.id.id_item_report_content);
        title.setText(item.getText());
    }

    @Override
    public boolean isForViewType(ReportItem item, int position) {
        return item.getType() == 1;
    }
}
