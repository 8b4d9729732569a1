/*
 * One controller serves as the banner holder: createView inflates a page into pageView, and onBind
 * fills that same view, showing one of three sections by item type (0 or 3 sentence, 1 passage, 2
 * media). Clicks on a page are reported through SpeechListener. The exception is the record
 * button, which drives AudioRecognizer itself and then asks the listener to refresh. The speech
 * and record states live on the controller rather than on each page, and the owner reads and
 * changes them through the getters and setters. release cancels recognition and drops the
 * listener.
 */
package com.selsavia.android.yaya.ui.adapter.daily;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.selsavia.android.yaya.R;
import com.selsavia.android.yaya.domain.bean.daily.SpecialItem;
import com.selsavia.android.yaya.domain.evaluate.AudioItem;
import com.selsavia.android.yaya.domain.method.recog.AudioRecognizer;
import com.zhouwei.mzbanner.holder.MZViewHolder;

/**
 * Makes and binds every page of the daily special banner (each page is bound right after it is
 * made). A sentence page plays, records, collects and looks up its text; a passage page shows its
 * text; a media page opens its video (1), article (2) or song (3). The speech and record states
 * (6 normal, 3 recording) and the play mode (0 auto-advance) are shared by all pages.
 */
public class SpeechController implements MZViewHolder<SpecialItem> {
    private static final int STATE_NORMAL = 6;
    private static final int STATE_RECORDING = 3;

    private Activity activity;
    private SpeechListener listener;
    private View pageView;
    private int currentPosition;
    /**
     * This is the banner position whose record button started the current recording. Together with
     * recordState it decides which page's record button shows the stop label.
     */
    private int recordPosition;
    private int speechState = STATE_NORMAL;
    private int recordState = STATE_NORMAL;
    private int playMode;

    public SpeechController(Activity activity) {
        this.activity = activity;
    }

    @Override
    public View createView(Context context) {
        // Inflating with a null parent drops the layout root's own layout params, and the banner
        // attaches the returned view itself.
        pageView = LayoutInflater.from(context).inflate(R.layout.item_daily_special_page, null);
        return pageView;
    }

    @Override
    public void onBind(Context context, final int position, final SpecialItem item) {
        View sentence = pageView.findViewById(R.id.id_daily_page_sentence);
        TextView passage = (TextView) pageView.findViewById(R.id.id_daily_page_passage);
        View media = pageView.findViewById(R.id.id_daily_page_media);
        // Types 0 and 3 share the sentence section. A type outside 0 to 3 hides all three sections
        // and binds nothing.
        boolean isSentence = item.getType() == 0 || item.getType() == 3;
        sentence.setVisibility(isSentence ? View.VISIBLE : View.GONE);
        passage.setVisibility(item.getType() == 1 ? View.VISIBLE : View.GONE);
        media.setVisibility(item.getType() == 2 ? View.VISIBLE : View.GONE);
        if (isSentence) {
            bindSentence(position, item);
        } else if (item.getType() == 1) {
            // Title and content are separated by a blank line, and getArticle must be non-null for
            // a type 1 page.
            passage.setText(item.getArticle().getTitle() + "\n\n" + item.getArticle().getContent());
        } else if (item.getType() == 2) {
            // Each media link is hidden when its part is null, so a page can show any subset of
            // the three. The kind passed here (1, 2 or 3) is what onItemClick receives as its
            // first argument.
            bindMedia(R.id.id_daily_page_video, item.getVideo() == null ? null : item.getVideo().getTitle(), 1, item);
            bindMedia(R.id.id_daily_page_article, item.getArticle() == null ? null : item.getArticle().getTitle(), 2, item);
            bindMedia(R.id.id_daily_page_song, item.getAudio() == null ? null : item.getAudio().getTitle(), 3, item);
        }
    }

