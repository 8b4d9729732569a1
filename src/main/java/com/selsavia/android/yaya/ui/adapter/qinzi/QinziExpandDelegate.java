package com.selsavia.android.yaya.ui.adapter.qinzi;

import android.content.Context;
import android.graphics.RectF;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.selsavia.android.yaya.R;
import com.selsavia.android.yaya.domain.evaluate.AudioItem;
import com.selsavia.android.yaya.ui.view.SelectableTextView;
import com.selsavia.android.yaya.ui.view.WaveLine.WaveLineView;
import com.selsavia.android.yaya.utils.Logger;
import com.zhy.adapter.recyclerview.base.ItemViewDelegate;
import com.zhy.adapter.recyclerview.base.ViewHolder;

/**
 * Binds the expanded sentence row, which shows the English text, an optional Chinese translation,
 * a score badge and play and record controls. A single state shared by every expanded row decides
 * which controls show and whether the waveform animates. Clicks and text selections go to the
 * shared listener, and the adapter drives the waveform through pause, stop, volume and reset
 * calls.
 */
public class QinziExpandDelegate implements ItemViewDelegate<AudioItem> {

    /**
     * Shared by all expanded rows. It starts at 0, which equals QINZI_STATE_STOP, and is changed
     * only through setState.
     */
    private int state;

    private Context context;

    private QinziAdapter.QinziListener listener;

    /**
     * Holds only the wave view from the most recent bind, so later wave calls act on that row.
     */
    private WaveLineView waveLineView;



    public QinziExpandDelegate(Context context) {
        this.context = context;

    }

    @Override
    public int getItemViewLayoutId() {
        return R.layout.item_qinzi_expand;
    }

    public void setState(int state) {
        this.state = state;
    }

    public void setListener(QinziAdapter.QinziListener listener) {
        this.listener = listener;
    }

    @Override
    public void convert(ViewHolder holder, AudioItem item, int position) {

        SelectableTextView contentTv = (SelectableTextView) holder.getView(R.id.id_qinzi_content_tv);
        TextView scoreTv = holder.getView(R.id.id_qinzi_fen_tv);
        TextView translationTv = holder.getView(R.id.id_qinzi_translation_tv);
        TextView tip = holder.getView(R.id.id_qinzi_tip);
        ImageView playIv = holder.getView(R.id.id_qinzi_play);
        ImageView speechIv = holder.getView(R.id.id_qinzi_speech);
        waveLineView = (WaveLineView) holder.getView(R.id.id_qinzi_record);

        // Text is selected by click, and the selected range's background is white.
        contentTv.setSelectedRangeBackgroundColor(context.getResources().getColor(R.color.gc_white));
        contentTv.setFireType(SelectableTextView.FireType.CLICK);

        if (!TextUtils.isEmpty(item.getCnText())) {
            translationTv.setText(item.getCnText());
            translationTv.setVisibility(View.VISIBLE);
        } else {
            translationTv.setVisibility(View.GONE);
        }

        // Unscored items show plain text and an empty default badge. The click listener is cleared
        // so a recycled badge does not keep an old handler.
        if (!item.isScored()) {
            contentTv.setText(item.getEnText());

            scoreTv.setText("");
            scoreTv.setBackgroundResource(R.drawable.ic_read_fen_normal);
            scoreTv.setOnClickListener(null);
        } else {
            contentTv.setText(item.getHighlightedEn());

            // Scores below 60 show only the low-score image: 59 shows no number, while 60 shows
            // "60" on the normal badge.
            if (item.getScore() < 60) {
                scoreTv.setBackgroundResource(R.drawable.ic_read_fen_ku);
                scoreTv.setText("");
            } else {
                scoreTv.setBackgroundResource(R.drawable.ic_read_fen);
                scoreTv.setText(String.valueOf(item.getScore()));
            }

        }

        // Stop and play both show all controls and pause the wave, differing only in the play
        // icon. Record hides play and score and starts the wave animation.
        if (state == QinziAdapter.QINZI_STATE_STOP) {
            playIv.setImageResource(R.drawable.ic_read_play);
            playIv.setVisibility(View.VISIBLE);
            speechIv.setVisibility(View.VISIBLE);
            tip.setVisibility(View.VISIBLE);
            scoreTv.setVisibility(View.VISIBLE);
            pauseWave();
        } else if (state == QinziAdapter.QINZI_STATE_PLAY) {
            playIv.setImageResource(R.drawable.ic_read_stop);
            playIv.setVisibility(View.VISIBLE);
            speechIv.setVisibility(View.VISIBLE);
            tip.setVisibility(View.VISIBLE);
            scoreTv.setVisibility(View.VISIBLE);
            pauseWave();
        } else if (state == QinziAdapter.QINZI_STATE_RECORD) {
            playIv.setVisibility(View.GONE);
            // INVISIBLE keeps the speech button and tip in the layout while recording, so the row
            // does not shift.
            speechIv.setVisibility(View.INVISIBLE);
            tip.setVisibility(View.INVISIBLE);
            scoreTv.setVisibility(View.GONE);

            waveLineView.startAnim();

        }

        if (listener != null) {
            playIv.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The shared state is read at click time and the opposite state is requested.
                    // While recording, the button does nothing.
                    if (state == QinziAdapter.QINZI_STATE_STOP) {
                        listener.onPlayClick(QinziAdapter.QINZI_STATE_PLAY, position);
                    } else if (state == QinziAdapter.QINZI_STATE_PLAY) {
                        listener.onPlayClick(QinziAdapter.QINZI_STATE_STOP, position);
                    }

                }
            });

            speechIv.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // A record request is sent only when not already recording, so repeated taps
                    // do not restart it.
                    if (state != QinziAdapter.QINZI_STATE_RECORD) {
                        listener.onPlayClick(QinziAdapter.QINZI_STATE_RECORD, position);
                    }
                }
            });

            contentTv.setTextSelectedLis(new SelectableTextView.TextSelectedListener() {
                @Override
                public void onTextSelected(String selectedText, RectF position) {

                }

                @Override
                public void onTextReleased(String selectedText, RectF position) {
                    Logger.debug("xjxjx", "Final:" + selectedText);
                    listener.onTextSelected(selectedText);

                    contentTv.clearSelection();
                }
            });
        }

    }

    @Override
    public boolean isForViewType(AudioItem item, int position) {
        // Only the item flagged 1 by QinziAdapter.selectPosition uses this layout.
        return item.getPosition() == 1;
    }

    public void stopWave() {
        if (waveLineView != null)
            waveLineView.stop();
    }

    public void setVolume(int volume) {
        if (waveLineView != null)
            waveLineView.setVolume(volume + 10);
    }

    /**
     * Pauses only a running wave, so repeated calls are harmless.
     */
    public void pauseWave() {
        if (waveLineView != null && waveLineView.isRunning()) {
            waveLineView.onPause();
        }
    }

    /**
     * Pauses, then resets the wave view, and does nothing if no expanded row has been bound yet.
     */
    public void stopRecording() {
        if (waveLineView != null) {
            pauseWave();

            waveLineView.reset();
        }
    }
}
