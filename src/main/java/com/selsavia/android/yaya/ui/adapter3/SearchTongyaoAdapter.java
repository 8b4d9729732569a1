/*
 * Binds AudioItem entries to a single-line row that shows each item's highlighted Chinese text.
 */
package com.selsavia.android.yaya.ui.adapter3;

import android.content.Context;
import android.widget.TextView;

import com.selsavia.android.yaya.R;
import com.selsavia.android.yaya.domain.evaluate.AudioItem;
import com.zhy.adapter.recyclerview.CommonAdapter;
import com.zhy.adapter.recyclerview.base.ViewHolder;

import java.util.List;

public class SearchTongyaoAdapter extends CommonAdapter<AudioItem> {
    Context context;
    public SearchTongyaoAdapter( Context context, List<AudioItem> datas) {
        // Uses the item_search_tongyao layout that SearchTongyaoDelegate also uses, so both draw
        // the same row.
        super(context, R.layout.item_search_tongyao, datas);
        this.context = context;
    }

    @Override
    protected void convert(ViewHolder holder, AudioItem data, int position) {
        TextView tv = holder.getView(R.id.id_search_voice_en);
        tv.setText(data.getHighlightedCn());
    }

}
