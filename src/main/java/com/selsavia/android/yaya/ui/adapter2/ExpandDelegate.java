/*
 * Renders the single expanded row of the shadowing list, the AudioItem whose position flag is 1,
 * and forwards its taps to a ShadowingAdapter.ShadowingListener. ShadowingAdapter creates it with
 * the list size and pushes a playingState into it before asking for a redraw. convert reads that
 * state to choose which controls are visible and whether the wave animation runs. Each bind builds
 * a new GifDrawable and keeps it in a field for the start, stop and recycle helpers. Collect and
 * text-selection handlers are only attached when a listener has already been set.
 */
package com.selsavia.android.yaya.ui.adapter2;

import android.app.Activity;
import android.graphics.RectF;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.selsavia.android.yaya.R;
import com.selsavia.android.yaya.domain.evaluate.AudioItem;
import com.selsavia.android.yaya.ui.view.SelectableTextView;
import com.selsavia.android.yaya.utils.Logger;
import com.selsavia.android.yaya.utils.SpanUtils;
import com.zhy.adapter.recyclerview.base.ItemViewDelegate;
import com.zhy.adapter.recyclerview.base.ViewHolder;

import java.io.IOException;

import pl.droidsonroids.gif.GifDrawable;

public class ExpandDelegate implements ItemViewDelegate<AudioItem> {

    private Activity activity;
    /**
     * Holds the GifDrawable created by the latest convert call; the start, stop and recycle
     * helpers act on that one only.
     */
    private GifDrawable gifDrawable;
    ShadowingAdapter.ShadowingListener listener;

    /**
     * Set by ShadowingAdapter. 0 shows the stop icon with the animation stopped. 1 shows the luyin
     * label and the running animation, and hides the play and score views. Any other value,
     * including the initial -1, shows the idle layout.
     */
    private int playingState = -1;
    /**
     * List size handed in by ShadowingAdapter at construction; nothing shown here updates it
     * afterwards.
     */
    private int count;

    public ExpandDelegate(Activity activity, int count) {
        this.activity = activity;
        this.count = count;
    }

    private void startAnimation() {
        if (gifDrawable != null) {
            gifDrawable.start();
        }
    }

    private void stopAnimation() {
        if (gifDrawable != null) {
            // Seeking to the end before stopping leaves the final frame on screen, so a stopped
            // wave shows that frame rather than wherever playback was.
            gifDrawable.seekTo(gifDrawable.getDuration());
            gifDrawable.stop();
        }
    }

    @Override
    public int getItemViewLayoutId() {
        return R.layout.item_shadowing_expand;
    }

    /**
     * Callers must redraw the row afterwards; ShadowingAdapter does so through notifyItemChanged
     * or notifyDataSetChanged.
     */
    public void setPlayingState(int playingState) {
        this.playingState = playingState;
    }

    public void setListener(ShadowingAdapter.ShadowingListener listener) {
        this.listener = listener;
    }

