/*
 * Builds one list of classes in which each entry's rank picks its layout: -1 gives a header, 0 a
 * class tile and -2 a buy row. The unlock flag reaches only the tile delegate. Clicks from tiles
 * and from the buy row go to one listener, which receives a state code and the adapter position.
 */
package com.selsavia.android.yaya.ui.adapter.guanqia;

import android.content.Context;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;

import com.selsavia.android.yaya.domain.course.StudentClass;
import com.zhy.adapter.recyclerview.MultiItemTypeAdapter;

import java.util.List;

public class NewbudAdapter extends MultiItemTypeAdapter<StudentClass> {

    NewbudItemDelegate itemDelegate;
    NewbudBuyDelegate buyDelegate;

    public NewbudAdapter(Context context, List<StudentClass> list) {
        super(context, list);

        addItemViewDelegate(new NewbudHeadDelegate(context));

        itemDelegate = new NewbudItemDelegate(context, list);
        addItemViewDelegate(itemDelegate);

        buyDelegate = new NewbudBuyDelegate();
        addItemViewDelegate(buyDelegate);


    }

    /**
     * The header delegate gets no listener, so header rows report no clicks.
     */
    public void setClickListener(NewbudClickListener listener) {
        itemDelegate.setClickListener(listener);
        buyDelegate.setClickListener(listener);
    }

    /**
     * Does not rebind; refresh the adapter afterwards for the locks to update.
     */
    public void setUnlocked(boolean unlocked) {
        itemDelegate.setUnlocked(unlocked);
    }


    @Override
    public void onAttachedToRecyclerView(RecyclerView recyclerView) {
        super.onAttachedToRecyclerView(recyclerView);
        RecyclerView.LayoutManager layoutManager = recyclerView.getLayoutManager();
        if (layoutManager instanceof GridLayoutManager) {
            ((GridLayoutManager) layoutManager).setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
                @Override
                public int getSpanSize(int position) {
                    // Rank 0 tiles take one span, while headers (-1), buy rows (-2) and any other
                    // rank take three. The rank is read from the live list each time the grid
                    // asks.
                    int rank = mDatas.get(position).getRank();

                    switch (rank) {
                        case -2:
                            return 3;
                        case -1:
                            return 3;
                        case 0:
                            return 1;
                        default:
                            return 3;

                    }
                }
            });
        }
    }


    public interface NewbudClickListener {

        void onClick(int state, int position);

    }


}
