/*
 * Binds each answer option to a row whose text, colour and play icon depend on three adapter-wide
 * settings: readMode, answered and playingPosition. The setters only store values, so the list
 * must be refreshed before the change shows. A tap on a play icon reports that row's position
 * through OnPlayClickListener, which release clears.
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
 * The options of a test question. Their text shows in reading mode or once answered, when the
 * right option turns green; the option being read aloud shows the playing icon.
 */
public class SceneTestAdapter extends CommonAdapter<AudioItem> {

    public interface OnPlayClickListener {
        void onPlayClick(int position);
    }

    private OnPlayClickListener onPlayClickListener;
    /**
     * The value -1 matches no row, so no option shows the playing icon until a position is set.
     */
    private int playingPosition = -1;
    private boolean answered;
    private boolean readMode;

    public SceneTestAdapter(Activity activity, List<AudioItem> options) {
        super(activity, R.layout.item_scene_test, options);
    }

    public void setPlayingPosition(int playingPosition) {
        this.playingPosition = playingPosition;
    }

    public void setAnswered(boolean answered) {
        this.answered = answered;
    }

    public void setReadMode(boolean readMode) {
        this.readMode = readMode;
    }

    public void setOnPlayClickListener(OnPlayClickListener listener) {
        this.onPlayClickListener = listener;
    }

    public void release() {
        onPlayClickListener = null;
    }

    @Override
    protected void convert(ViewHolder holder, AudioItem item, final int position) {
        TextView text = holder.getView(R.id.id_item_scene_test_tv);
        ImageView play = holder.getView(R.id.id_item_scene_test_play);
        // Before an answer, and outside reading mode, an option shows only a letter taken from its
        // position: 0 gives A, 1 gives B, 2 gives C.
        text.setText(readMode || answered ? item.getEnText() : String.valueOf((char) ('A' + position)));
        // Only answered rows with getIsRight equal to 1 take the highlight colour; every other row
        // keeps the default text colour.
        text.setTextColor(answered && item.getIsRight() == 1 ? 0xff43d291 : 0xff333333);
        play.setImageResource(position == playingPosition ? R.drawable.ic_voice_green_bg_playing : R.drawable.ic_voice_gray_bg_played);
        play.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (onPlayClickListener != null) {
                    onPlayClickListener.onPlayClick(position);
                }
            }
        });
    }
}
