/*
 * Renders stage rows whose rank is 0 at odd adapter positions with layout item_guanqia_two,
 * alongside EvenGuanqiaDelegate, which handles even positions with the same binding rules. Each
 * bind shows the stage name and circular image, picks connector paths from neighbouring items in
 * the shared list, and decides the lock overlay from finish state, position and the unlocked flag.
 * A tap on the image opens the stage detail screen when no lock shows, and otherwise reports to
 * the locked listener or shows a toast, depending on the flag.
 */
package com.selsavia.android.yaya.ui.adapter2;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.selsavia.android.yaya.R;
import com.selsavia.android.yaya.domain.method.ImageLoader;
import com.selsavia.android.yaya.domain.method.ToastHelper;
import com.selsavia.android.yaya.domain.model.Stage;
import com.selsavia.android.yaya.ui.activity.guanqia.GuanqiaDetailActivity;
import com.zhy.adapter.recyclerview.base.ItemViewDelegate;
import com.zhy.adapter.recyclerview.base.ViewHolder;

import java.util.List;

public class OddGuanqiaDelegate implements ItemViewDelegate<Stage> {
    Context context;
    List<Stage> levels;
    GuanqiaAdapter.OnLockedClickListener listener;
    /**
     * Set through GuanqiaAdapter.setUnlocked; false selects the nopay icon and ignores whether the
     * previous stage is finished.
     */
    boolean unlocked;

    public OddGuanqiaDelegate(Context context, List<Stage> levels) {
        this.context = context;
        this.levels = levels;
    }

    @Override
    public int getItemViewLayoutId() {
        return R.layout.item_guanqia_two;
    }

    @Override
    public boolean isForViewType(Stage item, int pos) {
        // Position 0 is even, so this delegate never gets the first item and its pos - 1 lookups
        // always find an item.
        return item.getRank() == 0 && pos % 2 == 1;
    }

    public void setListener(GuanqiaAdapter.OnLockedClickListener listener) {
        this.listener = listener;
    }

    @Override
    public void convert(ViewHolder holder, final Stage item, final int pos) {
        TextView nameTv = holder.getView(R.id.id_item_guanqia_name_tv);
        final ImageView iv = holder.getView(R.id.id_item_guanqia_iv);
        ImageView topIv = holder.getView(R.id.id_item_guanqia_path_top);
        ImageView bottomIv = holder.getView(R.id.id_item_guanqia_path_bottom);
        final ImageView lockView = holder.getView(R.id.id_item_guanqia_lock);

        nameTv.setText(item.getStageName());
        ImageLoader.getInstance().loadCircleImage(context, item.getBackground(), iv);
        // A title directly before this row hides the lower path; a stage before it keeps the path
        // joined.
        if (pos > 0 && levels.get(pos - 1).getRank() != 0) {
            bottomIv.setVisibility(View.INVISIBLE);
        } else {
            bottomIv.setVisibility(View.VISIBLE);
        }

        // The last item, or one followed by a title, hides the upper path because no stage follows
        // in its group.
        if ((pos < levels.size() - 1 && levels.get(pos + 1).getRank() != 0) || pos == levels.size() - 1) {
            topIv.setVisibility(View.INVISIBLE);
        } else {
            topIv.setVisibility(View.VISIBLE);
        }

        // locked unless finished, first stage, or (when unlocked) the preceding stage is finished
        if (!levels.get(pos).isFinished() && pos >= 1 && !(pos == 1 && levels.get(0).getRank() != 0)  && !(unlocked && ((levels.get(pos - 1).getRank() == 0 && levels.get(pos - 1).isFinished()) || (levels.get(pos - 1).getRank() != 0 && levels.get(pos - 2).getRank() == 0 && levels.get(pos - 2).isFinished())))) {
            if (!unlocked) {
                lockView.setVisibility(View.VISIBLE);
                lockView.setImageResource(R.drawable.ic_guanqia_nopay);
                // Clears a lock background left by the unlocked style on this recycled view.
                lockView.setBackgroundResource(0);
            } else {
                lockView.setVisibility(View.VISIBLE);
                lockView.setImageResource(R.drawable.ic_guanqia_lock);
                lockView.setBackgroundResource(R.drawable.ic_guanqia_lock_bg);
            }
        } else {
            lockView.setVisibility(View.GONE);
        }

        iv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Reading the lock view's visibility keeps the tap consistent with the overlay
                // this bind chose.
                if (lockView.getVisibility() == View.GONE) {
                    // Passes false, the stage id, the lesson id and the adapter position to the
                    // detail screen.
                    GuanqiaDetailActivity.start(false, levels.get(pos).getId(), item.getLessonId(), pos);
                } else {
                    if (!unlocked) {
                        if (listener != null) {
                            // With the flag off the tap goes to the listener with type 2 instead
                            // of a toast; a null listener makes it do nothing.
                            listener.onLockedClick(2);
                        }
                    } else {
                        ToastHelper.showToast(context, "只有完成前面的环节，才能解锁本环节哦");
                    }
                }
            }
        });
    }

    public void setUnlocked(boolean unlocked) {
        this.unlocked = unlocked;
    }
}
