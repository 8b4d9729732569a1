/*
 * Builds the home list from action results, with six delegates choosing a row layout per item,
 * among them rank 14 level cards, rank 18 type tiles and rank 19 course cards. When the list uses
 * a grid, a span lookup sizes each row by its item's rank.
 */
package com.selsavia.android.yaya.ui.adapter3;

import android.content.Context;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;

import com.selsavia.android.yaya.domain.model.ActionResult;
import com.selsavia.android.yaya.ui.adapter.item.DividerDelegate;
import com.zhy.adapter.recyclerview.MultiItemTypeAdapter;

import java.util.List;

public class HomeAdapter extends MultiItemTypeAdapter<ActionResult> {
    public HomeAdapter(Context context, List<ActionResult> mDatas) {
        super(context, mDatas);
        addItemViewDelegate(new DividerDelegate(context, 1));
        addItemViewDelegate(new TitleDelegate());
        addItemViewDelegate(new GuanqiaHomeItem(context));
        addItemViewDelegate(new SceneHomeDelegate(context));
        addItemViewDelegate(new HomeTypeItem(context));
        addItemViewDelegate(new SceneHomeItem(context));
    }

    @Override
    public void onAttachedToRecyclerView(RecyclerView recyclerView) {
        super.onAttachedToRecyclerView(recyclerView);
        RecyclerView.LayoutManager manager = recyclerView.getLayoutManager();
        if (manager instanceof GridLayoutManager){
            GridLayoutManager gridLayoutManager = (GridLayoutManager)manager;
            gridLayoutManager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
                @Override
                public int getSpanSize(int position) {
                    int spanCount = 0;
                    // The lookup reads the item one before the adapter position, so position 5 is
                    // sized by the data item at index 4.
                    switch (mDatas.get(position - 1).getRank()){
                        case -1:
                        case 0:
                        case 14:
                        case 17:
                        case 19:
                            spanCount = 6;
                            break;
                        // Rank 18 takes 2 spans, a third of the 6 that every other listed or
                        // unknown rank takes, so three rank-18 tiles take the width of one 6-span
                        // row.
                        case 18:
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