    private void bindSentence(final int position, final SpecialItem item) {
        final AudioItem audio = item.getAudio();
        final TextView text = (TextView) pageView.findViewById(R.id.id_daily_page_text);
        TextView score = (TextView) pageView.findViewById(R.id.id_daily_page_score);
        ImageView play = (ImageView) pageView.findViewById(R.id.id_daily_page_play);
        TextView record = (TextView) pageView.findViewById(R.id.id_daily_page_record);
        TextView collect = (TextView) pageView.findViewById(R.id.id_daily_page_collect);
        // A null subtitle leaves an empty second line instead of the text "null" that string
        // concatenation would produce.
        text.setText(audio.getTitle() + "\n" + (audio.getSubtitle() == null ? "" : audio.getSubtitle()));
        // The score field stays empty until the audio has been scored.
        score.setText(audio.isScored() ? audio.getScore() + "\u5206" : "");
        play.setImageResource(item.isPlaying() ? R.drawable.ic_stop_green : R.drawable.ic_start_gray);
        // The label is picked by isCollected. onCollectToggle later receives that same current
        // value, so the new value is decided by the listener, not here.
        collect.setText(audio.isCollected() ? "\u5df2\u6536\u85cf" : "\u6536\u85cf");
        // Only sentence pages (type 0) are scored; the recognizer's results index the sentences.
        record.setVisibility(item.getType() == 0 ? View.VISIBLE : View.GONE);
        // The stop label appears only on the page that started the recording; for example,
        // recording from position 2 leaves the page at position 4 with the follow-read label.
        record.setText(recordState == STATE_RECORDING && recordPosition == position ? "\u505c\u6b62" : "\u8ddf\u8bfb");
        play.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onPlay(v, position);
                }
            }
        });
        record.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // recordState is shared by all pages, so a tap on any page's record button during
                // a recording only stops the recognizer. The state is not reset here; it changes
                // through setSpeechState or setRecordState.
                if (recordState == STATE_RECORDING) {
                    AudioRecognizer.stop();
                    return;
                }
                if (listener != null) {
                    // onStop receives the sentence's id before the recognizer starts.
                    listener.onStop(audio.getId());
                }
                recordPosition = position;
                recordState = STATE_RECORDING;
                speechState = 1;
                AudioRecognizer.start(activity, audio.getTitle());
                // refresh only calls the listener's onRefresh; the record label changes when the
                // page is bound again.
                refresh();
            }
        });
        collect.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onCollectToggle(position, audio.isCollected());
                }
            }
        });
        text.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                if (listener != null) {
                    listener.onQuery(audio.getTitle());
                }
                // Returning true consumes the long press, so no click is delivered after it.
                return true;
            }
        });
    }

    private void bindMedia(int id, String title, final int kind, final SpecialItem item) {
        TextView view = (TextView) pageView.findViewById(id);
        // A null title hides the link, and setText(null) then leaves it blank.
        view.setVisibility(title == null ? View.GONE : View.VISIBLE);
        view.setText(title);
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onItemClick(kind, item);
                }
            }
        });
    }

    private void refresh() {
        if (listener != null) {
            listener.onRefresh();
        }
    }

    public void setListener(SpeechListener listener) {
        this.listener = listener;
    }

    public int getSpeechState() {
        return speechState;
    }

    /** Back to normal (6) also ends the recording. */
    public void setSpeechState(int speechState) {
        this.speechState = speechState;
        if (speechState == STATE_NORMAL) {
            recordState = STATE_NORMAL;
        }
    }

    public int getRecordState() {
        return recordState;
    }

    public void setRecordState(int recordState) {
        this.recordState = recordState;
    }

    public int getRecordPosition() {
        return recordPosition;
    }

    public void setCurrentPosition(int currentPosition) {
        this.currentPosition = currentPosition;
    }

    public int getPlayMode() {
        return playMode;
    }

    /**
     * Cancels any recognition in progress and drops the listener, after which every listener
     * callback is skipped by the null checks.
     */
    public void release() {
        AudioRecognizer.cancel();
        listener = null;
    }

    public interface SpeechListener {
        void onRefresh();

        /**
         * position here carries the media kind 1, 2 or 3 from bindMedia, not a banner position.
         */
        void onItemClick(int position, SpecialItem item);

        /**
         * check is the collected flag as it was when bound, before the toggle.
         */
        void onCollectToggle(int position, boolean check);

        void onPlay(View view, int position);

        void onStop(String id);

        void onQuery(String content);
    }
}
