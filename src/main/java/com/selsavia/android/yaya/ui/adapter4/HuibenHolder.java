/*
 * Renders one sentence page inside an MZ banner. createView inflates item_scene_huiben and caches
 * its child views in fields, and onBind fills them, so onBind relies on createView having run
 * first. Binding reads three pieces of holder state set from outside: mode, highlightPosition and
 * playState. The caller must set them before a page is bound for them to show. Play and record
 * taps, the translation icon and selected words are all reported through one HuibenActionListener,
 * which must be set before binding because onBind only wires text selection when it is non-null.
 */
package com.selsavia.android.yaya.ui.adapter4;

import android.content.Context;
import android.graphics.RectF;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.selsavia.android.yaya.R;
import com.selsavia.android.yaya.domain.evaluate.AudioItem;
import com.selsavia.android.yaya.ui.view.SelectableTextView;
import com.zhouwei.mzbanner.holder.MZViewHolder;

/**
 * 绘本句子的holder
 */

public class HuibenHolder implements MZViewHolder<AudioItem> {


    private int mode;// 0：只显示文本  1：评测模式

    private HuibenActionListener listener;
    private int highlightPosition = -1;// 表示文本高亮的那一句
    // 在某句的时候是表示正在播放原音还是正在录音,或者都不是
    // 0:正在播放原音 1:正在录音 -1:都不是
    // 只在评测模式下有效
    private int playState = -1;


    public int getPlayState() {
        return playState;
    }

    private SelectableTextView textView;
    private ImageView yiIcon;
    private ImageView playButton;
    private ImageView recordButton;
    private ImageView starImage;
    private TextView gradeText;


    @Override
    public View createView(Context context) {
        View v = LayoutInflater.from(context).inflate(R.layout.item_scene_huiben, null);
        textView = v.findViewById(R.id.id_item_huiben_en);
        yiIcon = v.findViewById(R.id.id_item_huiben_yi);
        playButton = v.findViewById(R.id.id_item_huiben_play);
        recordButton = v.findViewById(R.id.id_item_huiben_recor);
        starImage = v.findViewById(R.id.id_item_huiben_star);
        gradeText = v.findViewById(R.id.id_item_huiben_grade);
        return v;
    }

    /**
     * Index of the page whose text is switched to Chinese; the default -1 matches no page.
     */
    public void setHighlightPosition(int highlightPosition) {
        this.highlightPosition = highlightPosition;
    }

