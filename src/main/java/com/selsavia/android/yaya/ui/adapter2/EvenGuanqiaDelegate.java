/*
 * Renders stage rows whose rank is 0 and that sit at even adapter positions, with a circular
 * image, the stage name, connector paths above and below, and a lock overlay. It reads
 * neighbouring items from the same list the adapter holds, where titles (rank other than 0) and
 * stages are mixed. The unlocked flag, set through GuanqiaAdapter, picks between two lock styles
 * and decides whether a finished previous stage opens this one. Tapping the image opens the stage
 * detail screen when no lock shows; otherwise it calls the locked listener or shows a toast.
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

public class EvenGuanqiaDelegate implements ItemViewDelegate<Stage> {
    Context context;
    List<Stage> levels;
    GuanqiaAdapter.OnLockedClickListener listener;
    /**
     * Defaults to false, so until setUnlocked(true) every unfinished stage shows the nopay icon
     * except one at position 0 or at position 1 directly below a title.
     */
    boolean unlocked;

    public EvenGuanqiaDelegate(Context context, List<Stage> levels) {
        this.context = context;
        this.levels = levels;
    }

    @Override
    public int getItemViewLayoutId() {
        return R.layout.item_guanqia_one;
    }

    @Override
    public boolean isForViewType(Stage item, int pos) {
        // Parity is of the adapter position, not of the stage's index among stages; rank 0 items
        // at odd positions go to OddGuanqiaDelegate.
        return item.getRank() == 0 && pos % 2 == 0;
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
        // The lower path is hidden when the item before is a title and always shown at position 0.
        if (pos > 0 && levels.get(pos - 1).getRank() != 0) {
            bottomIv.setVisibility(View.INVISIBLE);
        } else {
            bottomIv.setVisibility(View.VISIBLE);
        }

        // The size check runs first so get(pos + 1) stays in range; the last item never shows the
        // upper path.
        if ((pos < levels.size() - 1 && levels.get(pos + 1).getRank() != 0) || pos == levels.size() - 1) {
            topIv.setVisibility(View.INVISIBLE);
        } else {
            topIv.setVisibility(View.VISIBLE);
        }

        // locked unless finished, first stage, or (when unlocked) the preceding stage is finished
        if (!levels.get(pos).isFinished() && pos >= 1 && !(pos == 1 && levels.get(0).getRank() != 0) && !(unlocked && ((levels.get(pos - 1).getRank() == 0 && levels.get(pos - 1).isFinished()) || (levels.get(pos - 1).getRank() != 0 && levels.get(pos - 2).getRank() == 0 && levels.get(pos - 2).isFinished())))) {
            if (!unlocked) {
                lockView.setVisibility(View.VISIBLE);
                lockView.setImageResource(R.drawable.ic_guanqia_nopay);
                // Resource 0 clears a lock background left by an earlier bind of this recycled
                // view.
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
                // The lock view's visibility serves as the lock state, so the tap always matches
                // what this bind displayed.
                if (lockView.getVisibility() == View.GONE) {
                    GuanqiaDetailActivity.start(false, levels.get(pos).getId(), item.getLessonId(), pos);
                } else {
                    if (!unlocked) {
                        if (listener != null) {
                            // A null listener makes the tap do nothing when the flag is off.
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
