/*
 * Shows Course entries through three delegates: a divider, a title and a scene item. In a grid,
 * scene items get one span and every other row gets three. hasHeader must match whether a header
 * row comes before the data, because the span lookup uses it to turn adapter positions into data
 * indexes.
 */
package com.selsavia.android.yaya.ui.adapter4;

import android.content.Context;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;

import com.selsavia.android.yaya.domain.detail.Course;
import com.selsavia.android.yaya.ui.adapter.item3.DividerDelegate;
import com.selsavia.android.yaya.ui.adapter.item3.SceneTitleDelegate;
import com.zhy.adapter.recyclerview.MultiItemTypeAdapter;

import java.util.List;

/**
 * 情景列表的adapter
 */

public class SceneAdapter extends MultiItemTypeAdapter<Course> {

    boolean hasHeader;

    public void setHasHeader(boolean hasHeader) {
        this.hasHeader = hasHeader;
    }

    public SceneAdapter(Context context, List<Course> datas) {
        super(context, datas);
        addItemViewDelegate(new DividerDelegate(context, 1));
        addItemViewDelegate(new SceneTitleDelegate());
        addItemViewDelegate(new SceneItemDelegate(context));
    }

    @Override
    public void onAttachedToRecyclerView(RecyclerView recyclerView) {
        super.onAttachedToRecyclerView(recyclerView);
        RecyclerView.LayoutManager manager = recyclerView.getLayoutManager();
        // Layout managers other than GridLayoutManager get no span lookup.
        if (manager instanceof GridLayoutManager) {
            GridLayoutManager gridLayoutManager = (GridLayoutManager) manager;
            gridLayoutManager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
                @Override
                public int getSpanSize(int position) {
                    Course course = null;
                    // With a header, adapter position 1 maps to mDatas index 0.
                    if (hasHeader){
                        // 有头部时位置要减一
                        course = mDatas.get(position - 1);
                    }else {
                        course = mDatas.get(position);
                    }
                    // Rank 1 items take a single span, so three fit in a row when the grid has
                    // three columns; rank 0 and any other rank take three spans.
                    switch (course.getRank()) {
                        case 1://情景
                            return 1;
                        case 0://标题
                            return 3;
                        default:
                            return 3;
                    }
                }
            });
        }
    }
}
