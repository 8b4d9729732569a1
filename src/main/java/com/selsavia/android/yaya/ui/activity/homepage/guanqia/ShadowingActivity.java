/*
 * Runs a repeat-after-me drill over a list of ReadItem sentences: each turn plays the item's
 * audio, rings a ding, records the learner through AudioRecognizer, stores the score and moves to
 * the next ungraded item, until the adapter reports all items done and a star summary is shown.
 * PlaybackHandler sequences each turn with delayed messages, and RecogHandler reacts to recognizer
 * results; both share the activity's state, currentIndex, gradeMap and graded fields. Dialogs,
 * translation and onPause interrupt the flow through pausePlayback, which records in exitState
 * what was cut off, and resumeFromExit restarts from that point. Grades persist in
 * SharedPreferences between visits.
 */
package com.selsavia.android.yaya.ui.activity.homepage.guanqia;

import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.NonNull;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RatingBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.appframe.android.core.app.ApiResponse;
import com.appframe.android.core.app.ActivityLauncher;
import com.youdao.sdk.ydonlinetranslate.Translator;
import com.youdao.sdk.ydtranslate.Translate;
import com.youdao.sdk.ydtranslate.TranslateErrorCode;
import com.youdao.sdk.ydtranslate.TranslateListener;
import com.selsavia.android.yaya.R;
import com.selsavia.android.yaya.app.App;
import com.selsavia.android.yaya.domain.bean.read.ReadItem;
import com.selsavia.android.yaya.domain.event.GuanqiaEvent;
import com.selsavia.android.yaya.domain.method.AudioPlayer;
import com.selsavia.android.yaya.domain.method.EventTracker;
import com.selsavia.android.yaya.domain.method.SnappingLinearLayoutManager;
import com.selsavia.android.yaya.domain.method.TranslateHelper;
import com.selsavia.android.yaya.domain.method.ToastUtil;
import com.selsavia.android.yaya.domain.method.recognizer.AudioRecognizer;
import com.selsavia.android.yaya.ui.adapter.homepage.guanqia.ShadowingAdapter;
import com.selsavia.android.yaya.ui.activity.common.BaseActivity2;
import com.selsavia.android.yaya.ui.view.popup.PopupDialog;
import com.selsavia.android.yaya.utils.SystemUtils;
import com.selsavia.android.yaya.utils.Logger;
import com.selsavia.android.yaya.utils.NetworkUtil;

import org.greenrobot.eventbus.EventBus;

import java.io.IOException;
import java.io.Serializable;
import java.lang.ref.WeakReference;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * The base class's init hooks must run initData before initView, and initView before
 * initListeners. initView uses voiceItems, playbackHandler and gradeMap from initData, and
 * initListeners uses the adapter, the players and the loading dialog created earlier.
 */
public class ShadowingActivity extends BaseActivity2 {

    RelativeLayout rootLayout;
    RecyclerView recyclerView;
    RelativeLayout finishLayout;
    RatingBar starRating;
    ImageView greatImage;
    TextView againText;

    ShadowingAdapter adapter;

    /**
     * Holds the items passed in the intent plus one trailing entry of view type -1 appended in
     * initData, so the real items occupy indices 0 to size()-2.
     */
    List<ReadItem> voiceItems;

    String productId;
    String resourceId;

    AudioPlayer player;
    PlaybackHandler playbackHandler;
    MediaPlayer dingPlayer;
    MediaPlayer tryAgainPlayer;

    /**
     * Maps the index of each graded item to its score; its size is the graded count handed to
     * checkFinished and the divisor of the final average.
     */
    Map<Integer, Integer> gradeMap;
    /**
     * Has one flag per real item and is sized before the trailing entry is appended, so the
     * modeTurn search never reaches that entry.
     */
    boolean[] graded;

    /**
     * Position of the last collect or uncollect click; onEvent applies the server reply to this
     * index, so only the latest click is tracked.
     */
    int clickedPosition;
    /**
     * Set only when a collect request is sent; a 0x1011 reply is applied only while it is set, and
     * the reply clears it either way.
     */
    boolean collectPending;
    /**
     * Set by the translation callbacks before the loading dialog is dismissed, so the dialog's
     * dismiss listener resumes the drill only when no result popup will take over.
     */
    boolean translateDone;

    PopupDialog exitDialog;

