/*
 * Shows a report as a mix of title rows and content rows in one list, with each row's view chosen
 * by its type through the two delegates registered in the constructor. When the list uses a grid,
 * each row's width in spans comes from a separate span type field rather than from the row type.
 */
package com.selsavia.android.yaya.ui.adapter.guanqia;

import android.content.Context;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;

import com.selsavia.android.yaya.domain.course.ReportItem;
import com.zhy.adapter.recyclerview.MultiItemTypeAdapter;

import java.util.List;

public class ReportAdapter extends MultiItemTypeAdapter<ReportItem> {
    public ReportAdapter(Context context, List<ReportItem> mDatas) {
        super(context, mDatas);
        addItemViewDelegate(new ReportTitleItem());
        addItemViewDelegate(new ReportContentItem());
    }

    @Override
    public void onAttachedToRecyclerView(RecyclerView recyclerView) {
        super.onAttachedToRecyclerView(recyclerView);
        RecyclerView.LayoutManager manager = recyclerView.getLayoutManager();
        // With any other layout manager no span lookup is installed, and rows keep the manager's
        // default sizing.
        if (manager instanceof GridLayoutManager) {
            GridLayoutManager gridLayoutManager = (GridLayoutManager) manager;
            gridLayoutManager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
                @Override
                public int getSpanSize(int position) {
                    int spanCount = 0;
                    // Span type 0 and any unknown value take 6 spans, 1 takes 3 and 2 takes 2, so
                    // two type-1 rows or three type-2 rows take the same width as one 6-span row.
                    switch (mDatas.get(position).getSpanType()) {
                        case 0:
                            spanCount = 6;
                            break;
                        case 1:
                            spanCount = 3;
                            break;
                        case 2:
                            spanCount = 2;
                            break;
                        default:
                            spanCount = 6;
                            break;
                    }
                    return spanCount;
                }
            });
        }
    }
}
