/*
 * Runs a listen-and-repeat screen that shows a list of sentences, plays each sentence's audio and
 * starts a speech evaluation of its English text on request. initData builds the sentence list
 * with a closing placeholder item and creates the AudioPlayer and JuziHandler, which initViews
 * needs because it immediately queues an automatic selection. JuziHandler drives a two-step chain:
 * MSG_ADVANCE selects sentence 0 and, when the fragment is visible, queues MSG_SCROLL, which plays
 * the selected sentence's audio. Adapter callbacks, stopPlayback and onPause cancel that chain by
 * clearing the handler's whole queue.
 */
package com.selsavia.android.yaya.ui.practice.reading;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.Parcelable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.selsavia.android.yaya.R;
import com.selsavia.android.yaya.domain.evaluate.AudioItem;
import com.selsavia.android.yaya.domain.method.AudioPlayer;
import com.selsavia.android.yaya.domain.method.speech.SpeechEvaluatorManager;
import com.selsavia.android.yaya.ui.adapter.qinzi.QinziAdapter;
import com.selsavia.android.yaya.ui.activity.qinzi.QinziJuziActivity;
import com.selsavia.android.yaya.ui.base.BaseFragment;
import com.selsavia.android.yaya.utils.DateUtils;
import com.selsavia.android.yaya.utils.Logger;
import com.selsavia.android.yaya.utils.VoiceUtils;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

public class JuziFragment extends BaseFragment {
    /**
     * Message codes for JuziHandler: MSG_ADVANCE leads to selectSentence(0) and MSG_SCROLL leads
     * to playCurrentVoice.
     */
    private static final int MSG_ADVANCE = 0x01;
    private static final int MSG_SCROLL = 0x02;

    /**
     * Called from the adapter's onThroughClick, after audio is stopped and any evaluation is
     * cancelled.
     */
    public interface OnSentenceFinishListener {
        void onFinished();
    }

    /**
     * The cast requires the caller's list to be an ArrayList at runtime, otherwise it throws
     * ClassCastException.
     */
    public static JuziFragment newInstance(List<AudioItem> voices, String title) {
        JuziFragment fragment = new JuziFragment();
        Bundle args = new Bundle();
        args.putParcelableArrayList("voices", (ArrayList<? extends Parcelable>) voices);
        args.putString("title", title);
        fragment.setArguments(args);
        return fragment;
    }

    ImageView backButton;
    TextView titleView;

    RecyclerView recyclerView;

    QinziAdapter adapter;
    AudioPlayer player;

    /**
     * -1 means nothing is selected, and hasNext treats it as outside the playable range.
     */
    int selectedIndex = -1;
    List<AudioItem> voices;
    String title;

    /**
     * Set in onAttach and passed to SpeechEvaluatorManager as the context when recording starts.
     */
    QinziJuziActivity activity;
    JuziHandler handler;

