/*
 * Renders rank 3 MediaSelection entries in the mixed search result list with the tongyao row
 * layout and the tongyao item nested in each selection.
 */
package com.selsavia.android.yaya.ui.adapter3;

import android.widget.TextView;

import com.selsavia.android.yaya.R;
import com.selsavia.android.yaya.domain.model.MediaSelection;
import com.zhy.adapter.recyclerview.base.ItemViewDelegate;
import com.zhy.adapter.recyclerview.base.ViewHolder;

public class SearchTongyaoDelegate implements ItemViewDelegate<MediaSelection> {
    @Override
    public int getItemViewLayoutId() {
        return R.layout.item_search_tongyao;
    }

    @Override
    public void convert(ViewHolder holder, MediaSelection item, int position) {
        TextView tv = holder.getView(R.id.id_search_voice_en);
        // Reads getTongyao, so every item this delegate accepts has to carry a tongyao entry.
        tv.setText(item.getTongyao().getHighlightedCn());
    }

    @Override
    public boolean isForViewType(MediaSelection item, int position) {
        // Rank 3 is how this delegate claims its rows among the other search delegates.
        return item.getRank() == 3;
    }

}
