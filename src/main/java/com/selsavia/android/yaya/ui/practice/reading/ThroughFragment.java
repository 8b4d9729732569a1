/*
 * Runs a timed read-through of a list of sentences: first a countdown popup, then each sentence in
 * turn is shown at the top with the following one previewed beneath it and is recorded for speech
 * evaluation. ThroughHandler sequences every step with delayed messages: the MSG_TIMER chain ends
 * in showNextItem, which queues MSG_SHOW_NEXT to insert the preview, which queues MSG_REFRESH to
 * start recording the top row. The public nextSentence queues MSG_ADVANCE to repeat that cycle, or
 * shows the score popup once the last sentence is reached. Scores passed to setTotalScore are
 * summed and averaged at the end, and pausing remembers the interrupted step so it can be resumed.
 */
package com.selsavia.android.yaya.ui.practice.reading;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.Parcelable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.Gravity;
import android.view.View;
import android.view.animation.AccelerateInterpolator;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.github.lzyzsd.circleprogress.DonutProgress;
import com.selsavia.android.yaya.R;
import com.selsavia.android.yaya.domain.evaluate.AudioItem;
import com.selsavia.android.yaya.domain.event.IndexedFlag;
import com.selsavia.android.yaya.domain.method.anim.RecyclerItemAnimator;
import com.selsavia.android.yaya.domain.method.speech.SpeechEvaluatorManager;
import com.selsavia.android.yaya.ui.adapter.qinzi.ThroughAdapter;
import com.selsavia.android.yaya.ui.activity.qinzi.QinziJuziActivity;
import com.selsavia.android.yaya.ui.base.BaseFragment;
import com.selsavia.android.yaya.ui.view.popup.ConfigurablePopup;
import com.selsavia.android.yaya.ui.view.WaveLine.WaveLineView;
import com.selsavia.android.yaya.utils.VoiceUtils;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;

public class ThroughFragment extends BaseFragment {
    /**
     * Message codes for ThroughHandler; pendingMessage stores one of the first three, while 0 and
     * -1 are its own markers.
     */
    static final int MSG_SHOW_NEXT = 0x01,
            MSG_ADVANCE = 0x02, MSG_REFRESH = 0x03, MSG_TIMER = 0x04;
    /**
     * Index in voices of the sentence in the top row; -1 until the first showNextItem call.
     */
    int currentIndex = -1;
    /**
     * -1 means nothing is paused, 0 means pauseRecording cancelled a recording, and any other
     * value is the message code it took off the queue.
     */
    int pendingMessage = -1;
    /**
     * Running sum of every score passed to setTotalScore.
     */
    int totalScore;

    RelativeLayout rootLayout;
    RecyclerView recyclerView;
    WaveLineView waveView;
    ImageView speechButton;
    LinearLayout pauseButton;
    TextView recordTip;

    ImageView timerBackground;
    ImageView timerNumber;

    ThroughAdapter adapter;
    /**
     * Rows the adapter shows: the current sentence at index 0 and, while another remains, the
     * following sentence at index 1.
     */
    List<AudioItem> displayedSentences;
    List<AudioItem> voices;
    QinziJuziActivity activity;
    ThroughHandler handler;

    PopupWindow countdownPopup, throughPopup, donePopup;

    ThroughActionListener listener;

    public static ThroughFragment newInstance(List<AudioItem> voices) {
        ThroughFragment fragment = new ThroughFragment();
        Bundle args = new Bundle();
        args.putParcelableArrayList("voices", (ArrayList<? extends Parcelable>) voices);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_through;
    }