    OnSentenceFinishListener listener;

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_juzi;
    }

    @Override
    public void initViews(Bundle savedInstanceState, View rootView) {
        backButton = findView(backButton, rootView, R.id.id_activity_base_title_left_btn);
        titleView = findView(titleView, rootView, R.id.id_activity_base_title_label_tv);
        recyclerView = findView(recyclerView, rootView, R.id.id_activity_qinzi_rv);
        recyclerView.setLayoutManager(new LinearLayoutManager(getBaseActivity()));
        adapter = new QinziAdapter(getBaseActivity(), voices);
        recyclerView.setAdapter(adapter);

        // Auto-selects and then auto-plays the first sentence 500 ms after setup; handler must
        // already exist here, so initData has to run before this method.
        handler.sendEmptyMessageDelayed(MSG_ADVANCE, 500);
        titleView.setText(title);
    }

    @Override
    protected void initListeners(View rootView) {
        super.initListeners(rootView);
        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                getBaseActivity().finish();
            }
        });
        adapter.setOnQinziListener(new QinziAdapter.QinziListener() {
            @Override
            public void onPlayClick(int state, final int position) {
                // Taps are dropped whenever DateUtils.allowCall() returns false.
                if (!DateUtils.allowCall()) {
                    return;
                }
                // The state decides the action; position is not read, so every branch acts on
                // selectedIndex.
                if (state == QinziAdapter.QINZI_STATE_STOP) {
                    stopPlayback();
                } else if (state == QinziAdapter.QINZI_STATE_PLAY) {
                    playCurrentVoice();
                } else if (state == QinziAdapter.QINZI_STATE_RECORD) {
                    // Stopping first also clears any queued auto-play message, which would
                    // otherwise start audio during the recording.
                    stopPlayback();
                    startRecording();
                    adapter.setExpandState(QinziAdapter.QINZI_STATE_RECORD);
                }
            }

            @Override
            public void onThroughClick() {
                if (!DateUtils.allowCall()) {
                    return;
                }
                // Ends both audio and any running evaluation before control passes to the
                // listener.
                stopPlayback();
                SpeechEvaluatorManager.getInstance().cancel();
                if (listener != null) {
                    listener.onFinished();
                }
            }

            @Override
            public void onTextSelected(String source) {

            }

            @Override
            public void onExpandClick(final int position) {
                // Cancels a running evaluation before switching; selectSentence then stops audio
                // and may queue auto-play.
                SpeechEvaluatorManager.getInstance().cancel();
                selectSentence(position);
                // Posting runs the scroll on a later pass of the UI thread's queue, after this
                // click handling has finished.
                recyclerView.post(new Runnable() {
                    @Override
                    public void run() {
                        Logger.debug("xjxjx", "ScrollTo:" + position);
                        recyclerView.smoothScrollToPosition(position);
                    }
                });
            }
        });
        // When audio ends, the expanded row is put back into the stop state.
        player.setPlayerCallback(new AudioPlayer.PlayerCallback() {
            @Override
            public void onPlaybackCompleted(int reason) {
                adapter.setExpandState(QinziAdapter.QINZI_STATE_STOP);
            }
        });
    }

    /**
     * Stops audio and clears queued messages, then stores the index. Only a real sentence is
     * highlighted; -1 or the placeholder's index leaves the adapter alone. When visible,
     * MSG_SCROLL is queued so that sentence's audio starts 800 ms later.
     */
    private void selectSentence(int position) {
        stopPlayback();
        selectedIndex = position;
        if (hasNext()) {
            adapter.selectPosition(position);
            if (isVisible()) {
                handler.sendEmptyMessageDelayed(MSG_SCROLL, 800);
            }
        }
    }

    private void playCurrentVoice() {
        // Clears every queued message first, so no pending advance or play runs after this one.
        handler.removeCallbacksAndMessages(null);
        // Does nothing after onDestroy has nulled player, when -1 or the placeholder is selected,
        // or when the fragment is hidden.
        if (player == null || !hasNext() || !isVisible()) {
            return;
        }
        player.playUrl(adapter.getDatas().get(selectedIndex).getUrl(), true);
        adapter.setExpandState(QinziAdapter.QINZI_STATE_PLAY);
    }

    public void setOnSentenceFinishListener(OnSentenceFinishListener listener) {
        this.listener = listener;
    }

    /**
     * Swaps in a new sentence set without recreating the fragment. The existing list object is
     * cleared and refilled, a fresh placeholder is appended, the adapter selection is reset to -1
     * and the list scrolls to the top. Sentence 0 is then auto-selected after 200 ms and played
     * 800 ms after that.
     */
    public void updateVoices(List<AudioItem> voices, String title) {
        this.title = title;
        titleView.setText(title);
        this.voices.clear();
        // Only the parameter is reassigned here; this.voices keeps the same list object.
        voices = VoiceUtils.convert(voices);
        this.voices.addAll(voices);
        AudioItem temp = new AudioItem();
        temp.setPosition(-1);
        this.voices.add(temp);
        adapter.setSelectedPositionRaw(-1);
        recyclerView.scrollToPosition(0);
        handler.sendEmptyMessageDelayed(MSG_ADVANCE, 200);
    }

    @Override
    protected void initData() {
        Bundle arguments = getArguments();
        List<AudioItem> items = arguments.getParcelableArrayList("voices");
        title = arguments.getString("title");
        voices = VoiceUtils.convert(items);
        // Placeholder item with position -1 always closes the list
        AudioItem temp = new AudioItem();
        temp.setPosition(-1);
        voices.add(temp);
        player = new AudioPlayer();
        handler = new JuziHandler(this);
    }

    public void stopPlayback() {
        handler.removeCallbacksAndMessages(null);
        if (player != null) {
            player.stop();
            adapter.setExpandState(QinziAdapter.QINZI_STATE_STOP);
        }
    }

    public void startRecording() {
        if (hasNext() && isVisible()) {
            SpeechEvaluatorManager.getInstance().start(activity, adapter.getDatas().get(selectedIndex).getEnText(), "read_sentence");
        }
    }

    public QinziAdapter getAdapter() {
        return adapter;
    }

    public int getCurrentIndex() {
        return selectedIndex;
    }

    // The last item is the placeholder, so it never counts as a sentence
    public boolean hasNext() {
        // Example: three sentences plus the placeholder give size 4, so indices 0 to 2 return true
        // and index 3 returns false.
        return selectedIndex > -1 && selectedIndex < adapter.getDatas().size() - 1;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // The host must be a QinziJuziActivity, or this cast throws ClassCastException.
        this.activity = (QinziJuziActivity) context;
    }

    @Override
    public void onDestroy() {
        // Queued messages are dropped before release, and player is nulled so that
        // playCurrentVoice and stopPlayback skip it afterwards.
        handler.removeCallbacksAndMessages(null);
        player.release();
        player = null;
        super.onDestroy();
    }

    @Override
    public void onPause() {
        if (player.isPlaying()) {
            player.pause(false);
        }
        // A pending auto-select or auto-play is discarded here and is not queued again by
        // onResume.
        handler.removeCallbacksAndMessages(null);
        super.onPause();
    }

    @Override
    public void onResume() {
        super.onResume();
        player.resume();
    }

    /**
     * Holds the fragment through a WeakReference so queued messages do not keep it reachable. A
     * message is ignored once the fragment is collected or no longer visible.
     */
    static class JuziHandler extends Handler {

        WeakReference<JuziFragment> activityRef;

        public JuziHandler(JuziFragment fragment) {
            activityRef = new WeakReference<>(fragment);
        }

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            JuziFragment fragment = activityRef.get();
            if (fragment == null || !fragment.isVisible()) {
                return;
            }
            if (msg.what == MSG_ADVANCE) {
                fragment.selectSentence(0);
            } else if (msg.what == MSG_SCROLL) {
                fragment.playCurrentVoice();
            }
        }
    }
}
