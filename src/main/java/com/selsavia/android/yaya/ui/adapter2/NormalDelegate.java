/*
 * Renders each collapsed row of the shadowing list, the AudioItem whose position flag is 0, with
 * its text, translation and an optional score badge. A tap anywhere on the row reports the adapter
 * position through ShadowingListener.onItemClick.
 */
package com.selsavia.android.yaya.ui.adapter2;

import android.content.Context;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.selsavia.android.yaya.R;
import com.selsavia.android.yaya.domain.evaluate.AudioItem;
import com.selsavia.android.yaya.ui.view.SelectableTextView;
import com.zhy.adapter.recyclerview.base.ItemViewDelegate;
import com.zhy.adapter.recyclerview.base.ViewHolder;

public class NormalDelegate implements ItemViewDelegate<AudioItem> {

    private Context context;
    private ShadowingAdapter.ShadowingListener listener;

    public NormalDelegate(Context context) {
        this.context = context;
    }

    @Override
    public int getItemViewLayoutId() {
        return R.layout.item_shadowing_normal;
    }

    public void setListener(ShadowingAdapter.ShadowingListener listener) {
        this.listener = listener;
    }

    @Override
    public void convert(ViewHolder holder, AudioItem item, final int position) {

        final SelectableTextView contentCtv = holder.getView(R.id.id_shadowing_content_tv);
        TextView translationTv = holder.getView(R.id.id_shadowing_translation_tv);
        TextView contentLabelTv = holder.getView(R.id.id_shadowing_content_label);
        RelativeLayout rootRl = holder.getView(R.id.id_shadowing_root);

        contentCtv.setText(item.getEnText());
        translationTv.setText(item.getCnText());
        contentCtv.setSelectedRangeBackgroundColor(context.getResources().getColor(R.color.gc_green));

        // Reattached on each bind so it captures the current position. The listener field is read
        // at click time, so setListener may come after binding.
        rootRl.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onItemClick(position);
                }
            }
        });

        // Unevaluated items hide the badge. Evaluated ones show the score from 60 up, and only a
        // background image below 60; for example 45 shows the image with no text.
        if (item.isEvaluated()) {
            contentLabelTv.setVisibility(View.VISIBLE);
            if (item.getScore() < 60) {
                contentLabelTv.setText("");
                contentLabelTv.setBackgroundResource(R.drawable.ic_speech_cha_circle);
            } else {
                contentLabelTv.setText(String.valueOf(item.getScore()));
                contentLabelTv.setBackgroundResource(R.drawable.circle_green_bg);
            }
        } else {
            contentLabelTv.setVisibility(View.GONE);
        }


    }

    @Override
    public boolean isForViewType(AudioItem item, int position) {
        // ShadowingAdapter resets a previously expanded item to 0, which moves that row back to
        // this delegate.
        return item.getPosition() == 0;
    }

}
