/*
 * Lists sentences for the through screen, showing each English text with a plain badge. The row at
 * selectedIndex gets a distinct text color.
 */
package com.selsavia.android.yaya.ui.adapter.qinzi;

import android.content.Context;
import android.widget.TextView;

import com.selsavia.android.yaya.R;
import com.selsavia.android.yaya.domain.evaluate.AudioItem;
import com.zhy.adapter.recyclerview.CommonAdapter;
import com.zhy.adapter.recyclerview.base.ViewHolder;

import java.util.List;

public class ThroughAdapter extends CommonAdapter<AudioItem> {

    /**
     * Starts at 0, so the first row is highlighted until the index changes.
     */
    int selectedIndex = 0;

    public ThroughAdapter(Context context, List<AudioItem> data) {
        super(context, R.layout.item_through, data);
    }

    @Override
    protected void convert(ViewHolder holder, AudioItem item, int position) {
        TextView fen = (TextView) holder.getView(R.id.id_item_through_fen);
        TextView en = (TextView) holder.getView(R.id.id_item_through_en);

        // Both colors are set each bind, so a recycled row never keeps a stale highlight.
        if (selectedIndex == position)
            en.setTextColor(mContext.getResources().getColor(R.color.gc_text_english));
        else
            en.setTextColor(mContext.getResources().getColor(R.color.gc_text_define));

        en.setText(item.getEnText());

        // The score text is cleared and the plain badge shown for every row, whatever the item's
        // score.
        fen.setText("");
        fen.setBackgroundResource(R.drawable.ic_read_fen);

    }


}