    @Override
    public void initViews(Bundle savedInstanceState, View rootView) {
        rootLayout = findView(rootLayout, rootView, R.id.id_activity_through_root);
        waveView = findView(waveView, rootView, R.id.id_activity_through_record);
        speechButton = findView(speechButton, rootView, R.id.id_activity_through_speech);
        recyclerView = findView(recyclerView, rootView, R.id.id_activity_through_rv);
        pauseButton = findView(pauseButton, rootView, R.id.id_activity_through_pause);
        recordTip = findView(recordTip, rootView, R.id.id_activity_through_record_tip);

        recyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
        recyclerView.setNestedScrollingEnabled(false);
        adapter = new ThroughAdapter(getContext(), displayedSentences);
        recyclerView.setAdapter(adapter);

        // The durations fit the handler delays: the 200 ms removal in showNextItem ends when
        // MSG_SHOW_NEXT inserts 200 ms later, and the 500 ms insertion ends when MSG_REFRESH fires
        // 500 ms after that.
        RecyclerItemAnimator itemAnimator = new RecyclerItemAnimator();
        itemAnimator.setAddDuration(500);
        itemAnimator.setRemoveDuration(200);
        recyclerView.setItemAnimator(itemAnimator);
        // The rest of the session is driven from the end of this countdown.
        showCountdown();
    }

