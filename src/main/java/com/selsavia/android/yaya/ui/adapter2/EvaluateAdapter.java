/*
 * Binds each AudioItem into a sentence row with a number, highlighted English text, Chinese text
 * and a star icon, and reports star taps to an optional OnStarClickListener. The row number and
 * divider depend on the adapter position, and the listener receives that position minus one with
 * the flipped collected flag; the adapter itself never changes the item.
 */
package com.selsavia.android.yaya.ui.adapter2;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.selsavia.android.yaya.R;
import com.selsavia.android.yaya.domain.evaluate.AudioItem;
import com.zhy.adapter.recyclerview.CommonAdapter;
import com.zhy.adapter.recyclerview.base.ViewHolder;

import java.util.List;

public class EvaluateAdapter extends CommonAdapter<AudioItem> {

    /**
     * Nullable; while it is null, star taps do nothing.
     */
    OnStarClickListener listener;
    public EvaluateAdapter(Context context, List<AudioItem> datas) {
        super(context, R.layout.item_evaluate_juzi, datas);
    }

    public void setListener(OnStarClickListener listener) {
        this.listener = listener;
    }

    @Override
    protected void convert(ViewHolder holder, final AudioItem item, final int position) {
        TextView numTv = holder.getView(R.id.id_item_evaluate_num);
        TextView enTv = holder.getView(R.id.id_item_evaluate_en);
        TextView cnTv = holder.getView(R.id.id_item_evaluate_cn);
        ImageView shouIv = holder.getView(R.id.id_item_evaluate_shou);
        View dividerV = holder.getView(R.id.id_item_evaluate_divider);

        // Shows the raw adapter position, so the row at position 1 displays "1".
        numTv.setText(String.valueOf(position));
        enTv.setText(item.getHighlightedEn());
        cnTv.setText(item.getCnText());
        if (item.isCollected()) {
            shouIv.setImageResource(R.drawable.ic_shad_shou);
        } else {
            shouIv.setImageResource(R.drawable.ic_shad_unshou);
        }

        // Only position 1 hides its divider; every other row sets it visible again because
        // recycled rows may arrive with it hidden.
        if (position == 1) {
            dividerV.setVisibility(View.GONE);
        } else {
            dividerV.setVisibility(View.VISIBLE);
        }

        shouIv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    // Sends position minus one and the opposite of the current flag, e.g. a tap on
                    // a collected item at position 3 reports (2, false).
                    listener.onStarClick(position - 1, !item.isCollected());
                }
            }
        });
    }

    public interface OnStarClickListener {
        void onStarClick(int position, boolean isCollected);
    }
}
