/*
 * Banner page holder for a reading exercise: each page shows a cover image and a sentence in a
 * selectable text view, plus play, record, grade and star controls depending on mode and play
 * state. createView keeps the child views in fields and onBind fills them, so createView must run
 * first. selectedIndex, mode and playState are plain fields read only at bind time, so a caller
 * sets them and then has the page bound again to see the change. User actions go out through
 * ReadPassingListener, which also receives yiView on each bind.
 */
package com.selsavia.android.yaya.ui.adapter2;

import android.content.Context;
import android.graphics.RectF;
import android.support.constraint.ConstraintLayout;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.selsavia.android.yaya.R;
import com.selsavia.android.yaya.app.App;
import com.selsavia.android.yaya.domain.method.ImageLoader;
import com.selsavia.android.yaya.domain.evaluate.AudioItem;
import com.selsavia.android.yaya.ui.view.SelectableTextView;
import com.selsavia.android.yaya.utils.DensityUtils;
import com.zhouwei.mzbanner.holder.MZViewHolder;

public class ReadPassingHolder implements MZViewHolder<AudioItem> {
    private ImageView coverView;
    private ImageView yiView;
    private SelectableTextView textView;
    /**
     * Nullable; while null, taps are ignored and no text selection listener is attached.
     */
    private ReadPassingListener listener;
    private ImageView playView;
    private ImageView starView;
    private ImageView recordView;
    private TextView gradeView;

    /**
     * -1 matches no page, so by default every page starts with English text.
     */
    private int selectedIndex = -1;
    /**
     * 0 shows only yiView, 1 shows the play, record, grade and star controls, and any other value
     * is handled like 0.
     */
    private int mode;
    /**
     * onBind handles 0, 1 and -1; any other value leaves the play, grade and record views and
     * their handlers as the previous bind set them.
     */
    private int playState = -1;

    public int getPlayState() {
        return playState;
    }

    @Override
    public View createView(Context context) {
        View view = LayoutInflater.from(context).inflate(R.layout.item_read_passing, null);
        coverView = (ImageView) view.findViewById(R.id.id_item_read_iv);
        yiView = (ImageView) view.findViewById(R.id.id_item_read_yi);
        textView = (SelectableTextView) view.findViewById(R.id.id_item_read_en);
        playView = (ImageView) view.findViewById(R.id.id_item_read_play);
        gradeView = (TextView) view.findViewById(R.id.id_item_read_grade);
        starView = (ImageView) view.findViewById(R.id.id_item_read_star);
        recordView = (ImageView) view.findViewById(R.id.id_item_read_recor);
        return view;
    }

    public void setSelectedIndex(int selectedIndex) {
        this.selectedIndex = selectedIndex;
    }