    @Override
    protected void initListeners(View rootView) {
        super.initListeners(rootView);
        waveView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                toggleSpeech();
            }
        });
        pauseButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Pausing first stores the interrupted step before the dialog appears, so its
                // continue button can resume it.
                pauseRecording();
                showPauseDialog();
            }
        });
    }

    public void setListener(ThroughActionListener listener) {
        this.listener = listener;
    }

    @Override
    protected void initData() {
        voices = VoiceUtils.convert(getArguments().getParcelableArrayList("voices"));
        // Unlike voices, this list starts empty and is filled row by row by showNextItem and
        // MSG_SHOW_NEXT.
        displayedSentences = new ArrayList<>();
        handler = new ThroughHandler(this);
    }

    /**
     * Adds 10 to the incoming volume before passing it on; ignored until initViews has found the
     * wave view.
     */
    public void setVolume(int volume) {
        if (waveView != null) {
            waveView.setVolume(volume + 10);
        }
    }

    /**
     * On the first call puts voices[0] in an empty list; later calls remove the top row and move
     * currentIndex on, and at the last sentence nothing changes. MSG_SHOW_NEXT is queued in every
     * case. Example with A, B, C: the first call gives [A], and after MSG_SHOW_NEXT the list is
     * [A, B]; the next call removes A to give [B] at index 1.
     */
    private void showNextItem() {
        if (currentIndex < 0) {
            currentIndex = 0;
            displayedSentences.add(0, voices.get(currentIndex));
            adapter.notifyItemInserted(0);
        } else if (currentIndex < voices.size() - 1) {
            displayedSentences.remove(0);
            adapter.notifyItemRemoved(0);
            currentIndex += 1;
        }
        handler.sendEmptyMessageDelayed(MSG_SHOW_NEXT, 200);
    }

    private void startPlayback() {
        // Evaluates the English text of the adapter's first row, which is the current sentence,
        // with the "read_sentence" argument.
        SpeechEvaluatorManager.getInstance().start(activity,
                adapter.getDatas().get(0).getEnText(), "read_sentence");
    }

    private void toggleSpeech() {
        // A tap only stops an evaluation that is in progress; with none running it has no effect.
        if (SpeechEvaluatorManager.getInstance().isSpeaking()) {
            SpeechEvaluatorManager.getInstance().stop();
        }
    }

    // Remembers which step was interrupted so resumeRecording can continue it
    private void pauseRecording() {
        // Queued steps are checked in a fixed order, and only the first one found is removed and
        // remembered. If none is queued but recording is active, the recording is cancelled and 0
        // is stored; if neither applies, pendingMessage keeps its value.
        if (handler.hasMessages(MSG_SHOW_NEXT)) {
            pendingMessage = MSG_SHOW_NEXT;
            handler.removeMessages(pendingMessage);
        } else if (handler.hasMessages(MSG_REFRESH)) {
            pendingMessage = MSG_REFRESH;
            handler.removeMessages(pendingMessage);
        } else if (handler.hasMessages(MSG_ADVANCE)) {
            pendingMessage = MSG_ADVANCE;
            handler.removeMessages(pendingMessage);
        } else if (waveView.isRunning() || SpeechEvaluatorManager.getInstance().isSpeaking()) {
            pendingMessage = 0;
            waveView.stopAnim();
            SpeechEvaluatorManager.getInstance().cancel();
        }

    }

    private void resumeRecording() {
        // A cancelled recording restarts on the same sentence with the wave animation; a removed
        // step is queued again after 200 ms.
        if (pendingMessage == 0) {
            waveView.startAnim();
            startPlayback();
        } else {
            handler.sendEmptyMessageDelayed(pendingMessage, 200);
        }
        // Reset after either branch so a second resume does not repeat the step.
        pendingMessage = -1;
    }

    public void setTotalScore(int score) {
        // Adds rather than replaces: scores of 80, 90 and 70 leave a total of 240.
        this.totalScore += score;
    }

    public void nextSentence() {
        // Example with three sentences: calls at currentIndex 0 and 1 queue the next cycle, and a
        // call at index 2 shows the result popup.
        if (currentIndex < voices.size() - 1) {
            handler.sendEmptyMessageDelayed(MSG_ADVANCE, 200);
        } else {
            showDoneDialog();
        }
    }

    /**
     * Shows the recording state and starts evaluating the top row; endRecording reverses the view
     * changes but does not stop the evaluator.
     */
    public void beginRecording() {
        if (waveView != null)
            waveView.startAnim();
        if (recordTip != null)
            recordTip.setVisibility(View.VISIBLE);
        if (speechButton != null)
            speechButton.setVisibility(View.INVISIBLE);
        startPlayback();

    }

    public void endRecording() {
        if (waveView != null)
            waveView.stopAnim();
        if (recordTip != null)
            recordTip.setVisibility(View.GONE);
        if (speechButton != null) {
            speechButton.setVisibility(View.VISIBLE);
        }
    }

    public ThroughAdapter getAdapter() {
        return adapter;
    }

    public boolean isCountdownShowing() {
        // True only while the countdown popup exists and is on screen.
        return countdownPopup != null && countdownPopup.isShowing();
    }

    private void showCountdown() {
        // The view callback captures the digit and background images that the MSG_TIMER steps
        // change.
        countdownPopup = new ConfigurablePopup.Builder(getContext())
                .setLayoutId(R.layout.popup_countdown_screen)
                .setSize(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT)
                .setBackgroundAlpha(0.2f).setViewCallback(new ConfigurablePopup.PopupViewCallback() {
                    @Override
                    public void onViewReady(View view, int layoutId) {
                        timerBackground = (ImageView) view.findViewById(R.id.id_timer_popup_bg);
                        timerNumber = (ImageView) view.findViewById(R.id.id_timer_popup_numb);
                    }
                })
                .setOutsideTouchable(false).create();
        countdownPopup.showAtLocation(rootLayout, Gravity.CENTER, 0, 0);
        // Starts the countdown chain with the value 3 after 200 ms.
        sendTimerMessage(MSG_TIMER, 3f, 200);
    }

    private void showPauseDialog() {
        // Restart and exit only notify the listener and close the popup, leaving the rest of that
        // handling to the listener.
        throughPopup = new ConfigurablePopup.Builder(getContext())
                .setLayoutId(R.layout.popup_through_pause).setBackgroundAlpha(0.2f)
                .setSize(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT)
                .setViewCallback(new ConfigurablePopup.PopupViewCallback() {
                    @Override
                    public void onViewReady(View view, int layoutId) {
                        view.findViewById(R.id.id_popup_through_goon).setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                resumeRecording();
                                throughPopup.dismiss();
                            }
                        });
                        view.findViewById(R.id.id_popup_through_restart).setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                if (listener != null) {
                                    listener.onRestart();
                                }
                                throughPopup.dismiss();
                            }
                        });
                        view.findViewById(R.id.id_popup_through_exit).setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                if (listener != null) {
                                    listener.onExit();
                                }
                                throughPopup.dismiss();
                            }
                        });
                    }
                }).setOutsideTouchable(false).setAnimationStyle(R.style.PopAnimScale).create();
        throughPopup.showAtLocation(rootLayout, Gravity.CENTER, 0, 0);
    }

    private void showDoneDialog() {
        // Integer average over all sentences: a total of 239 across 3 sentences gives 79.
        final int score = totalScore / voices.size();
        donePopup = new ConfigurablePopup.Builder(getContext())
                .setLayoutId(R.layout.popup_through_done).setSize(LinearLayout.LayoutParams.MATCH_PARENT,
                        LinearLayout.LayoutParams.MATCH_PARENT).setBackgroundAlpha(0.2f).
                        setViewCallback(new ConfigurablePopup.PopupViewCallback() {
                            @Override
                            public void onViewReady(View view, int layoutId) {
                                ImageView closeButton = (ImageView) view.findViewById(R.id.id_popup_through_close);
                                ImageView levelImage = (ImageView) view.findViewById(R.id.id_popup_through_lv);
                                DonutProgress progress = (DonutProgress) view.findViewById(R.id.id_popup_through_progress);
                                TextView shareButton = (TextView) view.findViewById(R.id.id_popup_through_share);
                                TextView nextButton = (TextView) view.findViewById(R.id.id_popup_through_next);
                                TextView scoreText = (TextView) view.findViewById(R.id.id_popup_through_defen);
                                TextView haoText = (TextView) view.findViewById(R.id.id_popup_through_hao);
                                ImageView kuImage = (ImageView) view.findViewById(R.id.id_popup_through_ku);
                                // Level thresholds are above 90, above 80, above 70, then 60 or
                                // more, so 90 gets the second level and 60 the fourth. Below 60
                                // the score views are hidden and another image and text are shown
                                // instead.
                                if (score > 90) {
                                    levelImage.setImageResource(R.drawable.ic_qinzi_lv_1);
                                } else if (score > 80) {
                                    levelImage.setImageResource(R.drawable.ic_qinzi_lv_2);
                                } else if (score > 70) {
                                    levelImage.setImageResource(R.drawable.ic_qinzi_lv_3);
                                } else if (score >= 60) {
                                    levelImage.setImageResource(R.drawable.ic_qinzi_lv_4);
                                } else {
                                    haoText.setText("还要继续努力哦！");
                                    scoreText.setVisibility(View.INVISIBLE);
                                    progress.setVisibility(View.INVISIBLE);
                                    levelImage.setVisibility(View.INVISIBLE);
                                    kuImage.setVisibility(View.VISIBLE);
                                }
                                // The ring is filled with the score even when the branch above has
                                // hidden it.
                                progress.setText(String.valueOf(score));
                                progress.setProgress(score);

                                shareButton.setOnClickListener(new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {

                                    }
                                });

                                nextButton.setOnClickListener(new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {
                                        // The event carries true and the average when moving on;
                                        // the close button sends false with the same average.
                                        EventBus.getDefault().post(new
                                                IndexedFlag(true, score));
                                        donePopup.dismiss();
                                        if (listener != null) {
                                            listener.onNext();
                                        }
                                    }
                                });

                                closeButton.setOnClickListener(new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {
                                        EventBus.getDefault().post(new
                                                IndexedFlag(false, score));
                                        donePopup.dismiss();
                                        // Closing also ends the hosting activity rather than just
                                        // this fragment.
                                        activity.finish();
                                    }
                                });
                            }
                        })
                .setOutsideTouchable(false).setAnimationStyle(R.style.PopAnimScale).create();
        donePopup.showAtLocation(rootLayout, Gravity.CENTER, 0, 0);
    }

    private void sendTimerMessage(int what, float num, long delay) {
        // Uses a pooled Message with the countdown value boxed in obj; ThroughHandler unboxes it
        // with a float cast.
        Message message = Message.obtain();
        message.what = what;
        message.obj = num;
        handler.sendMessageDelayed(message, delay);
    }

    private void animateScale(final float num) {
        // Pulses the background over 800 ms, then schedules the half step: 3 leads to 2.5, 2 to
        // 1.5, and 1 to 0 after a longer 500 ms pause.
        AnimatorSet animatorSet = new AnimatorSet();
        animatorSet.playTogether(
                ObjectAnimator.ofFloat(timerBackground, "scaleX", 1f, 1.5f, 1f, 1.3f, 1f),
                ObjectAnimator.ofFloat(timerBackground, "scaleY", 1f, 1.5f, 1f, 1.3f, 1f));
        animatorSet.setDuration(800);
        animatorSet.setInterpolator(new AccelerateInterpolator());
        animatorSet.start();
        // Adding the listener after start still works because the end event arrives later on the
        // UI thread.
        animatorSet.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                if (num == 3f) {
                    sendTimerMessage(MSG_TIMER, 2.5f, 200);
                } else if (num == 2f) {
                    sendTimerMessage(MSG_TIMER, 1.5f, 200);
                } else if (num == 1f) {
                    sendTimerMessage(MSG_TIMER, 0, 500);
                }
            }
        });
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // The host must be a QinziJuziActivity, or this cast throws ClassCastException.
        this.activity = (QinziJuziActivity) context;
    }

    @Override
    public void onDestroy() {
        // Drops queued steps so none of them runs against the released wave view.
        handler.removeCallbacksAndMessages(null);
        waveView.release();
        super.onDestroy();
    }

    @Override
    public void onPause() {
        // Only the wave animation is paused; queued handler steps and the evaluator are not
        // touched here.
        if (waveView.isRunning()) {
            waveView.onPause();
        }
        super.onPause();
    }

    @Override
    public void onResume() {
        super.onResume();
        waveView.onResume();
    }

    /**
     * Keeps only a WeakReference to the fragment and drops a message only once the fragment is
     * collected, so queued steps still run while it is paused or hidden.
     */
    static class ThroughHandler extends Handler {
        WeakReference<ThroughFragment> fragmentRef;

        public ThroughHandler(ThroughFragment fragment) {
            fragmentRef = new WeakReference<>(fragment);
        }

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            ThroughFragment fragment = fragmentRef.get();
            if (fragment == null) {
                return;
            }
            if (msg.what == MSG_SHOW_NEXT) {
                // The preview row is inserted only if another sentence follows; MSG_REFRESH and
                // recording follow in either case.
                if (fragment.currentIndex < fragment.voices.size() - 1) {
                    fragment.displayedSentences.add(1, fragment.voices.get(fragment.currentIndex + 1));
                    fragment.adapter.notifyItemInserted(1);
                }
                sendEmptyMessageDelayed(MSG_REFRESH, 500);
            } else if (msg.what == MSG_ADVANCE) {
                fragment.showNextItem();
            } else if (msg.what == MSG_REFRESH) {
                // A full refresh after the animated changes, then recording of the top row.
                fragment.adapter.notifyDataSetChanged();
                fragment.beginRecording();
            } else if (msg.what == MSG_TIMER) {
                // Countdown steps: 3 -> 2.5 -> 2 -> 1.5 -> 1 -> 0; whole numbers animate, halves switch the digit
                float num = (float) msg.obj;
                // Every value used is exactly representable as a float (3, 2.5, 2, 1.5, 1, 0), so
                // the == tests match. 4 reopens the countdown, and the whole values 3, 2 and 1
                // fall to the last branch.
                if (num == 4f) {
                    fragment.showCountdown();
                } else if (num == 2.5f) {
                    fragment.timerNumber.setImageResource(R.drawable.ic_timer_2);
                    fragment.sendTimerMessage(MSG_TIMER, 2f, 200);
                } else if (num == 1.5f) {
                    fragment.timerNumber.setImageResource(R.drawable.ic_timer_1);
                    fragment.sendTimerMessage(MSG_TIMER, 1f, 200);
                } else if (num == 0) {
                    // The end of the countdown starts the first sentence cycle.
                    fragment.countdownPopup.dismiss();
                    fragment.showNextItem();
                } else {
                    fragment.animateScale(num);
                }
            }
        }
    }

    /**
     * Implemented by the host to handle the pause popup's restart and exit buttons and the result
     * popup's next button.
     */
    public interface ThroughActionListener {
        void onRestart();

        void onNext();

        void onExit();
    }

}