    @Override
    public void onBind(Context context, final int position, final AudioItem data) {

        if (highlightPosition == position) {
            // 当前句子高亮显示中文翻译，译图标变绿
            if (!TextUtils.isEmpty(data.getCnText())) {
                textView.setText(data.getCnText());
            } else {
                textView.setText("暂无中文翻译");
            }
            // Text size is set in every branch because a reused view may still carry the size from
            // an earlier bind.
            textView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 18f);
            yiIcon.setImageResource(R.drawable.ic_read_yi_green);
        } else {
            // 非高亮句子，显示英文
            if (!TextUtils.isEmpty(data.getEnText())) {
                textView.setText(data.getEnText());
                textView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 20f);
                yiIcon.setImageResource(R.drawable.ic_read_yi_gray);
                yiIcon.setVisibility(View.VISIBLE);
            } else {
                textView.setText("当前页面无文本字幕");
                textView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 18f);
                yiIcon.setVisibility(View.INVISIBLE);
            }
        }


        // Mode 0 makes the translation icon visible, so on a page with no English text the icon
        // hidden just above is shown again.
        if (mode == 0) {
            // 0表示只显示字幕，隐藏播放、录音和评分
            yiIcon.setVisibility(View.VISIBLE);
            playButton.setVisibility(View.GONE);
            recordButton.setVisibility(View.GONE);
            gradeText.setVisibility(View.GONE);
            starImage.setVisibility(View.GONE);
        } else if (mode == 1) {
            //1表示开启评测模式，在几种播放状态下显示处理不同的样子
            yiIcon.setVisibility(View.GONE);
            // In state 0 the play button shows the stop image; a play tap sends onPlayClick with
            // false, and a record tap sends onRecordClick with true.
            if (playState == 0) {
                // 播放原唱的时候
                playButton.setImageResource(R.drawable.ic_read_stop);
                playButton.setVisibility(View.VISIBLE);
                gradeText.setVisibility(View.VISIBLE);
                recordButton.setVisibility(View.VISIBLE);

                recordButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        if (listener != null) {
                            listener.onRecordClick(position, true);
                        }
                    }
                });
                playButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        if (listener != null) {
                            listener.onPlayClick(position, false);
                        }
                    }
                });

            } else if (playState == 1) {
                // 录音的时候
                playButton.setImageResource(R.drawable.ic_read_play);
                // While recording, the controls are INVISIBLE rather than GONE, so they keep their
                // space and the layout does not shift. Their listeners are still replaced, with
                // record sending false and play sending true.
                playButton.setVisibility(View.INVISIBLE);
                gradeText.setVisibility(View.INVISIBLE);
                recordButton.setVisibility(View.INVISIBLE);

                recordButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        if (listener != null) {
                            listener.onRecordClick(position, false);
                        }
                    }
                });
                playButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        if (listener != null) {
                            listener.onPlayClick(position, true);
                        }
                    }
                });

            } else if (playState == -1) {
                // 什么都没做的时候
                playButton.setImageResource(R.drawable.ic_read_play);
                // In the idle state both the play tap and the record tap send true.
                playButton.setVisibility(View.VISIBLE);
                gradeText.setVisibility(View.VISIBLE);
                recordButton.setVisibility(View.VISIBLE);

                recordButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        if (listener != null) {
                            listener.onRecordClick(position, true);
                        }
                    }
                });
                playButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        if (listener != null) {
                            listener.onPlayClick(position, true);
                        }
                    }
                });
            }

            if (!TextUtils.isEmpty(data.getEvaluateResult())) {
                // 已有评测结果
                if (playState != 1) {
                    starImage.setVisibility(View.VISIBLE);
                } else {
                    // 录音的时候就隐藏星星
                    starImage.setVisibility(View.GONE);
                }

                // Scores map to stars by range: 0 gives none, 1–30 one, 31–60 two and 61–100
                // three. For example, 45 shows two stars with an empty grade label on
                // ic_read_fen_ku, and 75 shows three stars with the text "75" on ic_read_fen.
                if (data.getScore() == 0) {
                    // 0星
                    gradeText.setText("");
                    gradeText.setBackgroundResource(R.drawable.ic_read_fen_ku);
                    starImage.setImageResource(R.drawable.ic_read_star_0);
                } else if (data.getScore() > 0 && data.getScore() <= 30) {
                    // 1星
                    gradeText.setText("");
                    gradeText.setBackgroundResource(R.drawable.ic_read_fen_ku);
                    starImage.setImageResource(R.drawable.ic_read_star_1);
                } else if (data.getScore() > 30 && data.getScore() <= 60) {
                    // 2星
                    gradeText.setText("");
                    gradeText.setBackgroundResource(R.drawable.ic_read_fen_ku);
                    starImage.setImageResource(R.drawable.ic_read_star_2);
                } else if (data.getScore() > 60 && data.getScore() <= 100) {
                    // 3星并显示分数
                    gradeText.setText(String.valueOf(data.getScore()));
                    gradeText.setBackgroundResource(R.drawable.ic_read_fen);
                    starImage.setImageResource(R.drawable.ic_read_star_3);
                }
            } else {
                // 没有评分

                if (data.getScore() == -2) {

                    // Without an evaluation result, both branches clear the grade label, give it
                    // the normal background and hide the stars, whatever the score.
                    gradeText.setText("");
                    gradeText.setBackgroundResource(R.drawable.ic_read_fen_normal);
                    starImage.setVisibility(View.GONE);
                } else {
                    gradeText.setText("");
                    gradeText.setBackgroundResource(R.drawable.ic_read_fen_normal);
                    starImage.setVisibility(View.GONE);
                }
            }
        } else {
            // Any mode other than 0 or 1 renders the same way as mode 0.
            yiIcon.setVisibility(View.VISIBLE);
            playButton.setVisibility(View.GONE);
            recordButton.setVisibility(View.GONE);
            gradeText.setVisibility(View.GONE);
            starImage.setVisibility(View.GONE);
        }


        // Selection fires on a click, and the selected range is drawn in the gc_white color.
        textView.setFireType(SelectableTextView.FireType.CLICK);
        textView.setSelectedRangeBackgroundColor(context.getResources().getColor(R.color.gc_white));
        if (listener != null) {
            // onYiClick is called during binding, not on a tap; it hands the icon and the position
            // to the listener so that the listener can attach its own behavior.
            listener.onYiClick(yiIcon, position);
            textView.setTextSelectedLis(new SelectableTextView.TextSelectedListener() {
                @Override
                public void onTextSelected(String selectedText, RectF rectF) {
                }

                @Override
                public void onTextReleased(String selectedText, RectF rectF) {
                    // The released selection is forwarded, then cleared so that the next tap
                    // starts a fresh selection.
                    listener.onSelectText(selectedText);
                    textView.clearSelection();
                }
            });
        }
    }


    public void setListener(HuibenActionListener listener) {
        this.listener = listener;
    }

    /**
     * Takes 0, 1 or -1 as described at the field; onBind reads it, so the page must be bound again
     * to show a change.
     */
    public void setPlayState(int playState) {
        this.playState = playState;
    }

    /**
     * The boolean flags carry whatever value onBind chose for the current play state.
     */
    public interface HuibenActionListener{
        void onPlayClick(int position, boolean isPlayingOriginal);
        void onRecordClick(int position, boolean isRecordingTrue);
        void onYiClick(ImageView imageView, int position);
        void onSelectText(String selectedText);
    }
}
