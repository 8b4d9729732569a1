/*
 * convert maps each row's list position back to the item's index with indexOf, and uses that index
 * for selection, numbering and the listener; speech recognition, however, is tracked by list
 * position. The play button flips the local playing flag when its row is selected and tells the
 * listener the state the user asked for. The speak button starts AudioRecognizer on the row's
 * English text, first pausing that row if it is playing, or stops the recognizer when that row is
 * already recognizing. Methods that take the wrapper notify through it so rows redraw at once,
 * while setRecogState, setAdded and setCount only store their value.
 */
package com.selsavia.android.yaya.ui.adapter.scene;

import android.app.Activity;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.selsavia.android.yaya.R;
import com.selsavia.android.yaya.domain.evaluate.AudioItem;
import com.selsavia.android.yaya.domain.method.ToastHelper;
import com.selsavia.android.yaya.domain.method.recog.AudioRecognizer;
import com.zhy.adapter.recyclerview.CommonAdapter;
import com.zhy.adapter.recyclerview.base.ViewHolder;
import com.zhy.adapter.recyclerview.wrapper.HeaderAndFooterWrapper;

import java.util.List;

/**
 * The sentences of a scene, shown below the list's headers. One row is selected (the one the
 * player holds) and one may be recognizing speech; recogState is the recognizer's last message
 * (3 speaking, 6 idle) and recogPosition that row's position in the list, headers counted.
 * Changes are shown through the header wrapper passed in.
 */
public class SceneDetailAdapter extends CommonAdapter<AudioItem> {

    public interface OnItemActionListener {
        void onItemClick(int position);

        void onPlayClick(int position, boolean isPlay);

        void onHeadClick(String headUrl);

        void onCollectClick(int position, boolean isCollected);

        void onTranslate(String sentence);
    }

    private final Activity activity;
    private OnItemActionListener listener;
    /**
     * The value -1 selects no row until setSelectedPosition is called.
     */
    private int selectedPosition = -1;
    private boolean playing;
    private int recogPosition = -1;
    /**
     * The initial value is 6, the idle value, so no row starts out showing as recognizing.
     */
    private int recogState = 6;
    private boolean added;
    /**
     * This is the total shown after the slash in each row's number; it comes from setCount, not
     * from the list size.
     */
    private int count;

    public SceneDetailAdapter(Activity activity, List<AudioItem> items) {
        super(activity, R.layout.item_scene_detail, items);
        this.activity = activity;
    }

    public void setOnItemActionListener(OnItemActionListener listener) {
        this.listener = listener;
    }

    public int getSelectedPosition() {
        return selectedPosition;
    }

    /** Selects the row the player now plays. */
    public void setSelectedPosition(int position, HeaderAndFooterWrapper wrapper) {
        selectedPosition = position;
        // Selecting a row also marks it as playing, so its play icon shows stop once the wrapper
        // rebinds it.
        playing = true;
        wrapper.notifyDataSetChanged();
    }

    public void setPlaying(boolean playing, HeaderAndFooterWrapper wrapper) {
        this.playing = playing;
        wrapper.notifyDataSetChanged();
    }

    public int getRecogPosition() {
        return recogPosition;
    }

    public int getRecogState() {
        return recogState;
    }

    public void setRecogState(int recogState) {
        // This stores the value without notifying, so rows change only at their next bind, unlike
        // updateRecogState.
        this.recogState = recogState;
    }

    public void updateRecogState(int recogState, HeaderAndFooterWrapper wrapper) {
        this.recogState = recogState;
        wrapper.notifyDataSetChanged();
    }

    /** Collecting and speaking need the scene among the user's own. */
    public void setAdded(boolean added) {
        this.added = added;
    }

    public void setCount(int count) {
        this.count = count;
    }

    public void release() {
        // Drops the listener and cancels any recognition that a row's speak button started.
        listener = null;
        AudioRecognizer.cancel();
    }

    @Override
    protected void convert(ViewHolder holder, final AudioItem item, final int listPosition) {
        // listPosition counts the headers; the listener and the selection use the item's index.
        final int position = mDatas.indexOf(item);
        TextView index = holder.getView(R.id.id_item_scene_detail_index);
        TextView en = holder.getView(R.id.id_item_scene_detail_en);
        TextView cn = holder.getView(R.id.id_item_scene_detail_cn);
        ImageView head = holder.getView(R.id.id_item_scene_detail_head);
        final ImageView play = holder.getView(R.id.id_item_scene_detail_play);
        ImageView collect = holder.getView(R.id.id_item_scene_detail_collect);
        ImageView translate = holder.getView(R.id.id_item_scene_detail_translate);
        final ImageView speak = holder.getView(R.id.id_item_scene_detail_speak);
        boolean isPlaying = position == selectedPosition && playing;
        // A row counts as recognizing only while recogState is anything other than 6, so its speak
        // icon reverts once 6 is set again.
        boolean recognizing = listPosition == recogPosition && recogState != 6;

        // For example, the third item with a count of 12 shows 3/12.
        index.setText((position + 1) + "/" + count);
        // A non-empty match result from recognition replaces the plain English text.
        en.setText(TextUtils.isEmpty(item.getMatchResult()) ? item.getEnText() : item.getMatchResult());
        cn.setText(item.getCnText());
        holder.getConvertView().setBackgroundColor(position == selectedPosition ? 0xffeafaf2 : 0xffffffff);
        play.setImageResource(isPlaying ? R.drawable.ic_read_stop : R.drawable.ic_read_play);
        collect.setImageResource(item.isCollected() ? R.drawable.ic_collect_red : R.drawable.ic_collect_gray);
        speak.setImageResource(recognizing ? R.drawable.ic_read_readed : R.drawable.ic_read_read);

        holder.getConvertView().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onItemClick(position);
                }
            }
        });
        play.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // For a row that is not selected, nowPlaying is false: the listener is asked to
                // play it, and the local flag is left for setSelectedPosition to set.
                boolean nowPlaying = position == selectedPosition && playing;
                if (position == selectedPosition) {
                    playing = !nowPlaying;
                    play.setImageResource(playing ? R.drawable.ic_read_stop : R.drawable.ic_read_play);
                }
                if (listener != null) {
                    listener.onPlayClick(position, !nowPlaying);
                }
            }
        });
        head.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onHeadClick(item.getVideoBackground());
                }
            }
        });
        collect.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // If the scene is not among the user's own, collecting shows only a toast.
                if (!added) {
                    ToastHelper.show(activity, "请添加~");
                } else if (listener != null) {
                    listener.onCollectClick(position, item.isCollected());
                }
            }
        });
        translate.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onTranslate(item.getEnText());
                }
            }
        });
        speak.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!added) {
                    ToastHelper.show(activity, "请添加~");
                } else if (listPosition != recogPosition || recogState == 6) {
                    // Speaking pauses the sentence being played.
                    if (listener != null && position == selectedPosition && playing) {
                        playing = false;
                        play.setImageResource(R.drawable.ic_read_play);
                        listener.onPlayClick(position, false);
                    }
                    // The list position is stored with headers counted, matching the recognizing
                    // test in convert.
                    recogPosition = listPosition;
                    // Any value other than 6 marks this row as recognizing, and it stays so until
                    // 6 is set through setRecogState or updateRecogState.
                    recogState = 1;
                    speak.setImageResource(R.drawable.ic_read_readed);
                    AudioRecognizer.start(activity, item.getEnText());
                } else {
                    // A second tap on the recognizing row stops the recognizer; recogState is left
                    // for the owner to update.
                    AudioRecognizer.stop();
                }
            }
        });
    }
}
