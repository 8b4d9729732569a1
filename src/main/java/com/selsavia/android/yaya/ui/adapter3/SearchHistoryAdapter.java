/*
 * Shows a set of search history strings as a numbered list with one row type. The set is copied
 * into a list so positions can index it, and replaceData swaps in a new copy and redraws every
 * row.
 */
package com.selsavia.android.yaya.ui.adapter3;

import android.content.Context;
import android.widget.TextView;

import com.selsavia.android.yaya.R;
import com.zhy.adapter.recyclerview.MultiItemTypeAdapter;
import com.zhy.adapter.recyclerview.base.ItemViewDelegate;
import com.zhy.adapter.recyclerview.base.ViewHolder;

import java.util.ArrayList;
import java.util.Set;

public class SearchHistoryAdapter extends MultiItemTypeAdapter<String> {

    public SearchHistoryAdapter(  Context context,   Set<String> datas) {
        // Row order follows the set's iteration order.
        super(context, new ArrayList<>(datas));
        addItemViewDelegate(new ItemViewDelegate<String>() {
            @Override
            public int getItemViewLayoutId() {
                return R.layout.item_search_history;
            }

            @Override
            public void convert(ViewHolder holder, String s, int position) {
                TextView tv = holder.getView(R.id.id_history_item_tv);
                // Numbers start at 1: the string at position 0, say "cat", shows as "1.cat".
                tv.setText((position+1)+"."+s);
            }

            @Override
            public boolean isForViewType(String item, int position) {
                // The only delegate, so it accepts every item.
                return true;
            }
        });
    }

    public void replaceData( Set<String> datas){
        this.mDatas.clear();
        // A fresh copy, so later changes to the caller's set do not alter the shown rows until
        // replaceData is called again.
        this.mDatas = new ArrayList<>(datas);
        notifyDataSetChanged();
    }
}
