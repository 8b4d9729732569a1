/*
 * Binds the collapsed sentence row, the item whose getPosition() is 0. It shows the English text
 * with a green selection colour and the translation. A tap anywhere on the row calls the
 * listener's onStart with the row position. A small label shows the score once the item has been
 * scored.
 */
package com.selsavia.android.yaya.ui.adapter4;

import android.content.Context;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.selsavia.android.yaya.R;
import com.selsavia.android.yaya.domain.evaluate.AudioItem;
import com.selsavia.android.yaya.ui.view.SelectableTextView;
import com.zhy.adapter.recyclerview.base.ItemViewDelegate;
import com.zhy.adapter.recyclerview.base.ViewHolder;

public class QinziNormalDelegate implements ItemViewDelegate<AudioItem> {
    Context context;
    HuibenAdapter.OnHuibenActionListener listener;
    public QinziNormalDelegate(Context context) {
        this.context = context;
    }

    @Override
    public int getItemViewLayoutId() {
        return R.layout.item_scene_qinzi_normal;
    }

    public void setListener(HuibenAdapter.OnHuibenActionListener listener) {
        this.listener = listener;
    }

    @Override
    public void convert(ViewHolder holder, AudioItem t, final int position) {
        final SelectableTextView contentTv = holder.getView(R.id.id_qinzi_content_tv);
        TextView translationTv = holder.getView(R.id.id_qinzi_translation_tv);
        TextView contentLabelTv = holder.getView(R.id.id_qinzi_content_label);
        RelativeLayout rootLayout = holder.getView(R.id.id_qinzi_root);

        contentTv.setText(t.getEnText());
        translationTv.setText(t.getCnText());
        contentTv.setSelectedRangeBackgroundColor(context.getResources().getColor(R.color.gc_green));
        // The listener is checked at click time, so a listener set after binding still gets
        // onStart.
        rootLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(listener!=null){
                    listener.onStart(position);
                }
            }
        });

        // An unscored item hides the label. Below 60 the label is an empty cross circle, and 60 or
        // more shows the number on a green circle: 75 shows "75", 40 shows only the cross.
        if(t.isScored()){
            contentLabelTv.setVisibility(View.VISIBLE);
            if(t.getScore()<60){
                contentLabelTv.setText("");
                contentLabelTv.setBackgroundResource(R.drawable.ic_speech_cha_circle);
            }else{
                contentLabelTv.setText(String.valueOf(t.getScore()));
                contentLabelTv.setBackgroundResource(R.drawable.circle_green_bg);
            }
        }else{
            contentLabelTv.setVisibility(View.GONE);
        }


    }

    @Override
    public boolean isForViewType(AudioItem item, int position) {
        // This delegate takes only items whose getPosition() is 0, so each item goes to exactly
        // one of the three qinzi delegates.
        return item.getPosition() == 0;
    }
}
