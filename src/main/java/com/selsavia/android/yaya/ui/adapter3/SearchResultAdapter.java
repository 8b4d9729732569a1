/*
 * Builds the mixed search result list from MediaSelection items by registering one delegate per
 * row kind; the base adapter asks each delegate's isForViewType to choose a row's layout. The
 * delegates defined alongside claim ranks 1 (voice), 2 (video) and 3 (tongyao).
 */
package com.selsavia.android.yaya.ui.adapter3;

import android.content.Context;

import com.selsavia.android.yaya.domain.model.MediaSelection;
import com.selsavia.android.yaya.ui.adapter.item.DividerDelegate;
import com.selsavia.android.yaya.ui.adapter.item.TitleLabelDelegate;
import com.zhy.adapter.recyclerview.MultiItemTypeAdapter;

import java.util.List;

public class SearchResultAdapter extends MultiItemTypeAdapter<MediaSelection> {

    /**
     * Kept as a field so callers can reach the voice rows' selection and GIF state through
     * getVoiceDelegate.
     */
    SearchVoiceDelegate voiceDelegate;

    public SearchResultAdapter(Context context, List<MediaSelection> datas,String keyword) {
        super(context, datas);

        addItemViewDelegate(new DividerDelegate(context,10));
        addItemViewDelegate(new TitleLabelDelegate(context,true, 1));
        voiceDelegate = new SearchVoiceDelegate(context);
        addItemViewDelegate(voiceDelegate);
        addItemViewDelegate(new SearchVideoDelegate(context));
        addItemViewDelegate(new SearchTongyaoDelegate());
    }

    public SearchVoiceDelegate getVoiceDelegate() {
        return voiceDelegate;
    }


}