    @Override
    public void convert(ViewHolder holder, final AudioItem item, final int position) {

        final SelectableTextView contentTv = holder.getView(R.id.id_shadowing_content_tv);
        final TextView scoreTv = holder.getView(R.id.id_shadowing_fen_tv);
        TextView translationTv = holder.getView(R.id.id_shadowing_translation_tv);
        final TextView indicatorTv = holder.getView(R.id.id_shadowing_indicator);

        final TextView luyinTv = holder.getView(R.id.id_shadowing_luyin);
        ImageView playIv = holder.getView(R.id.id_shadowing_play);
        ImageView shouIv = holder.getView(R.id.id_shadowing_shou);
        ImageView speechIv = holder.getView(R.id.id_shadowing_speech);
        ImageView animationIv = holder.getView(R.id.id_shadowing_record);

        try {
            gifDrawable = new GifDrawable(activity.getResources(), R.drawable.ic_wave);
            // Loop count 0 makes the GIF repeat without end while running; it is then parked on
            // its final frame until state 1 starts it.
            gifDrawable.setLoopCount(0);
            gifDrawable.seekTo(gifDrawable.getDuration());
            gifDrawable.stop();
            // The drawable of this row's earlier bind is freed before it is replaced.
            if (animationIv.getDrawable() instanceof GifDrawable) {
                ((GifDrawable) animationIv.getDrawable()).recycle();
            }
            animationIv.setImageDrawable(gifDrawable);
        } catch (IOException e) {
            e.printStackTrace();
        }

        contentTv.setSelectedRangeBackgroundColor(activity.getResources().getColor(R.color.gc_white));
        contentTv.setFireType(SelectableTextView.FireType.CLICK);
        translationTv.setText(item.getCnText());

        // An unevaluated item gets an empty badge and a null click listener, so a recycled view
        // does not keep the score handler from an evaluated item.
        if (!item.isEvaluated()) {
            contentTv.setText(item.getEnText());
            scoreTv.setText("");
            scoreTv.setBackgroundResource(R.drawable.ic_read_fen_normal);
            scoreTv.setOnClickListener(null);
        } else {
            contentTv.setText(item.getEvaluatedText());
            // Scores below 60 show only a background image with no number; for example 59 gives
            // the empty badge while 60 prints "60".
            if (item.getScore() < 60) {
                scoreTv.setBackgroundResource(R.drawable.ic_read_fen_ku);
                scoreTv.setText("");
            } else {
                scoreTv.setBackgroundResource(R.drawable.ic_read_fen);
                scoreTv.setText(String.valueOf(item.getScore()));
            }
            // The listener is read at click time, so it may be set after binding.
            scoreTv.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (listener != null) {
                        listener.onScoreClick(position);
                    }
                }
            });
        }

        if (playingState == 0) {
            playIv.setImageResource(R.drawable.ic_read_stop);
            luyinTv.setVisibility(View.INVISIBLE);
            playIv.setVisibility(View.VISIBLE);
            speechIv.setVisibility(View.VISIBLE);
            scoreTv.setVisibility(View.VISIBLE);
            animationIv.setVisibility(View.INVISIBLE);
            stopAnimation();
        } else if (playingState == 1) {
            luyinTv.setVisibility(View.VISIBLE);
            playIv.setVisibility(View.GONE);
            speechIv.setVisibility(View.INVISIBLE);
            scoreTv.setVisibility(View.GONE);
            animationIv.setVisibility(View.VISIBLE);
            startAnimation();
            playIv.setImageResource(R.drawable.ic_read_play);
        } else {
            playIv.setImageResource(R.drawable.ic_read_play);
            luyinTv.setVisibility(View.INVISIBLE);
            playIv.setVisibility(View.VISIBLE);
            speechIv.setVisibility(View.VISIBLE);
            scoreTv.setVisibility(View.VISIBLE);
            animationIv.setVisibility(View.INVISIBLE);
            stopAnimation();
        }


        speechIv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    // isSpeech is true in every state except 1, so a tap while the row is in state
                    // 1 reports false.
                    listener.onSpeechClick(position, playingState==1?false:true);
                }
            }
        });

        animationIv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    // The animation is only visible in state 1, and tapping it always reports
                    // isSpeech false.
                    listener.onSpeechClick(position, false);
                }
            }
        });

        playIv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    // isPlay is false only when playingState is 0, the state that shows the stop
                    // icon.
                    listener.onPlayToggle(position, playingState != 0);
                }
            }
        });

        if (item.isCollected()) {
            shouIv.setImageResource(R.drawable.ic_shad_shou);
        } else {
            shouIv.setImageResource(R.drawable.ic_shad_unshou);
        }
        // The format receives the one-based row number and count - 1; with count 11 and position 2
        // it gets 3 and 10.
        String text = activity.getResources().getString(R.string.label_scene_detail_indicator, position + 1, count - 1);
        // Colours as many leading characters as the row number has digits, so the formatted text
        // must begin with that number; for position 9 the first two characters are coloured.
        indicatorTv.setText(SpanUtils.setColor(text, "#43d291", 0, String.valueOf(position + 1).length()));
        // Without a listener these handlers are not set at all, so a recycled view keeps whatever
        // handlers its earlier bind attached.
        if (listener != null) {

            shouIv.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    listener.onCollectToggle(position, !item.isCollected());
                }
            });

            contentTv.setTextSelectedLis(new SelectableTextView.TextSelectedListener() {
                @Override
                public void onTextSelected(String selectedText, RectF rangeRectF) {
                    Logger.debug("xjxjx", "Change:" + selectedText);
                    listener.onTextChange(selectedText);
                }

                @Override
                public void onTextReleased(String selectedText, RectF rangeRectF) {
                    Logger.debug("xjxjx", "Final:" + selectedText);
                    listener.onTextFinal(selectedText);
                    // Removes the highlight once the released text has been reported.
                    contentTv.clearSelection();
                }
            });
        }
    }

    @Override
    public boolean isForViewType(AudioItem item, int position) {
        // getPosition is a row-kind flag rather than an index; ShadowingAdapter sets it to 1 on
        // the selected item only.
        return item.getPosition() == 1;
    }

    public void pausePlayback() {
        pauseAnimation();
    }

    /**
     * Frees only the drawable from the most recent bind; drawables created for rows bound earlier
     * are not reached from here.
     */
    public void pauseAnimation() {
        if (gifDrawable != null) {
            gifDrawable.recycle();
        }
    }
}
