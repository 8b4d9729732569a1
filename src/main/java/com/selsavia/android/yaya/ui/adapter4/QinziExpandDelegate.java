/*
 * Binds the expanded row, the item whose getPosition() is 1. It shows the English text (or the
 * scored text), the translation, a score badge, and an optional explanation text and image. The
 * play, record and speech controls follow the shared playState. The owner sets playState,
 * showReading and the listener, then rebinds, because convert reads them only at bind time. Each
 * bind makes a new wave GifDrawable for the record icon and keeps it in waveDrawable, which
 * startWave, stopWave and pause act on.
 */
package com.selsavia.android.yaya.ui.adapter4;

import android.content.Context;
import android.graphics.RectF;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.selsavia.android.yaya.R;
import com.selsavia.android.yaya.domain.evaluate.AudioItem;
import com.selsavia.android.yaya.domain.method.ImageLoader;
import com.selsavia.android.yaya.ui.view.SelectableTextView;
import com.selsavia.android.yaya.utils.Logger;
import com.selsavia.android.yaya.utils.SpanUtils;
import com.zhy.adapter.recyclerview.base.ItemViewDelegate;
import com.zhy.adapter.recyclerview.base.ViewHolder;

import pl.droidsonroids.gif.GifDrawable;

import java.io.IOException;

public class QinziExpandDelegate implements ItemViewDelegate<AudioItem> {
    Context context;
    HuibenAdapter.OnHuibenActionListener listener;
    /**
     * -1 falls into the final else of convert and gives the idle look. With 0 the play icon shows
     * stop and the wave is halted; with 1 the luyin label and the running wave replace the play
     * and score controls.
     */
    private int playState = -1;
    /**
     * Refers only to the wave made by the latest bind, so the wave animations of earlier rows are
     * no longer reachable here.
     */
    private GifDrawable waveDrawable;
    /**
     * The indicator shows total - 1 as its count, so a total of 11 reads as 10.
     */
    private int total;
    boolean showReading;

    public QinziExpandDelegate(Context context,int total) {
        this.context = context;
        this.total = total;
    }

    private void startWave() {
        if(waveDrawable!=null) {
            waveDrawable.start();
        }
    }

    /**
     * Seeking to the last frame before stopping leaves the icon resting on the final frame, not
     * wherever the animation paused.
     */
    private void stopWave() {
        if(waveDrawable!=null){
            waveDrawable.seekTo(waveDrawable.getDuration());
            waveDrawable.stop();
        }
    }

    @Override
    public int getItemViewLayoutId() {
        return R.layout.item_scene_qinzi_expand;
    }

    public void setPlayState(int playState) {
        this.playState = playState;
    }

    public void setListener(HuibenAdapter.OnHuibenActionListener listener) {
        this.listener = listener;
    }

