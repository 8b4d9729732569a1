/*
 * Binds the even-indexed class rows the same way as the down delegate, with one extra rule. When
 * the first-unlocked flag is set, row 0 is judged only by its status, even if the overall unlock
 * flag is off. Other rows open when they or the previous row are finished. The chosen state is
 * captured in the click handler and sent to the listener with the position.
 */
package com.selsavia.android.yaya.ui.adapter.guanqia;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.RatingBar;
import android.widget.TextView;

import com.selsavia.android.yaya.R;
import com.selsavia.android.yaya.domain.course.StudentClass;
import com.selsavia.android.yaya.domain.method.ImageLoader;
import com.zhy.adapter.recyclerview.base.ItemViewDelegate;
import com.zhy.adapter.recyclerview.base.ViewHolder;

import java.util.List;

public class ClassUpDelegate implements ItemViewDelegate<StudentClass> {


    private Context context;
    private boolean unlocked;
    /**
     * Set only through ClassAdapter.setFirstUnlocked, and it affects row 0 alone.
     */
    private boolean firstUnlocked;
    private ClassAdapter.ClassClickListener clickListener;
    List<StudentClass> items;


    public ClassUpDelegate(Context context, List<StudentClass> items) {
        this.context = context;
        this.items = items;
    }

    @Override
    public int getItemViewLayoutId() {
        return R.layout.item_class_up;
    }

    public void setClickListener(ClassAdapter.ClassClickListener clickListener) {
        this.clickListener = clickListener;
    }

    @Override
    public boolean isForViewType(StudentClass item, int index) {
        // Takes even indexes, including 0, so row 0 always goes through this delegate's first-row
        // rule.
        return index % 2 == 0;
    }

    @Override
    public void convert(ViewHolder holder, StudentClass item, final int position) {

        RatingBar ratingBar = holder.getView(R.id.id_item_class_rat);
        ImageView bgIv = holder.getView(R.id.id_item_class_bg);
        ImageView updateIv = holder.getView(R.id.id_item_class_iv);
        TextView nameTv = holder.getView(R.id.id_item_class_name);
        TextView nameTv2 = holder.getView(R.id.id_item_class_name_2);

        // Only positions 0 and 2 get a path background and label here.
        if (position == 0){
            bgIv.setImageResource(R.drawable.ic_guanqia3_5_path_1);
            nameTv2.setText("（Class1）");
        }else  if (position == 2){
            bgIv.setImageResource(R.drawable.ic_guanqia3_5_path_3);
            nameTv2.setText("（Class3）");
        }


        nameTv.setText(item.getName2());

        // state: 0 not unlocked, 1 previous class unfinished, 2 status "0", 3 open
        int state;
        // Checked before the unlock flag. With firstUnlocked true and unlocked false, a row 0 with
        // status "1" still gets state 3 and its background, while every other row gets state 0.
        if (firstUnlocked && position == 0) {

            if ("0".equals(item.getStatus())) {
                state = 2;
                updateIv.setImageResource(R.drawable.ic_guanqia3_5_lock);
            } else {
                ImageLoader.getInstance().loadImageWithFade(context, item.getBackground(), updateIv);
                state = 3;
            }
        }else if (!unlocked) {
            updateIv.setImageResource(R.drawable.ic_guanqia3_5_lock);
            state = 0;
        } else if (item.isFinish() || (position != 0 && items.get(position -1).isFinish())) {
            // Reached for a finished row or for a row whose previous row is finished. The position
            // != 0 test stops row 0 from reading index -1, so an unfinished row 0 without
            // firstUnlocked ends in state 1.
            if ("0".equals(item.getStatus())) {
                state = 2;
                updateIv.setImageResource(R.drawable.ic_guanqia3_5_lock);
            } else {
                ImageLoader.getInstance().loadImageWithFade(context, item.getBackground(), updateIv);
                state = 3;
            }


        } else {
            state = 1;
            updateIv.setImageResource(R.drawable.ic_guanqia3_5_lock);

        }


        // Stars appear only for finished rows; INVISIBLE keeps the bar's space in the layout.
        if (item.isFinish()){
            ratingBar.setVisibility(View.VISIBLE);
            ratingBar.setRating(item.getScore());
        }else {
            ratingBar.setVisibility(View.INVISIBLE);
        }



        // State and position are fixed at bind time. A later flag change reaches the handler only
        // after a rebind, which setUnlocked triggers.
        final int clickState = state;
        updateIv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (clickListener != null) clickListener.onClick(clickState, position);
            }
        });

    }

    public void setUnlocked(boolean unlocked) {
        this.unlocked = unlocked;
    }

    public void setFirstUnlocked(boolean firstUnlocked) {
        this.firstUnlocked = firstUnlocked;
    }
}
