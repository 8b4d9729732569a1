/*
 * Binds the buy row for entries of rank -2. Its button reports a click with the fixed state 3 and
 * the row's adapter position.
 */
package com.selsavia.android.yaya.ui.adapter.guanqia;

import android.view.View;
import android.widget.TextView;

import com.selsavia.android.yaya.R;
import com.selsavia.android.yaya.domain.course.StudentClass;
import com.zhy.adapter.recyclerview.base.ItemViewDelegate;
import com.zhy.adapter.recyclerview.base.ViewHolder;

public class NewbudBuyDelegate implements ItemViewDelegate<StudentClass> {


    NewbudAdapter.NewbudClickListener clickListener;

    @Override
    public int getItemViewLayoutId() {
        return R.layout.item_newbud_buy;
    }

    public void setClickListener(NewbudAdapter.NewbudClickListener clickListener) {
        this.clickListener = clickListener;
    }

    @Override
    public void convert(ViewHolder holder, StudentClass s, final int position) {

        TextView buyTv = holder.getView(R.id.id_item_newbud_buy);

        buyTv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                if (clickListener != null) {
                    // State 3 is constant here, whereas the tile delegate reports 1 or 2, so the
                    // shared listener can tell a buy click from a tile click.
                    clickListener.onClick(3, position);
                }
            }
        });

    }

    @Override
    public boolean isForViewType(StudentClass item, int index) {
        return item.getRank() == -2;
    }




}
