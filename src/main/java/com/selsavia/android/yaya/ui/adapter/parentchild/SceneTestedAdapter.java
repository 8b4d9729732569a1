/*
 * Binds each AudioItem to a row showing its English and Chinese text, a play icon that is green
 * only at playingPosition, and a collect icon chosen by isCollected. A tap on the collect icon
 * passes the row's position to OnCollectClickListener. The adapter never changes isCollected
 * itself, so the icon changes only after the item is updated and the row is bound again.
 * setPlayingPosition also just stores its value, so rows show the change at their next bind.
 */
package com.selsavia.android.yaya.ui.adapter.parentchild;

import android.app.Activity;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.selsavia.android.yaya.R;
import com.selsavia.android.yaya.domain.evaluate.AudioItem;
import com.zhy.adapter.recyclerview.CommonAdapter;
import com.zhy.adapter.recyclerview.base.ViewHolder;

import java.util.List;

/**
 * The wrongly answered sentences of a test: text, translation, whether it plays, and a collect
 * mark.
 */
public class SceneTestedAdapter extends CommonAdapter<AudioItem> {

    public interface OnCollectClickListener {
        void onCollectClick(int position);
    }

    private OnCollectClickListener onCollectClickListener;
    /**
     * The value -1 means no row is playing.
     */
    private int playingPosition = -1;

    public SceneTestedAdapter(Activity activity, List<AudioItem> voices) {
        super(activity, R.layout.item_scene_tested, voices);
    }

    public void setPlayingPosition(int playingPosition) {
        this.playingPosition = playingPosition;
    }

    public void setOnCollectClickListener(OnCollectClickListener listener) {
        this.onCollectClickListener = listener;
    }

    /**
     * Once the listener is dropped, collect taps are ignored by the null check in the click
     * handler set in convert.
     */
    public void release() {
        onCollectClickListener = null;
    }

    @Override
    protected void convert(ViewHolder holder, AudioItem item, final int position) {
        TextView en = holder.getView(R.id.id_item_scene_tested_en);
        TextView cn = holder.getView(R.id.id_item_scene_tested_cn);
        ImageView play = holder.getView(R.id.id_item_scene_tested_play);
        ImageView collect = holder.getView(R.id.id_item_scene_tested_collect);
        en.setText(item.getEnText());
        cn.setText(item.getCnText());
        play.setImageResource(position == playingPosition ? R.drawable.ic_voice_green_bg_playing : R.drawable.ic_voice_gray_bg_played);
        collect.setImageResource(item.isCollected() ? R.drawable.ic_collect_red : R.drawable.ic_collect_gray);
        collect.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (onCollectClickListener != null) {
                    onCollectClickListener.onCollectClick(position);
                }
            }
        });
    }
}
