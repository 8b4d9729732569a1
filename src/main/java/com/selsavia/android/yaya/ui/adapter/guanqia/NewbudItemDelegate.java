/*
 * Binds class tiles for entries of rank 0. It sets the name and background, picks a badge from the
 * finish flag, the position and the unlock flag, and wires the image click to report a state code
 * with the position.
 */
package com.selsavia.android.yaya.ui.adapter.guanqia;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.selsavia.android.yaya.R;
import com.selsavia.android.yaya.domain.course.StudentClass;
import com.selsavia.android.yaya.domain.method.ImageLoader;
import com.selsavia.android.yaya.ui.view.ShapeImageView;
import com.zhy.adapter.recyclerview.base.ItemViewDelegate;
import com.zhy.adapter.recyclerview.base.ViewHolder;

import java.util.List;

public class NewbudItemDelegate implements ItemViewDelegate<StudentClass> {

    Context context;
    NewbudAdapter.NewbudClickListener clickListener;
    List<StudentClass> items;
    /**
     * Pushed in through NewbudAdapter.setUnlocked. It only affects tiles that are unfinished and
     * not at position 1.
     */
    boolean unlocked;


    public NewbudItemDelegate(Context context, List<StudentClass> items) {
        this.context = context;
        this.items = items;
    }

    @Override
    public int getItemViewLayoutId() {
        return R.layout.item_newbud;
    }


    public void setClickListener(NewbudAdapter.NewbudClickListener clickListener) {
        this.clickListener = clickListener;
    }

    @Override
    public boolean isForViewType(StudentClass item, int index) {
        return item.getRank() == 0;
    }

    @Override
    public void convert(ViewHolder holder, StudentClass item, final int position) {
        final int state;
        ShapeImageView gqImage = holder.getView(R.id.id_item_newbud_iv);
        TextView tv = holder.getView(R.id.id_item_newbud_tv);
        ImageView lockIv = holder.getView(R.id.id_item_newbud_icon);


        tv.setText(item.getName2());

        ImageLoader.getInstance().loadImageWithFade(context, item.getBackground(), gqImage);

        // Order matters: finished wins first, then position 1, then the lock flag. Example: with
        // unlocked false, an unfinished tile at position 1 gets no badge and state 2. The same
        // tile at position 2 shows the lock and gets state 1. A finished tile at any position
        // shows the finish badge and gets state 2.
        if (item.isFinish()) {
            lockIv.setImageResource(R.drawable.ic_guanqia_finish);
            lockIv.setVisibility(View.VISIBLE);
            state = 2;
        } else if (position == 1) {
            lockIv.setVisibility(View.INVISIBLE);
            state = 2;
        } else if (!unlocked) {
            lockIv.setImageResource(R.drawable.ic_guanqia_locked);
            lockIv.setVisibility(View.VISIBLE);
            state = 1;
        }
        else {
            // An unlocked but unfinished tile shows no badge, yet it still reports state 1, the
            // same code as a locked tile.
            lockIv.setVisibility(View.INVISIBLE);
            state = 1;
        }

        gqImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (clickListener != null) {
                    clickListener.onClick(state, position);
                }
            }
        });


    }

    public void setUnlocked(boolean unlocked) {
        this.unlocked = unlocked;
    }
}
