/*
 * Binds word cards, each with an image and English text, and highlights the card at
 * selectedPosition with an orange bordered back panel. While binding, it records each card's root,
 * front and back views in three parallel lists indexed by position. Callers read these lists
 * through the getters to reach a card's views directly, and each index holds the views of
 * whichever holder was last bound there.
 */
package com.selsavia.android.yaya.ui.adapter.guanqia;

import android.content.Context;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.selsavia.android.yaya.R;
import com.selsavia.android.yaya.domain.evaluate.AudioItem;
import com.selsavia.android.yaya.domain.method.ImageLoader;
import com.selsavia.android.yaya.domain.method.view.BackgroundStyler;
import com.selsavia.android.yaya.ui.view.ShapeImageView;
import com.zhy.adapter.recyclerview.CommonAdapter;
import com.zhy.adapter.recyclerview.base.ViewHolder;

import java.util.ArrayList;
import java.util.List;

public class WordAdapter extends CommonAdapter<AudioItem> {


    List<RelativeLayout> rootLayouts = new ArrayList<>();
    List<LinearLayout> frontLayouts = new ArrayList<>();
    List<LinearLayout> backLayouts = new ArrayList<>();

    /**
     * -1 matches no position, so no card is highlighted until a selection is set.
     */
    int selectedPosition = -1;

    public WordAdapter(Context context, List<AudioItem> list) {
        super(context, R.layout.item_guanqia_words, list);
    }

    /**
     * Returns the live list itself, indexed by adapter position.
     */
    public List<RelativeLayout> getRootLayouts() {
        return rootLayouts;
    }

    public void setSelectedPosition(int selectedPosition) {
        // Rebinds every visible card so the previous highlight is replaced.
        this.selectedPosition = selectedPosition;
        notifyDataSetChanged();
    }

    @Override
    protected void convert(ViewHolder holder, AudioItem audioItem, int position) {

        RelativeLayout rootLayout = holder.getView(R.id.id_item_guanqia_word_root);
        LinearLayout backLayout = holder.getView(R.id.id_item_guanqia_word_back);

        LinearLayout frontLayout = holder.getView(R.id.id_item_guanqia_word_front);
        ShapeImageView shapeImageView = holder.getView(R.id.id_item_guanqia_word_front_iv);
        TextView englishTv = holder.getView(R.id.id_item_guanqia_word_front_tv);


        // A null item skips the image and text, but the card is still styled and recorded.
        if (audioItem != null) {
            ImageLoader.getInstance().loadImageWithFade(mContext, audioItem.getVideoBackground(), shapeImageView);
            englishTv.setText(audioItem.getEnText());
        }

        BackgroundStyler.apply(rootLayout, mContext);

        if (selectedPosition == position) {
            backLayout.setBackgroundResource(R.drawable.corner_stroke_solid_orange_bg);
        } else {
            backLayout.setBackgroundResource(R.drawable.corner_solid_white_small_bg);
        }

        // Each layout is stored at its adapter position, so rebinds replace the earlier entry.
        while (rootLayouts.size() <= position) {
            // Example: with empty lists, a first bind at position 2 adds this card's views three
            // times, at indexes 0, 1 and 2. Indexes 0 and 1 then hold this card until their own
            // binds replace them.
            rootLayouts.add(rootLayout);
            frontLayouts.add(frontLayout);
            backLayouts.add(backLayout);
        }
        rootLayouts.set(position, rootLayout);
        frontLayouts.set(position, frontLayout);
        backLayouts.set(position, backLayout);



    }

    /**
     * Parallel to getRootLayouts: the same index refers to the same bound card.
     */
    public List<LinearLayout> getFrontLayouts() {
        return frontLayouts;
    }

    public List<LinearLayout> getBackLayouts() {
        return backLayouts;
    }
}
