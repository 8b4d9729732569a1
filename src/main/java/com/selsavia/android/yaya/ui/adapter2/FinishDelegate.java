/*
 * Renders the closing row of the shadowing list, the AudioItem whose position flag is -1, as a
 * finish button. The button is enabled only after ShadowingAdapter.updateFinishState marks the
 * delegate finished. The flag lives in the delegate, so the row changes on the next bind the
 * adapter requests.
 */
package com.selsavia.android.yaya.ui.adapter2;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.selsavia.android.yaya.R;
import com.selsavia.android.yaya.domain.evaluate.AudioItem;
import com.zhy.adapter.recyclerview.base.ItemViewDelegate;
import com.zhy.adapter.recyclerview.base.ViewHolder;

public class FinishDelegate implements ItemViewDelegate<AudioItem> {

    /**
     * Starts false, so the button is grey and disabled until the adapter reports the last row.
     */
    private boolean finished;
    private Context context;
    private ShadowingAdapter.ShadowingListener listener;

    public FinishDelegate(Context context) {
        this.context = context;
    }

    @Override
    public int getItemViewLayoutId() {
        return R.layout.item_shadowing_finish;
    }

    public void setListener(ShadowingAdapter.ShadowingListener listener) {
        this.listener = listener;
    }

    @Override
    public void convert(ViewHolder holder, AudioItem item, int position) {
        TextView finishTv = holder.getView(R.id.id_shadowing_finish);
        if (finished) {
            finishTv.setBackgroundResource(R.drawable.corner_solid_btn_green_bg);
            finishTv.setEnabled(true);
        } else {
            finishTv.setBackgroundResource(R.drawable.corner_solid_btn_gray_bg_3);
            finishTv.setEnabled(false);
        }

        // The handler is set in both states, but a disabled view does not deliver clicks, so
        // onFinishClick only fires while finished is true.
        finishTv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (listener != null) {
                    listener.onFinishClick();
                }
            }
        });


    }

    public void setFinished(boolean finished) {
        this.finished = finished;
    }

    @Override
    public boolean isForViewType(AudioItem item, int position) {
        return item.getPosition() == -1;
    }

    public boolean isFinished() {
        return finished;
    }
}