    @Override
    public void onBind(Context context, final int position, final AudioItem data) {
        String image = data.getVideoBackground();
        ImageLoader.getInstance().loadPlaceholderImage(context, image, coverView);

        // The selected page shows Chinese at 18sp with a green yiView icon, others English at
        // 20sp; in mode 1 the text is replaced below, but the size chosen here stays, so a
        // selected ungraded page shows English at 18sp.
        if (selectedIndex == position) {
            textView.setText(data.getCnText());
            textView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 18);
            yiView.setImageResource(R.drawable.ic_read_yi_green);
        } else {
            textView.setText(data.getEnText());
            textView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 20);
            yiView.setImageResource(R.drawable.ic_read_yi_gray);
        }
        if (mode == 0) {
            yiView.setVisibility(View.VISIBLE);
            playView.setVisibility(View.GONE);
            recordView.setVisibility(View.GONE);
            gradeView.setVisibility(View.GONE);
            starView.setVisibility(View.GONE);
        } else if (mode == 1) {
            yiView.setVisibility(View.GONE);
            // With playState 0 the play view shows the stop icon and a tap sends
            // onPlayClick(position, false), while a record tap sends start true.
            if (playState == 0) {
                playView.setImageResource(R.drawable.ic_read_stop);
                playView.setVisibility(View.VISIBLE);
                gradeView.setVisibility(View.VISIBLE);
                recordView.setVisibility(View.VISIBLE);
                recordView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (listener != null) {
                            listener.onRecordClick(position, true);
                        }
                    }
                });
                playView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (listener != null) {
                            listener.onPlayClick(position, false);
                        }
                    }
                });
            } else if (playState == 1) {
                // With playState 1 the controls are INVISIBLE, keeping their space, and their
                // handlers send record false and play true.
                playView.setImageResource(R.drawable.ic_read_play);
                playView.setVisibility(View.INVISIBLE);
                gradeView.setVisibility(View.INVISIBLE);
                recordView.setVisibility(View.INVISIBLE);
                recordView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (listener != null) {
                            listener.onRecordClick(position, false);
                        }
                    }
                });
                playView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (listener != null) {
                            listener.onPlayClick(position, true);
                        }
                    }
                });
            } else if (playState == -1) {
                // The default -1 shows every control with the play icon, and both taps send start
                // true.
                playView.setImageResource(R.drawable.ic_read_play);
                playView.setVisibility(View.VISIBLE);
                gradeView.setVisibility(View.VISIBLE);
                recordView.setVisibility(View.VISIBLE);
                recordView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (listener != null) {
                            listener.onRecordClick(position, true);
                        }
                    }
                });
                playView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (listener != null) {
                            listener.onPlayClick(position, true);
                        }
                    }
                });
            }
            // Graded items always show the highlighted English, replacing the text chosen by
            // selectedIndex.
            if (data.isGraded()) {
                textView.setText(data.getHighlightedEn());

                // The star hides only while playState is 1, in step with the controls hidden
                // above.
                if (playState != 1) {
                    starView.setVisibility(View.VISIBLE);
                } else {
                    starView.setVisibility(View.INVISIBLE);
                }

                // Scores fall into bands: 0 gives ic_read_star_0, 1 to 60 ic_read_star_1, 61 to 80
                // ic_read_star_2 with the number shown, 81 to 100 ic_read_star_3 with the number
                // shown; e.g. 75 shows "75" on ic_read_fen. A negative score or one above 100
                // matches no band and leaves the grade text, background and star image as before.
                if (data.getScore() == 0) {
                    gradeView.setText("");
                    gradeView.setBackgroundResource(R.drawable.ic_read_fen_ku);
                    starView.setImageResource(R.drawable.ic_read_star_0);
                } else if (data.getScore() > 0 && data.getScore() <= 60) {
                    gradeView.setText("");
                    gradeView.setBackgroundResource(R.drawable.ic_read_fen_ku);
                    starView.setImageResource(R.drawable.ic_read_star_1);
                } else if (data.getScore() > 60 && data.getScore() <= 80) {
                    gradeView.setText(String.valueOf(data.getScore()));
                    gradeView.setBackgroundResource(R.drawable.ic_read_fen);
                    starView.setImageResource(R.drawable.ic_read_star_2);
                } else if (data.getScore() > 80 && data.getScore() <= 100) {
                    gradeView.setText(String.valueOf(data.getScore()));
                    gradeView.setBackgroundResource(R.drawable.ic_read_fen);
                    starView.setImageResource(R.drawable.ic_read_star_3);
                }
                // Only graded items get a grade tap; both ungraded branches remove it so a
                // recycled page cannot report a score tap.
                gradeView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (listener != null) {
                            listener.onScoreClick(position);
                        }
                    }
                });
            } else {
                // An ungraded score of -2 still shows the highlighted English, any other ungraded
                // score plain English; both reset the grade view and hide the star.
                if (data.getScore() == -2) {
                    textView.setText(data.getHighlightedEn());
                    gradeView.setText("");
                    gradeView.setBackgroundResource(R.drawable.ic_read_fen_normal);
                    starView.setVisibility(View.GONE);
                    gradeView.setOnClickListener(null);
                } else {
                    textView.setText(data.getEnText());
                    gradeView.setText("");
                    gradeView.setBackgroundResource(R.drawable.ic_read_fen_normal);
                    starView.setVisibility(View.GONE);
                    gradeView.setOnClickListener(null);
                }

            }
        } else {
            // Any mode other than 0 or 1 gets the same layout as mode 0.
            yiView.setVisibility(View.VISIBLE);
            playView.setVisibility(View.GONE);
            recordView.setVisibility(View.GONE);
            gradeView.setVisibility(View.GONE);
            starView.setVisibility(View.GONE);
        }

        // Reapplied on every bind so text taps fire selection events and the selected range has a
        // white background.
        textView.setFireType(SelectableTextView.FireType.CLICK);
        textView.setSelectedRangeBackgroundColor(context.getResources().getColor(R.color.gc_white));

        // The selection listener is attached only when a listener exists at bind time, so
        // setListener has to come before onBind for selections to be reported.
        if (listener != null) {
            listener.onYiBound(yiView, position);
            textView.setTextSelectedLis(new SelectableTextView.TextSelectedListener() {
                @Override
                public void onTextSelected(String selectedText, RectF rect) {
                    listener.onTextSelected(selectedText);
                }

                @Override
                public void onTextReleased(String selectedText, RectF rect) {
                    listener.onTextSelectionEnded(selectedText);
                    // Clearing after the callback ends each selection on release.
                    textView.clearSelection();
                }
            });
        }
    }

    public void setListener(ReadPassingListener listener) {
        this.listener = listener;
    }

    /**
     * Before createView there is no playView, so 25dp converted to pixels is returned instead. The
     * cast assumes playView sits in a ConstraintLayout; any other parent makes it throw
     * ClassCastException.
     */
    public int getBottomMargin() {
        if (playView != null) {
            ConstraintLayout.LayoutParams lp = (ConstraintLayout.LayoutParams) playView.getLayoutParams();
            return lp.bottomMargin;
        } else {

            return DensityUtils.dip2px(App.getInstance(), 25.0F);
        }

    }

    public void setMode(int mode) {
        this.mode = mode;
    }

    /**
     * Read only in onBind, so a new value shows once the page is bound again.
     */
    public void setPlayState(int playState) {
        this.playState = playState;
    }

    /**
     * Positions passed here are the page positions given to onBind; the start flags follow the
     * play state rules in onBind.
     */
    public interface ReadPassingListener {
        void onYiBound(ImageView yiView, int pos);

        void onScoreClick(int pos);

        void onPlayClick(int pos, boolean start);

        void onRecordClick(int position, boolean start);

        void onTextSelected(String selectedText);

        void onTextSelectionEnded(String selectedText);
    }
}
