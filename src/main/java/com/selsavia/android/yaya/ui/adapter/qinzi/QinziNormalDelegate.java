/*
 * Binds the collapsed sentence row, showing the English text. A tap on the row reports its
 * position to the shared listener so the host can expand it.
 */
package com.selsavia.android.yaya.ui.adapter.qinzi;

import android.content.Context;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.selsavia.android.yaya.R;
import com.selsavia.android.yaya.domain.evaluate.AudioItem;
import com.zhy.adapter.recyclerview.base.ItemViewDelegate;
import com.zhy.adapter.recyclerview.base.ViewHolder;

public class QinziNormalDelegate implements ItemViewDelegate<AudioItem> {

    Context context;

    QinziAdapter.QinziListener listener;


    public QinziNormalDelegate(Context context) {
        this.context = context;
    }

    @Override
    public int getItemViewLayoutId() {
        return R.layout.item_qinzi_normal;
    }

    public void setListener(QinziAdapter.QinziListener listener) {
        this.listener = listener;
    }

    @Override
    public void convert(ViewHolder holder, AudioItem item, int position) {
        RelativeLayout left = (RelativeLayout) holder.getView(R.id.id_qinzi_root);
        TextView contentTv = (TextView) holder.getView(R.id.id_qinzi_content_tv);

        contentTv.setText(item.getEnText());

        // Without a listener, no click handler is set on the row.
        if(listener!=null){
            left.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Reports the position given at bind time, which the host can pass to
                    // QinziAdapter.selectPosition.
                    listener.onExpandClick(position);
                }
            });
        }

    }

    @Override
    public boolean isForViewType(AudioItem item, int position) {
        // Items flagged 0 are collapsed; selectPosition resets the old item to this value.
        return item.getPosition() == 0;
    }
}