    @Override
    public void convert(ViewHolder holder, AudioItem t, final int position) {
        final SelectableTextView contentTv = holder.getView(R.id.id_qinzi_content_tv);
        TextView fenTv = holder.getView(R.id.id_qinzi_fen_tv);
        TextView translationTv = holder.getView(R.id.id_qinzi_translation_tv);
        TextView indicatorTv = holder.getView(R.id.id_qinzi_indicator);
        TextView luyinTv = holder.getView(R.id.id_qinzi_luyin);
        ImageView playIv = holder.getView(R.id.id_qinzi_play);
        ImageView shouIv = holder.getView(R.id.id_qinzi_shou);
        ImageView speechIv = holder.getView(R.id.id_qinzi_speech);
        ImageView recordIv = holder.getView(R.id.id_qinzi_record);
        TextView jieduTv = holder.getView(R.id.id_qinzi_jiedu_tv);
        ImageView jieduIv = holder.getView(R.id.id_qinzi_jiedu_iv);

        try {
            // Loop count 0 makes the GIF repeat without end. It is parked on its last frame right
            // away, so the row starts still until startWave runs.
            waveDrawable = new GifDrawable(context.getResources(), R.drawable.ic_wave);
            waveDrawable.setLoopCount(0);
            waveDrawable.seekTo(waveDrawable.getDuration());
            waveDrawable.stop();
            // The drawable of this row's earlier bind is freed before it is replaced.
            if (recordIv.getDrawable() instanceof GifDrawable) {
                ((GifDrawable) recordIv.getDrawable()).recycle();
            }
            recordIv.setImageDrawable(waveDrawable);
        } catch (IOException e) {
            e.printStackTrace();
        }

        contentTv.setSelectedRangeBackgroundColor(context.getResources().getColor(R.color.gc_white));
        contentTv.setFireType(SelectableTextView.FireType.CLICK);
        translationTv.setText(t.getCnText());
        // An unscored item shows the plain English text and an empty normal badge, and gets no
        // click. A scored item shows its scored text.
        if (!t.isScored()) {
            contentTv.setText(t.getEnText());
            fenTv.setText("");
            fenTv.setBackgroundResource(R.drawable.ic_read_fen_normal);
            fenTv.setOnClickListener(null);
        } else {
            contentTv.setText(t.getScoredText());
            // Below 60 the badge is the ku image with no number: 59 shows only the image, while 60
            // shows "60" on the normal badge.
            if (t.getScore() < 60) {
                fenTv.setBackgroundResource(R.drawable.ic_read_fen_ku);
                fenTv.setText("");
            } else {
                fenTv.setBackgroundResource(R.drawable.ic_read_fen);
                fenTv.setText(String.valueOf(t.getScore()));
            }
            // Tapping a score badge asks the listener to record this row again through
            // onRecord(position).
            fenTv.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (listener != null) {
                        listener.onRecord(position);
                    }
                }
            });
        }
        // The explanation and its image each need showReading to be true and their own field to be
        // non-empty, so either can show without the other.
        if(showReading&&!TextUtils.isEmpty(t.getExplanation())){
            jieduTv.setVisibility(View.VISIBLE);
            jieduTv.setText("【解读】"+t.getExplanation());
        }else{
            jieduTv.setVisibility(View.GONE);
        }

        if(showReading&&!TextUtils.isEmpty(t.getVideoBackground())){
            jieduIv.setVisibility(View.VISIBLE);
            ImageLoader.getInstance().loadImageWithFade(context,t.getVideoBackground(),jieduIv);
        }else{
            jieduIv.setVisibility(View.GONE);
        }

        // Every branch sets the visibility of all five controls, so a reused row never keeps the
        // state of its previous bind.
        if (playState == 0) {
            playIv.setImageResource(R.drawable.ic_read_stop);
            luyinTv.setVisibility(View.INVISIBLE);
            playIv.setVisibility(View.VISIBLE);
            speechIv.setVisibility(View.VISIBLE);
            fenTv.setVisibility(View.VISIBLE);
            recordIv.setVisibility(View.INVISIBLE);
            stopWave();
        } else if (playState == 1) {
            luyinTv.setVisibility(View.VISIBLE);
            playIv.setVisibility(View.GONE);
            speechIv.setVisibility(View.INVISIBLE);
            fenTv.setVisibility(View.GONE);
            recordIv.setVisibility(View.VISIBLE);
            startWave();
            playIv.setImageResource(R.drawable.ic_read_play);
        }else{
            playIv.setImageResource(R.drawable.ic_read_play);
            luyinTv.setVisibility(View.INVISIBLE);
            playIv.setVisibility(View.VISIBLE);
            speechIv.setVisibility(View.VISIBLE);
            fenTv.setVisibility(View.VISIBLE);
            recordIv.setVisibility(View.INVISIBLE);
            stopWave();
        }
        // The click handlers are attached only if a listener exists at bind time. A listener set
        // later takes effect only after a rebind.
        if (listener != null) {
            speechIv.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // While recording (playState 1) the speech button passes false; in any other
                    // state it passes true.
                    listener.onStarClick(position, !(playState == 1));
                }
            });
            recordIv.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    listener.onStarClick(position, false);
                }
            });
            playIv.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // While playing (playState 0) the play button passes false; otherwise it
                    // passes true.
                    listener.onPlay(position, !(playState == 0));
                }
            });
            shouIv.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The collect button passes the opposite of the item's current collected flag.
                    listener.onGradeClick(position, !t.isCollected());
                }
            });
            contentTv.setTextSelectedLis(new SelectableTextView.TextSelectedListener() {
                @Override
                public void onTextSelected(String result, RectF rectF) {

                }

                @Override
                public void onTextReleased(String finalResult, RectF rectF) {
                    Logger.log("xjxjx", "Final:"+finalResult);
                    listener.onWord(finalResult);
                    contentTv.clearSelection();
                }
            });
        }
        if (t.isCollected()) {
            shouIv.setImageResource(R.drawable.ic_shad_shou);
        } else {
            shouIv.setImageResource(R.drawable.ic_shad_unshou);
        }
        // Shows the row number position + 1 against total - 1. The first few characters are
        // coloured green, as many as the row number has digits: for position 9 that is two
        // characters, for "10".
        indicatorTv.setText(SpanUtils.setColor(context.getResources().getString(R.string.label_scene_detail_indicator, position + 1, total - 1), "#43d291", 0, String.valueOf(position + 1).length()));
    }

    public void setShowReading(boolean showReading) {
        this.showReading = showReading;
    }

    @Override
    public boolean isForViewType(AudioItem item, int position) {
        return item.getPosition() == 1;
    }

    /**
     * Same as pause.
     */
    public void onPause() {
       pause();
    }

    /**
     * Recycling frees the current wave's bitmap. The row gets a new drawable on its next bind.
     */
    public void pause() {
        if(waveDrawable !=null){
            waveDrawable.recycle();
        }
    }
}