    /**
     * Records which activity pausePlayback interrupted: 0 none, 1 sentence playback, 2 recording
     * or idle, 3 ding, 4 try-again prompt. While it is nonzero, both handlers drop drill messages.
     */
    int exitState;

    /**
     * True when onPause itself did the pausing, so onResume knows it must resume; false when a
     * dialog had already paused the drill.
     */
    boolean leavePaused;

    /**
     * Message codes for PlaybackHandler: modeNone starts the ding, modeRecording starts recording,
     * modeFinished plays the current sentence, modeTurn moves to the next ungraded item, modeExit
     * selects item 0, modePlayer runs a translation lookup, modeRecordEnd shows its result and
     * modeRetry shows the failure toast. modeFinished also serves as the finished value of state.
     */
    private final int modeNone = 0;
    private final int modeRecording = 1;
    private final int modeFinished = 2;
    private final int modeTurn = 3;
    private final int modePlayer = 4;
    private final int modeRecordEnd = 5;
    private final int modeRetry = 6;
    private final int modeExit = 7;

    /**
     * Delay in milliseconds before playback and recording steps; advanceTurn waits 1000 * 18 / 10
     * = 1800 ms.
     */
    private final int turnDelay = 1000;

    private final String PREFS_NAME = "shadow";

    /**
     * Uses -1 for idle, 0 for playing the sentence, 1 for recording, and modeFinished (2) once the
     * summary is shown. The recognizer and play-done callbacks check it to tell a drill step from
     * a stray event.
     */
    private int state = -1;
    private int currentIndex = 0;

    /**
     * Holds the activity weakly, so queued delayed messages do not keep a finished activity alive;
     * when the reference has been collected, the message is dropped.
     */
    static class PlaybackHandler extends Handler {
        WeakReference<ShadowingActivity> activityRef;

        public PlaybackHandler(ShadowingActivity activity) {
            this.activityRef = new WeakReference<>(activity);
        }

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            final ShadowingActivity activity = activityRef.get();
            if (activity == null) {
                return;
            }

