/*
 * Binds the finish-button row, the item whose getPosition() is -1. The canFinish flag, read at
 * bind time, picks a green enabled button or a grey disabled one. A tap calls the listener's
 * onClose.
 */
package com.selsavia.android.yaya.ui.adapter4;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.selsavia.android.yaya.R;
import com.selsavia.android.yaya.domain.evaluate.AudioItem;
import com.zhy.adapter.recyclerview.base.ItemViewDelegate;
import com.zhy.adapter.recyclerview.base.ViewHolder;

public class QinziFinishDelegate implements ItemViewDelegate<AudioItem> {
    Context context;
    private boolean canFinish;
    HuibenAdapter.OnHuibenActionListener listener;
    public QinziFinishDelegate(Context context) {
        this.context = context;
    }

    @Override
    public int getItemViewLayoutId() {
        return R.layout.item_scene_qinzi_finish;
    }

    public void setListener(HuibenAdapter.OnHuibenActionListener listener) {
        this.listener = listener;
    }

    @Override
    public void convert(ViewHolder holder, AudioItem t, int position) {
        TextView finishTv = holder.getView(R.id.id_qinzi_finish);

        // convert reads canFinish only when it runs, so after setCanFinish the row must be rebound
        // before the button changes.
        if(canFinish){
            finishTv.setBackgroundResource(R.drawable.corner_solid_btn_green_bg);
            finishTv.setEnabled(true);
        }else {
            finishTv.setBackgroundResource(R.drawable.corner_solid_btn_gray_bg_3);
            finishTv.setEnabled(false);
        }
        // The listener is looked up at click time, so one set after binding still receives
        // onClose. A disabled button never fires it.
        finishTv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(listener!=null){
                    listener.onClose();
                }
            }
        });
    }

    public void setCanFinish(boolean canFinish) {
        this.canFinish = canFinish;
    }

    @Override
    public boolean isForViewType(AudioItem item, int position) {
        // -1 marks the finish row, 0 marks normal rows and 1 marks the expanded row.
        return item.getPosition() == -1;
    }

    public boolean isCanFinish() {
        return canFinish;
    }
}
