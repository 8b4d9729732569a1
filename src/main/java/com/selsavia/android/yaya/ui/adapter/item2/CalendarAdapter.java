/*
 * Fills a grid of item_calendar cells from CalendarDay entries. Type 0 entries are drawn as plain
 * text labels. Other entries are day cells: a marked day shows the marker image instead of text,
 * the day whose text matches the selected day gets a blue circle with white text, and days outside
 * the current month use a muted color. setSelectedDay stores the day and redraws the whole grid.
 */
package com.selsavia.android.yaya.ui.adapter.item2;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.selsavia.android.yaya.R;
import com.selsavia.android.yaya.domain.model2.CalendarDay;
import com.zhy.adapter.recyclerview.base.ViewHolder;
import com.zhy.adapter.recyclerview.CommonAdapter;

import java.util.List;

/**
 * 日历适配器
 */
public class CalendarAdapter extends CommonAdapter<CalendarDay> {

    /**
     * Compared as text with each cell's label. It is 0 until set, so before then it matches only a
     * cell whose text is "0".
     */
    private int selectedDay;

    public CalendarAdapter(Context context, List<CalendarDay> datas) {
        super(context, R.layout.item_calendar, datas);
    }

    public void setSelectedDay(int selectedDay) {
        this.selectedDay = selectedDay;
        // Every cell is redrawn, because the cell that was selected before must also lose its
        // circle.
        notifyDataSetChanged();
    }

    @Override
    protected void convert(ViewHolder holder, CalendarDay item, int position) {

        TextView tv = (TextView) holder.getView(R.id.id_item_calendar_tv);
        ImageView imageView = (ImageView) holder.getView(R.id.id_item_calendar_dou);
        // Cleared first so a recycled cell never keeps a selection circle. Type 0, marked and
        // other-month cells rely on this reset.
        tv.setBackgroundResource(0);
        if (item.getType() == 0) {
            // Only the first and seventh cells of the adapter get the blue text color; other type
            // 0 cells use the content color.
            if (position == 0 || position == 6) {
                tv.setTextColor(mContext.getResources().getColor(R.color.gc_blue_main));
            } else {
                tv.setTextColor(mContext.getResources().getColor(R.color.gc_text_content));
            }
            tv.setText(item.getText());
            imageView.setVisibility(View.GONE);
        } else {
            if (item.isCurrentMonth()) {
                // A marked day shows the image with blank text and is never drawn as selected,
                // even when it matches selectedDay.
                if (item.isMarked()) {
                    tv.setText("");
                    imageView.setVisibility(View.VISIBLE);
                } else {
                    // Example: with selectedDay 5, a cell whose text is "5" is circled, while an
                    // empty text or "05" is not.
                    if (!TextUtils.isEmpty(item.getText()) && item.getText().equals(String.valueOf(selectedDay))) {
                        tv.setBackgroundResource(R.drawable.circle_blue_bg);
                        tv.setTextColor(mContext.getResources().getColor(R.color.gc_white));
                    } else {
                        tv.setBackgroundResource(0);
                        tv.setTextColor(mContext.getResources().getColor(R.color.gc_text_title));
                    }
                    tv.setText(item.getText());
                    imageView.setVisibility(View.GONE);
                }
            } else {
                tv.setTextColor(mContext.getResources().getColor(R.color.gc_text_define));
                tv.setText(item.getText());
                imageView.setVisibility(View.GONE);
            }
        }
    }
}