            // Drill steps run only when nothing is paused. pausePlayback also clears the queue,
            // and resumeFromExit re-sends the step it needs.
            if (activity.exitState == 0) {
                if (msg.what == activity.modeNone) {
                    activity.dingPlayer.start();
                } else if (msg.what == activity.modeRecording) {
                    activity.startRecording(true);
                } else if (msg.what == activity.modeFinished) {
                    activity.state = 0;
                    activity.player.play(activity.voiceItems.get(activity.currentIndex).getAudioUrl(), true);
                } else if (msg.what == activity.modeTurn) {
                    // The starting point is the item after the current one, or 0 when the current
                    // one is the last real item. Example with three real items (size 4): index 0
                    // gives 1, and index 2 gives 0.
                    int nextPosition = 0;
                    if (activity.currentIndex < activity.voiceItems.size() - 2) {
                        nextPosition = activity.currentIndex + 1;
                    } else if (activity.currentIndex == activity.voiceItems.size() - 2) {
                    }
                    // first ungraded item from there on, wrapping to the start once, -1 if none is left
                    boolean wrapped = false;
                    // With graded = [true, false, true] and start 0, the scan skips 0 and stops at
                    // 1. With every flag true, it runs to the end, wraps, runs again and yields
                    // -1, so no turn is taken.
                    while (true) {
                        if (nextPosition >= activity.graded.length) {
                            if (wrapped) {
                                nextPosition = -1;
                                break;
                            }
                            wrapped = true;
                            nextPosition = 0;
                            continue;
                        }
                        if (!activity.graded[nextPosition]) {
                            break;
                        }
                        nextPosition++;
                    }
                    Logger.d("xjxjx", "turn " + nextPosition);
                    if (nextPosition > -1) {
                        activity.selectItem(nextPosition);
                        final int target = nextPosition;
                        // Posted so the scroll runs after the current message, once the selection
                        // change has been applied.
                        activity.recyclerView.post(new Runnable() {
                            @Override
                            public void run() {
                                activity.recyclerView.smoothScrollToPosition(target);
                            }
                        });
                    }
                } else if (msg.what == activity.modeExit) {
                    activity.selectItem(0);
                }
            }
            // Translation messages are handled even while paused, because onTranslate pauses the
            // drill before sending modePlayer.
            if (msg.what == activity.modePlayer) {
                String query = msg.getData().getString("query");
                Logger.d("translat", "ing  " + query);
                // Looks the query up with the Youdao online translator. Both callbacks end in a
                // resume: directly on error, or through the result popup's dismiss listener.
                Translator translator = Translator.getInstance(TranslateHelper.getParameters());
                translator.lookup(query, "requestId", new TranslateListener() {

                    @Override
                    public void onError(TranslateErrorCode error, String reason) {

                        Logger.d("Translator", "error:" + error.getCode() + "," + error.toString());

                        // translateDone stays false, so dismissing the loading dialog already
                        // resumes the drill; the later resumeFromExit then finds exitState 0 and
                        // does nothing.
                        activity.translateDone = false;
                        activity.dismissLoadingDialog();
                        PlaybackHandler.this.sendEmptyMessage(activity.modeRetry);
                        activity.resumeFromExit();
                    }

                    @Override
                    public void onResult(Translate result, String input, String translation) {

                        // Set before the dismiss so the loading dialog's listener does not resume;
                        // the result popup's dismiss does that instead.
                        activity.translateDone = true;
                        activity.dismissLoadingDialog();
                        Bundle data = new Bundle();
                        data.putSerializable("result", result);
                        Message msg = Message.obtain();
                        msg.what = activity.modeRecordEnd;
                        msg.setData(data);
                        sendMessage(msg);

                        Logger.d("translat", "result  " + result);
                    }
                });
            } else if (msg.what == activity.modeRecordEnd) {
                Bundle data = msg.getData();
                Translate result = (Translate) data.getSerializable("result");
                TranslateHelper.showResult(activity, activity.rootLayout, result);
                // The popup's dismiss listener restarts the step that onTranslate paused.
                PopupDialog dialog = TranslateHelper.getPopup();
                if (dialog != null) {
                    dialog.setOnDismissListener(new PopupWindow.OnDismissListener() {
                        @Override
                        public void onDismiss() {
                            activity.resumeFromExit();
                        }
                    });
                }
            } else if (msg.what == activity.modeRetry) {
                ToastUtil.show(activity, "查询失败,请稍后再试");
            }
        }
    }

    /**
     * Receives AudioRecognizer's messages: 7 carries the recognized word, while 8 and 6 are
     * treated as failed attempts. Each failure replays the try-again prompt, whose completion
     * leads back through the ding to a new recording. The third failure in a row grades the item 0
     * and moves on.
     */
    static class RecogHandler extends Handler {
        /**
         * Counts failed attempts since the last success or zero grade; it is not reset when the
         * item changes. Example: at 0 the prompt plays and it becomes 1, at 1 the prompt plays and
         * it becomes 2, at 2 the item scores 0 and the count returns to 0.
         */
        private int errorCount = 0;

        WeakReference<ShadowingActivity> activityRef;

        public RecogHandler(ShadowingActivity activity) {
            this.activityRef = new WeakReference<>(activity);
        }

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);

            // Code 101 is only left out of the log; it is still handled below.
            if (msg.what != 101) {
                Logger.d("RecogHandler", msg.what + " " + msg.getData());
            }

            ShadowingActivity activity = activityRef.get();
            // Results that arrive while the drill is paused are dropped.
            if (activity == null || activity.exitState != 0) {
                return;
            }

            if (msg.what == 3) {
            } else if (msg.what == 7) {
                String word = msg.getData().getString("word");
                if (!TextUtils.isEmpty(word)) {
                    Logger.d("RecogHandler", "word： " + word);
                    ReadItem readItem = activity.voiceItems.get(activity.currentIndex);
                    readItem.setRecognizedText(word);
                    // The item's own match score becomes its score. The map entry and the flag
                    // then mark it graded for the turn search and the final average.
                    readItem.updateScore(readItem.getMatchScore());

                    activity.gradeMap.put(activity.currentIndex, readItem.getScore());
                    activity.graded[activity.currentIndex] = true;

                    activity.state = -1;
                    activity.adapter.updateState(activity.state, activity.adapter);

                    // advanceTurn either schedules the next turn or, if the adapter reports all
                    // items done, schedules nothing.
                    activity.advanceTurn();

                    errorCount = 0;
                }
            } else if (msg.what == 8) {
                int errorCode = msg.getData().getInt("subErrorCode");
                // Subcode 8001, or an error while the sentence is still playing, is ignored, and
                // no attempt is counted.
                if (errorCode == 8001 || activity.state == 0) {
                } else {
                    activity.state = -1;
                    if (errorCount < 2) {
                        activity.tryAgainPlayer.start();
                        errorCount++;
                    } else {
                        errorCount = 0;

                        // After the third failure the item is graded 0, so it counts as done and
                        // the turn search moves past it.
                        ReadItem readItem = activity.voiceItems.get(activity.currentIndex);
                        readItem.setRecognizedText("");
                        readItem.setScore(0);
                        readItem.setGraded(true);

                        activity.gradeMap.put(activity.currentIndex, readItem.getScore());
                        activity.graded[activity.currentIndex] = true;

                        activity.advanceTurn();
                    }
                    activity.adapter.updateState(activity.state, activity.adapter);
                }
                // Clears the recognizer's running flag for every code-8 message, ignored ones
                // included.
                AudioRecognizer.setRunning(false);
            } else if (msg.what == 6) {
                // Counted as a failure only while recording; otherwise just the running flag is
                // cleared.
                if (activity.state == 1) {
                    activity.state = -1;
                    if (errorCount < 2) {
                        activity.tryAgainPlayer.start();
                        errorCount++;
                    } else {
                        errorCount = 0;

                        ReadItem readItem = activity.voiceItems.get(activity.currentIndex);
                        readItem.setRecognizedText("");
                        readItem.setScore(0);
                        readItem.setGraded(true);

                        activity.gradeMap.put(activity.currentIndex, readItem.getScore());
                        activity.graded[activity.currentIndex] = true;

                        activity.advanceTurn();
                    }
                    activity.adapter.updateState(activity.state, activity.adapter);
                }
                AudioRecognizer.setRunning(false);
            }
        }
    }

    /**
     * Moves the drill to the given position: it cancels queued steps and playback, then schedules
     * modeFinished to play the sentence after turnDelay. When the adapter already shows this
     * position, it only refreshes the adapter to the playing state.
     */
    private void selectItem(int position) {
        playbackHandler.removeCallbacksAndMessages(null);
        stopPlayback(false);
        currentIndex = position;
        if (adapter.getCurrentPosition() != position) {
            adapter.select(position, adapter);
        } else {
            adapter.updateState(0, adapter);
        }
        playbackHandler.sendEmptyMessageDelayed(modeFinished, turnDelay);
    }

    /**
     * Does not play directly: modeFinished, after turnDelay, sets state 0 and plays, so the
     * adapter refresh here still shows the current state. Does nothing after onDestroy has nulled
     * player.
     */
    private void startPlayback(boolean updateAdapter) {
        if (player != null) {
            Logger.d("xjxjx", "startPlay ");
            playbackHandler.sendEmptyMessageDelayed(modeFinished, turnDelay);
            if (updateAdapter) {
                adapter.updateState(state, adapter);
            }
        }
    }

    private void stopPlayback(boolean updateAdapter) {
        if (player != null) {
            Logger.d("xjxjx", "stopPlay ");
            state = -1;
            player.stop();
            if (updateAdapter) {
                adapter.updateState(state, adapter);
            }
        }
    }

    private void startRecording(boolean updateAdapter) {
        Logger.d("xjxjx", "startRecorg ");
        // RecogHandler checks for state 1 before counting message 6 as a failed attempt.
        state = 1;

        AudioRecognizer.start(this);

        if (updateAdapter) {
            adapter.updateState(state, adapter);
        }
    }

    /**
     * Returns true only if a recording was in progress, which lets onRecord skip the queue clear
     * and the event log otherwise.
     */
    private boolean stopRecording(boolean updateAdapter) {
        boolean result = false;
        if (AudioRecognizer.isRecording()) {
            Logger.d("xjxjx", "stopRecorg ");
            state = -1;
            AudioRecognizer.stop();

            if (updateAdapter) {
                adapter.updateState(state, adapter);
            }

            result = true;
        }

        return result;
    }

    /**
     * Stops whatever is active and records it in exitState for resumeFromExit, checking playback,
     * recording, the try-again prompt and the ding in that order. destroy is passed on to
     * AudioPlayer.pause. Pending handler messages are always removed, so nothing queued runs while
     * paused.
     */
    private void pausePlayback(boolean destroy) {
        try {
            if (player.isPlaying()) {
                this.exitState = 1;
                player.pause(destroy);
                state = -1;
                adapter.updateState(state, adapter);
            } else if (state == 1) {
                this.exitState = 2;
                stopRecording(true);
            } else if (tryAgainPlayer.isPlaying()) {
                this.exitState = 4;
                // A stopped MediaPlayer has to be prepared again before start can be called on it;
                // resumeFromExit and the ding step rely on that.
                tryAgainPlayer.stop();
                tryAgainPlayer.prepare();
            } else if (dingPlayer.isPlaying()) {
                this.exitState = 3;
                dingPlayer.stop();
                dingPlayer.prepare();
            } else {
                // Idle or between steps; recorded as 2, so resuming restarts with a recording.
                this.exitState = 2;
                stopPlayback(false);
                stopRecording(true);
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
        Logger.d("xjxjx", "exitPause " + exitState);
        playbackHandler.removeCallbacksAndMessages(null);
    }

    /**
     * Clears exitState before acting, so the handler's gate lets the re-sent step through and a
     * second call does nothing. 1 resumes the paused sentence and restores state 0 so onPlayDone
     * continues the chain; 2 and 3 skip the ding and go to recording after turnDelay; 4 replays
     * the try-again prompt, whose completion rings the ding.
     */
    private void resumeFromExit() {
        Logger.d("xjxjx", "exitResume " + exitState);
        if (exitState != 0) {
            int tmp = this.exitState;
            this.exitState = 0;

            if (tmp == 1) {
                player.resume();
                state = 0;
                adapter.updateState(state, adapter);
            } else if (tmp == 2 || tmp == 3) {
                playbackHandler.sendEmptyMessageDelayed(modeRecording, turnDelay);
            } else if (tmp == 4) {
                tryAgainPlayer.start();
            }
        }
    }

    private void advanceTurn() {
        // checkFinished gets the number of graded items; when it returns false, the next turn
        // comes 1800 ms later.
        if (!adapter.checkFinished(gradeMap.size(), adapter)) {
            playbackHandler.sendEmptyMessageDelayed(modeTurn, turnDelay * 18 / 10);
        }
    }

    /**
     * True while the ding or the try-again prompt is sounding; clicks, playback, recording and
     * exit requests are ignored then.
     */
    private boolean isAudioPlaying() {
        return dingPlayer.isPlaying() || tryAgainPlayer.isPlaying();
    }

    private void showExitDialog() {
        if (isAudioPlaying()) {
        } else {
            // The dialog is shown before pausePlayback runs, and its dismiss listener resumes the
            // drill.
            exitDialog = new PopupDialog.Builder(this)
                    .setLayout(R.layout.popup_text_dialog)
                    .setSize(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT)
                    .setBackgroundAlpha(0.2f)
                    .setViewListener(new PopupDialog.CustomPopupListener() {
                        @Override
                        public void onViewCreated(View rootView, int layoutResId) {
                            TextView tv = (TextView) rootView.findViewById(R.id.id_text_popup_tv);
                            TextView enter = (TextView) rootView.findViewById(R.id.id_text_popup_enter);
                            TextView cancel = (TextView) rootView.findViewById(R.id.id_text_popup_cancel);
                            tv.setText("闯关还未完成，确定离开？");
                            enter.setText("取消");
                            cancel.setText("退出");

                            enter.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    // Dismissing keeps exitState, so the dismiss listener resumes
                                    // the paused step.
                                    exitDialog.dismiss();

                                }
                            });

                            cancel.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    // exitState is cleared before the dismiss, so the dismiss
                                    // listener's resumeFromExit does nothing while the activity
                                    // finishes.
                                    exitState = 0;
                                    exitDialog.dismiss();
                                    finish();
                                }
                            });
                        }
                    })
                    .setOutsideTouchable(false)
                    .build();
            exitDialog.setOnDismissListener(new PopupWindow.OnDismissListener() {
                @Override
                public void onDismiss() {
                    resumeFromExit();
                }
            });
            exitDialog.showAtLocation(rootLayout, Gravity.CENTER, 0, 0);
            pausePlayback(false);
        }
    }

    /**
     * Restores saved grades, where each stored entry is id_score: "42_85" gives the first item
     * whose id equals "42" a score of 85 and fills gradeMap and graded at its index. It runs
     * before the trailing entry is appended, so only real items are matched; entries with no
     * matching id are skipped.
     */
    private void loadGrades() {
        SharedPreferences pref = App.getInstance().getSharedPreferences(PREFS_NAME, 0);
        Set<String> pairSet = pref.getStringSet("grade_" + productId + "_" + resourceId, new HashSet<String>());
        for (String pair : pairSet) {
            String[] parts = pair.split("_");
            String id = parts[0];
            int score = Integer.parseInt(parts[1]);

            for (int i = 0; i < voiceItems.size(); i++) {
                ReadItem readItem = voiceItems.get(i);
                if (readItem.getId().equals(id)) {
                    readItem.setScore(score);
                    readItem.setGraded(true);

                    gradeMap.put(i, score);
                    graded[i] = true;
                    break;
                }
            }
        }
    }

    /**
     * Stores every graded item as id_score under a key built from productId and resourceId. When
     * nothing is graded, the previously saved set is left unchanged.
     */
    private void saveGrades() {
        SharedPreferences pref = App.getInstance().getSharedPreferences(PREFS_NAME, 0);
        SharedPreferences.Editor editor = pref.edit();
        Set<String> pairSet = new HashSet<>();
        for (ReadItem readItem : voiceItems) {
            if (readItem.isGraded()) {
                pairSet.add(readItem.getId() + "_" + readItem.getScore());
            }
        }
        if (pairSet.size() > 0) {
            editor.putStringSet("grade_" + productId + "_" + resourceId, pairSet);
            editor.apply();
        }
    }

    /**
     * Bundles grade as pid, title as rid and the items as voice, which are the keys initData
     * reads; the list must be Serializable for the cast to succeed.
     */
    public static void start(boolean finish, String grade,
                             String category,
                             String title,
                             List<ReadItem> items) {
        Bundle bundle = new Bundle();
        bundle.putString("pid", grade);
        bundle.putString("rid", title);
        bundle.putSerializable("voice", (Serializable) items);
        ActivityLauncher.getInstance().open(ShadowingActivity.class, finish, bundle, new int[0]);

    }


    @Override
    protected void initView(Bundle savedInstanceState) {
        super.initView(savedInstanceState);
        rootLayout=bindView(rootLayout,R.id.id_activity_shadowing_root);
        recyclerView=bindView(recyclerView,R.id.id_activity_shadowing_rv);
        finishLayout=bindView(finishLayout,R.id.id_activity_shadowing_finish_rl);
        starRating=bindView(starRating,R.id.id_activity_shadowing_star);
        greatImage=bindView(greatImage,R.id.id_activity_shadowing_great);
        againText=bindView(againText,R.id.id_activity_shadowing_again);
        recyclerView.setLayoutManager(new SnappingLinearLayoutManager(this, LinearLayoutManager.VERTICAL, false));
        adapter = new ShadowingAdapter(this, voiceItems);
        recyclerView.setAdapter(adapter);

        // modeExit, sent 500 ms later, selects item 0 and starts the first turn.
        playbackHandler.sendEmptyMessageDelayed(modeExit, 500);
        // Hands the count of grades restored by loadGrades to the adapter's completion check.
        adapter.checkFinished(gradeMap.size(), adapter);
    }

    @Override
    protected void initData(Bundle savedInstanceState) {
        super.initData(savedInstanceState);
        Bundle bundle = getIntent().getExtras();
        voiceItems = (List<ReadItem>) bundle.getSerializable("voice");
        productId=bundle.getString("pid");
        resourceId=bundle.getString("rid");
        playbackHandler = new PlaybackHandler(this);
        player = new AudioPlayer();
        // The RecogHandler is given to the recognizer, which delivers its results there.
        AudioRecognizer.init(this, new RecogHandler(this));
        dingPlayer = MediaPlayer.create(this, R.raw.di);
        tryAgainPlayer = MediaPlayer.create(this, R.raw.have_another_try);

        gradeMap = new HashMap<>();
        // Sized from the intent's items before the trailing entry is added below.
        graded = new boolean[voiceItems.size()];

        createLoadingDialog(R.style.LoadingDialog);
        SystemUtils.keepScreenOn(this);

        loadGrades();
        // Adds a trailing entry with view type -1; index logic elsewhere treats size()-2 as the
        // last real item.
        ReadItem readItem = new ReadItem();
        readItem.setViewType(-1);
        voiceItems.add(readItem);
    }

    @Override
    protected void initListeners() {
        super.initListeners();
        findViewById(R.id.id_activity_shadowing_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Once the summary is shown, the back button leaves without asking.
                if (state == modeFinished || finishLayout.getVisibility() == View.VISIBLE) {
                    finish();
                    return;
                }

                showExitDialog();
            }
        });

        adapter.setItemActionListener(new ShadowingAdapter.ItemActionListener() {
            @Override
            public void onFinish() {
                Logger.d("xjxjx", "finish ");
                playbackHandler.removeCallbacksAndMessages(null);
                stopPlayback(false);
                stopRecording(true);
                state = modeFinished;

                int score = 0;
                for (Integer sc : gradeMap.values()) {
                    score += sc;
                }
                // Averages the recorded scores: 50 or less gives 1 star, up to 80 gives 2, and
                // anything above gives 3. Example: 60 and 90 average 75, so 2 stars. An empty
                // gradeMap gives NaN, which fails both comparisons and lands on 3.
                float average = (float) score / gradeMap.size();
                int rating = 3;
                if (average <= 50) {
                    rating = 1;
                    greatImage.setImageResource(R.drawable.ic_read_finish_1);
                } else if (average > 50 && average <= 80) {
                    rating = 2;
                    greatImage.setImageResource(R.drawable.ic_read_finish_2);
                } else {
                    rating = 3;
                    greatImage.setImageResource(R.drawable.ic_read_finish_3);
                }
                starRating.setRating(rating);

                finishLayout.setVisibility(View.VISIBLE);
                recyclerView.setVisibility(View.GONE);

                // Posts a completion event on the default EventBus for other subscribers.
                EventBus.getDefault().post(new GuanqiaEvent(true));
            }

            @Override
            public void onItemClick(final int position) {
                Logger.d("xjxjx", "item click " + position);
                if (!isAudioPlaying()) {
                    state = -1;
                    // Any recording in progress is cancelled before switching items.
                    AudioRecognizer.cancel();
                    selectItem(position);
                    recyclerView.post(new Runnable() {
                        @Override
                        public void run() {
                            Logger.d("xjxjx", "ScrollTo:" + position);
                            recyclerView.smoothScrollToPosition(position);
                        }
                    });
                }
            }

            @Override
            public void onPlay(int position, boolean start) {
                Logger.d("xjxjx", "play " + start + " -- " + position);
                // Needs a network connection, and is ignored while a prompt sound plays.
                if (!isAudioPlaying() && NetworkUtil.isNetworkAvailable()) {
                    playbackHandler.removeCallbacksAndMessages(null);
                    if (start) {
                        // Stops the recording without a refresh, since startPlayback refreshes the
                        // adapter itself.
                        stopRecording(false);
                        startPlayback(true);
                    } else {
                        stopPlayback(true);
                    }
                }
            }

            @Override
            public void onTypeSelected(String type) {

            }

            @Override
            public void onRecord(int position, boolean start) {
                Logger.d("xjxjx", "record " + start + " -- " + position);
                if (!isAudioPlaying() && NetworkUtil.isNetworkAvailable()) {
                    if (start) {
                        stopPlayback(false);
                        startRecording(true);
                        // The queue is cleared after starting, so a queued ding or turn cannot
                        // interrupt the manual recording.
                        playbackHandler.removeCallbacksAndMessages(null);
                        EventTracker.logRecordEvent(ShadowingActivity.this, "跟读学习-start");
                    } else {
                        if (stopRecording(true)) {
                            playbackHandler.removeCallbacksAndMessages(null);
                            EventTracker.logRecordEvent(ShadowingActivity.this, "跟读学习-stop");
                        }
                    }
                }
            }

            @Override
            public void onTranslate(String query) {
                if (!isAudioPlaying()) {
                    // Pauses the drill before the lookup; the loading dialog, the result popup or
                    // the error path resumes it.
                    pausePlayback(false);

                    translateDone = false;
                    showLoadingDialog(true);
                    Message msg = Message.obtain();
                    msg.what = modePlayer;
                    Bundle data = new Bundle();
                    data.putString("query", query);
                    msg.setData(data);
                    playbackHandler.sendMessage(msg);
                    Logger.d("translat", "start " + query);
                }
            }

            @Override
            public void onCollect(int position, boolean status) {
                Logger.d("xjxjx", "shou " + status + " -- " + position);

                clickedPosition = position;
                String queryId = voiceItems.get(position).getId();

                // false sends the uncollect request 0x1021, and true sends the collect request
                // 0x1011; onEvent applies the reply to clickedPosition.
                if (!status) {
                    postAction("parent_child_action", 0x1021, 0L, queryId);
                } else {
                    collectPending = true;
                    postAction("parent_child_action", 0x1011, 0L, queryId);
                }
            }
        });
        player.setPlayDoneListener(new AudioPlayer.PlayDoneListener() {
            @Override
            public void onPlayDone() {
                Logger.d("xjxjx", "play done " + state);
                // Only playback started by the drill (state 0) continues to the ding, 500 ms
                // later. A stopped or paused play leaves state -1 and ends here.
                if (state == 0) {
                    state = -1;
                    adapter.updateState(state, adapter);
                    playbackHandler.sendEmptyMessageDelayed(modeNone, 500);
                }
            }
        });
        dingPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
            @Override
            public void onCompletion(MediaPlayer mp) {
                Logger.d("xjxjx", "playDi done " + state);
                // Recording starts as soon as the ding finishes.
                playbackHandler.sendEmptyMessage(modeRecording);
            }
        });
        tryAgainPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
            @Override
            public void onCompletion(MediaPlayer mp) {
                Logger.d("xjxjx", "play0 done " + state);
                // After the try-again prompt, the ding plays again 1 s later, starting a new
                // attempt.
                playbackHandler.sendEmptyMessageDelayed(modeNone, 1000);
            }
        });

        againText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Grades are kept here, so the turn search after the restart skips items already
                // graded.
                state = -1;
                Logger.d("xjxjx", "again " + gradeMap.size());

                recyclerView.setVisibility(View.VISIBLE);
                finishLayout.setVisibility(View.GONE);
                currentIndex = -1;
                // modeExit, sent 300 ms later, selects item 0 and restarts the chain.
                playbackHandler.sendEmptyMessageDelayed(modeExit, 300);
                recyclerView.post(new Runnable() {
                    @Override
                    public void run() {
                        recyclerView.smoothScrollToPosition(0);
                    }
                });
                EventTracker.logEvent(ShadowingActivity.this,
                        "跟读学习");
            }
        });
        loadingDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                // Resumes only when the lookup failed or the dialog was closed without a result;
                // on success, the result popup resumes instead.
                if (!translateDone) {
                    resumeFromExit();
                }
            }
        });
    }

    @Override
    public void onEvent(ApiResponse event) {
        if ("parent_child_action".equals(event.getAction())) {
            if (0x1011 == event.getCode()) {
                // A collect reply counts only while collectPending is set.
                if (1 == event.getResult() && collectPending) {
                    voiceItems.get(clickedPosition).setCollected(true);
                    adapter.notifyItemChanged(clickedPosition);
                    ToastUtil.show(this, "收藏成功");
                }
                collectPending = false;
            } else if (0x1021 == event.getCode()) {
                if (1 == event.getResult()) {
                    voiceItems.get(clickedPosition).setCollected(false);
                    adapter.notifyItemChanged(clickedPosition);
                    ToastUtil.show(this, "取消成功");
                }
            }
        }

        super.onEvent(event);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_shadowing;
    }

    @Override
    public void onBackPressed() {
        if (state == modeFinished || finishLayout.getVisibility() == View.VISIBLE) {
            super.onBackPressed();
            return;
        }

        showExitDialog();
    }

    @Override
    protected void onDestroy() {
        // Grades are saved first, while voiceItems still holds them. player is nulled so that
        // later startPlayback or stopPlayback calls do nothing.
        saveGrades();
        adapter.release();
        playbackHandler.removeCallbacksAndMessages(null);
        AudioRecognizer.release();
        player.release();
        player = null;
        tryAgainPlayer.release();
        dingPlayer.release();
        super.onDestroy();
    }

    @Override
    protected void onPause() {
        // Pauses only when nothing was paused yet; a pause made by a dialog keeps its own
        // exitState and is resumed by that dialog.
        leavePaused = exitState == 0;
        if (leavePaused) {
            pausePlayback(true);
        }
        super.onPause();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions,
                                           @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);

        // Passes the permission result on so the recognizer sees the grant outcome.
        AudioRecognizer.onRequestPermissionsResult(this, requestCode, grantResults);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // On first start nothing was paused here, so nothing happens.
        if (leavePaused) {
            leavePaused = false;
            resumeFromExit();
        }
    }
}
