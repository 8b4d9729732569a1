/*
 * Binds the row flagged -1, holding a single button. Tapping it calls the shared listener's
 * onThroughClick, which passes no item or position.
 */
package com.selsavia.android.yaya.ui.adapter.qinzi;

import android.view.View;
import android.widget.TextView;

import com.selsavia.android.yaya.R;
import com.selsavia.android.yaya.domain.evaluate.AudioItem;
import com.zhy.adapter.recyclerview.base.ItemViewDelegate;
import com.zhy.adapter.recyclerview.base.ViewHolder;

public class QinziThroughDelegate implements ItemViewDelegate<AudioItem> {

    QinziAdapter.QinziListener listener;

    @Override
    public int getItemViewLayoutId() {
        return R.layout.item_qinzi_through;
    }

    public void setListener(QinziAdapter.QinziListener listener) {
        this.listener = listener;
    }

    @Override
    public void convert(ViewHolder holder, AudioItem item, int position) {
        TextView through = (TextView) holder.getView(R.id.id_qinzi_through);

        // The click handler is set only when a listener has been given before the bind.
        if (listener != null) {
            through.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    listener.onThroughClick();
                }
            });
        }

    }

    @Override
    public boolean isForViewType(AudioItem item, int position) {
        // The value -1 is set outside QinziAdapter; that adapter itself writes only 0 and 1.
        return item.getPosition() == -1;
    }
}
