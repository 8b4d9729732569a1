/*
 * Binds the odd-indexed class rows. It sets a path background and label for positions 1 and 3,
 * shows the class name, and picks a lock state from the shared unlock flag, the row's status, and
 * whether this row or the row before it is finished. The state chosen at bind time is captured in
 * the row's click handler and passed to the listener together with the position.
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

public class ClassDownDelegate implements ItemViewDelegate<StudentClass> {


    private Context context;
    private boolean unlocked;
    private ClassAdapter.ClassClickListener clickListener;
    /**
     * The same list the adapter holds; it is read here to check the previous row's finish flag.
     */
    List<StudentClass> items;


    public ClassDownDelegate(Context context, List<StudentClass> items) {
        this.context = context;
        this.items = items;
    }

    @Override
    public int getItemViewLayoutId() {
        return R.layout.item_class_down;
    }

    public void setClickListener(ClassAdapter.ClassClickListener clickListener) {
        this.clickListener = clickListener;
    }

    @Override
    public boolean isForViewType(StudentClass item, int index) {
        // Takes odd indexes only. The up delegate takes the even ones, so each non-negative index
        // matches exactly one of the two.
        return index % 2 == 1;
    }

    @Override
    public void convert(ViewHolder holder, StudentClass item, final int position) {

        RatingBar ratingBar = holder.getView(R.id.id_item_class_rat);
        ImageView bgIv = holder.getView(R.id.id_item_class_bg);
        ImageView updateIv = holder.getView(R.id.id_item_class_iv);
        TextView nameTv = holder.getView(R.id.id_item_class_name);
        TextView nameTv2 = holder.getView(R.id.id_item_class_name_2);

        // Only positions 1 and 3 get a background and label; for other odd positions these two
        // views are left unchanged here.
        if (position == 1) {
            bgIv.setImageResource(R.drawable.ic_guanqia3_5_path_2);
            nameTv2.setText("（Class2）");
        } else if (position == 3) {
            bgIv.setImageResource(R.drawable.ic_guanqia3_5_path_4);
            nameTv2.setText("（Class4）");
        }

        nameTv.setText(item.getName2());

        // state: 0 not unlocked, 1 previous class unfinished, 2 status "0", 3 open
        int state;
        // Example: with the unlock flag on, row 3 unfinished, row 2 finished and status "1", the
        // row gets state 3 and its background is loaded into the icon. The same row with status
        // "0" gets state 2 and a lock. If row 2 is also unfinished, the row gets state 1.
        if (!unlocked) {
            updateIv.setImageResource(R.drawable.ic_guanqia3_5_lock);
            state = 0;
        } else if (item.isFinish() || position == 0||items.get(position -1).isFinish()) {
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


        // An unfinished row hides its rating bar with INVISIBLE rather than GONE, so the row keeps
        // the same size.
        if (item.isFinish()){
            ratingBar.setVisibility(View.VISIBLE);
            ratingBar.setRating(item.getScore());
        }else {
            ratingBar.setVisibility(View.INVISIBLE);
        }



        // The state is copied into a final local so the anonymous listener can capture it; a click
        // reports the state from the latest bind.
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
}
