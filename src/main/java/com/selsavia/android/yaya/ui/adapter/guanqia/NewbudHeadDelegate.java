/*
 * Binds header rows for entries of rank -1. It loads the entry's background into the header image
 * and shows the divider view for every header except one at position 0.
 */
package com.selsavia.android.yaya.ui.adapter.guanqia;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;

import com.selsavia.android.yaya.R;
import com.selsavia.android.yaya.domain.course.StudentClass;
import com.selsavia.android.yaya.domain.method.ImageLoader;
import com.zhy.adapter.recyclerview.base.ItemViewDelegate;
import com.zhy.adapter.recyclerview.base.ViewHolder;

public class NewbudHeadDelegate implements ItemViewDelegate<StudentClass> {

    Context context;

    public NewbudHeadDelegate(Context context) {
        this.context = context;
    }

    @Override
    public int getItemViewLayoutId() {
        return R.layout.item_newbud_head;
    }


    @Override
    public boolean isForViewType(StudentClass item, int index) {
        return item.getRank() == -1;
    }

    @Override
    public void convert(ViewHolder holder, StudentClass item, int position) {

        View divideView = holder.getView(R.id.id_item_newbug_divider);
        ImageView headIv = holder.getView(R.id.id_item_newbug_lv);

        // A header at the very top of the list has its divider hidden; headers further down show
        // it.
        if (position == 0){
            divideView.setVisibility(View.GONE);
        }else {
            divideView.setVisibility(View.VISIBLE);
        }

        ImageLoader.getInstance().loadImageWithFade(context, item.getBackground(), headIv);



    }
}
