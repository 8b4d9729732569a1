/*
 * Draws rank-18 home items as tiles whose icon is picked by matching the item's text against three
 * fixed category names.
 */
package com.selsavia.android.yaya.ui.adapter3;

import android.content.Context;
import android.widget.ImageView;

import com.selsavia.android.yaya.R;
import com.selsavia.android.yaya.domain.model.ActionResult;
import com.zhy.adapter.recyclerview.base.ItemViewDelegate;
import com.zhy.adapter.recyclerview.base.ViewHolder;

public class HomeTypeItem implements ItemViewDelegate<ActionResult> {

    Context context;

    public HomeTypeItem(Context context) {
        this.context = context;
    }

    @Override
    public int getItemViewLayoutId() {
        return R.layout.item_home_type;
    }

    @Override
    public void convert(ViewHolder holder, ActionResult item, int position) {
        ImageView iv = holder.getView(R.id.id_item_home_type_iv);
       // The names must match exactly; text that matches none of them, or is null, leaves whatever
       // icon the recycled view already had.
       if ("儿歌童谣".equals(item.getText())){
           iv.setImageResource(R.drawable.ic_home_tongyao);
       }else if ("动画故事".equals(item.getText())){
           iv.setImageResource(R.drawable.ic_home_shipin);
       }else if ("启蒙方法".equals(item.getText())){
           iv.setImageResource(R.drawable.ic_home_wenzhang);
       }
    }

    @Override
    public boolean isForViewType(ActionResult item, int position) {
        // Rank 18 is also the rank that HomeAdapter gives 2 spans in a grid.
        return item.getRank() == 18;
    }
}
