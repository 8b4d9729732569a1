/*
 * Runs a shadowing drill over a list of AudioItem sentences: each unscored sentence's audio plays,
 * a ding sounds, the learner is recorded through SpeechEvaluatorManager, and the score is kept
 * before the next unscored row is chosen. ShadowingHandler chains these steps with delayed
 * messages, and the players' and evaluator's callbacks send the next one. playState tracks the
 * running step, while exitState holds a step interrupted by the exit popup, a text lookup or
 * onPause until resumeAfterExit restarts it. Logged-in users' results are restored from and saved
 * to SharedPreferences, and favourites, lookups and a star-rated finish screen share the adapter
 * listener.
 */
package com.selsavia.android.yaya.ui.activity.guanqia;

import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.NonNull;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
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
import com.selsavia.android.yaya.domain.evaluate.AudioItem;
import com.selsavia.android.yaya.domain.user.UserManager;
import com.selsavia.android.yaya.domain.event.EnabledFlag;
import com.selsavia.android.yaya.domain.event.ItemState;
import com.selsavia.android.yaya.domain.method.SnappingLinearLayoutManager;
import com.selsavia.android.yaya.domain.method.speech.ReadChapter;
import com.selsavia.android.yaya.domain.method.speech.ResultParser;
import com.selsavia.android.yaya.domain.method.speech.SpeechEvaluatorManager;
import com.selsavia.android.yaya.domain.method.AudioPlayer;
import com.selsavia.android.yaya.domain.method.ToastHelper;
import com.selsavia.android.yaya.domain.method.TranslatePopup;
import com.selsavia.android.yaya.domain.method.AnalyticsEvents;
import com.selsavia.android.yaya.ui.adapter2.ShadowingAdapter;
import com.selsavia.android.yaya.ui.activity.common.ImmersiveActivity;
import com.selsavia.android.yaya.ui.activity.login.LoginActivity;
import com.selsavia.android.yaya.ui.view.popup.ConfigurablePopup;
import com.selsavia.android.yaya.utils.DateUtils;
import com.selsavia.android.yaya.utils.Logger;
import com.selsavia.android.yaya.utils.SystemUtils;

import java.io.IOException;
import java.io.Serializable;
import java.lang.ref.WeakReference;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.xmlpull.v1.XmlPullParserException;

/**
 * 说明: 跟读学习
 */

public class ShadowingActivity extends ImmersiveActivity {

    /**
     * playState is -1 when no step runs, 0 while sentence audio plays as a drill step, 1 while
     * recording and 2 once the finish screen is reached; the back handling and the playback
     * completion callback branch on it. currentIndex is the row being drilled, and retryCount
     * counts evaluator errors on that row, reset by saveRecordingResult or after the third error.
     */
    private int playState = -1, currentIndex = 0, retryCount = 0;
    /**
     * These codes double as handler message codes and exitState values: 0 is also the ding message
     * and the nothing-paused value, 1 is also the start-recording message, and 7 selects the first
     * sentence. DELAY_MS, 1000 ms, spaces the steps; onPlaybackCompleted waits half of it, 500 ms,
     * before the ding.
     */
    private final int  STATE_IDLE = 0, STATE_PLAYING_SENTENCE = 1, STATE_RECORDING = 2,
        STATE_PLAYING_DING = 3, STATE_PLAYING_RETRY = 4, STATE_PLAYING_SAMPLE = 5, STATE_FINISHED = 6, STATE_BACK = 7,
            DELAY_MS = 1000;
    private final String SP_NAME = "shadow";
    /**
     * Short prompt clips; pauseForExit stops and prepares them again because a stopped MediaPlayer
     * cannot start until prepared, and isAudioPlaying checks only these two, so taps are ignored
     * while either sounds.
     */
    MediaPlayer dingPlayer, retryPlayer;
    AudioPlayer audioPlayer;
    /**
     * Built by startRecording from "gd", the sentence id and the row index, so each row gets its
     * own recording name for the evaluator.
     */
    String recordFileName;
    List<AudioItem> voiceList;
    /**
     * Ids of sentences whose audio was played through message 2; a set, so replays add nothing,
     * and it is sent with the mine_action request in onDestroy.
     */
    Set<String> playedIds;
    ShadowingAdapter adapter;
    ShadowingHandler handler;

    ConfigurablePopup speechTipPopup, confirmPopup;

    /**
     * Maps row position to score; its size is the number of scored rows, used for the finish
     * average and passed to updateFinishState.
     */
    Map<Integer, Integer> scores;
    /**
     * One flag per real sentence, sized before the finish placeholder is appended, so message 3
     * scans only sentence rows.
     */
    boolean[] scored;

    /**
     * translateDone tells the loading dialog's dismiss listener whether a translation popup will
     * take over resuming; collectPending lets a 4113 reply mark a row only after a favourite
     * request was sent.
     */
    boolean translateDone, collectPending;
    /**
     * exitState is STATE_IDLE unless a step was interrupted, in which case it names that step and
     * blocks handler messages 0 to 3 and 7 as well as the evaluator result and error handling.
     * shareIndex is the row of the latest favourite request, and whichever reply arrives updates
     * that row.
     */
    int exitState, shareIndex;
    /**
     * Set in onPause only when nothing was already paused, so onResume resumes just what onPause
     * itself paused.
     */
    boolean leavePaused;
    String pid, resourceId;

    /**
     * Packs pid, resource id and the sentence list into extras; the list is cast to Serializable,
     * so the caller's List must be serializable at runtime.
     */
    public static void start(boolean withAnim, String pid, String unitName, String resourceId, List<AudioItem> voiceList){
        Bundle extras = new Bundle();
        extras.putString("pid", pid);
        extras.putString("rid", resourceId);
        extras.putSerializable("voice", (Serializable) voiceList);
        ActivityLauncher.getInstance().startActivity(ShadowingActivity.class, withAnim, extras, new int[0]);
    }

    @Override
    protected int getContentLayoutId() {
        return R.layout.activity_shadowing;
    }

    /**
     * Wires the list and schedules message 7 after 500 ms to select and start the first sentence.
     * It reads handler, voiceList and scores, so initAfterCreate must already have set them;
     * updateFinishState gets the number of scores restored from storage.
     */
    @Override
    protected void initViews(Bundle savedInstanceState) {
        super.initViews(savedInstanceState);

        rootLayout = findView(rootLayout, R.id.id_activity_shadowing_root);
        recyclerView = findView(recyclerView, R.id.id_activity_shadowing_rv);
        finishLayout = findView(finishLayout, R.id.id_activity_shadowing_finish_rl);
        ratingBar = findView(ratingBar, R.id.id_activity_shadowing_star);
        resultImage = findView(resultImage, R.id.id_activity_shadowing_great);
        againText = findView(againText, R.id.id_activity_shadowing_again);

        recyclerView.setLayoutManager(new SnappingLinearLayoutManager(this, LinearLayoutManager.VERTICAL, false));
        adapter = new ShadowingAdapter(this, voiceList);
        recyclerView.setAdapter(adapter);

        handler.sendEmptyMessageDelayed(STATE_BACK, 500);
        adapter.updateFinishState(scores.size(), adapter);
    }

    /**
     * Reads the extras, creates the handler, the players and the evaluator, then restores stored
     * scores before appending the finish placeholder. MediaPlayer.create returns prepared players,
     * so the first start works at once. A failure in loadScores is caught and logged, leaving rows
     * restored so far scored and the rest unscored.
     */
    @Override
    protected void initAfterCreate(Bundle savedInstanceState) {
        super.initAfterCreate(savedInstanceState);

        Bundle bundle = getIntent().getExtras();
        this.voiceList = (List<AudioItem>) bundle.getSerializable("voice");
        this.pid = bundle.getString("pid");
        this.resourceId = bundle.getString("rid");

        handler = new ShadowingHandler(this);
        audioPlayer = new AudioPlayer();
        SpeechEvaluatorManager.getInstance().initEvaluator(this);
        dingPlayer = MediaPlayer.create(this, R.raw.di);
        retryPlayer = MediaPlayer.create(this, R.raw.have_another_try);

        scores = new HashMap<>();
        scored = new boolean[voiceList.size()];
        playedIds = new HashSet<>();

        createLoadingDialog(R.style.LoadingDialog);
        SystemUtils.keepScreenOn(this);

        try {
            loadScores();
        } catch (Exception e){
            e.printStackTrace();
        }

        // This placeholder has position -1, the finish row, and is appended after loadScores. The
        // load loop indexes scored by position, and the array has no slot for this row.
        AudioItem item = new AudioItem();
        item.setPosition(-1);
        voiceList.add(item);

        EventBus.getDefault().register(this);
    }

    /**
     * Connects the adapter, player and evaluator callbacks that advance the drill; it uses
     * adapter, audioPlayer, the two prompt players and loadingDialog, so it depends on those
     * having been created first.
     */
    @Override
    protected void initListeners() {
        super.initListeners();

        findViewById(R.id.id_activity_shadowing_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // A finished drill closes at once; otherwise the user is asked to confirm leaving,
                // and showing that popup pauses the running step.
                if(playState == 2 || finishLayout.getVisibility() == View.VISIBLE){
                    finish();
                }else {
                    showExitConfirm();
                }
            }
        });

        adapter.setListener(new ShadowingAdapter.ShadowingListener() {

            @Override
            public void onSpeechClick(int position, boolean toggle) {
                Logger.debug("xjxjx", "record "+ toggle +" -- "+ position);
                // Taps are ignored while the ding or retry prompt sounds or when
                // DateUtils.allowCall() returns false.
                if(isAudioPlaying() || !DateUtils.allowCall()){
                    return;
                }
                // Starting a recording clears queued messages after it begins, so a delayed play
                // or ding step cannot cut into the learner's own recording. Stopping clears them
                // only when stopRecording reports that the evaluator was actually speaking.
                if(toggle) {
                    stopPlayback(false);
                    startRecording(true);
                    handler.removeCallbacksAndMessages(null);

                    AnalyticsEvents.logGuanQiaRecord(ShadowingActivity.this, "跟读学习-start");
                }else {
                    if(stopRecording(true)) {
                        handler.removeCallbacksAndMessages(null);
                        AnalyticsEvents.logGuanQiaRecord(ShadowingActivity.this, "跟读学习-stop");
                    }
                }
            }

            @Override
            public void onItemClick(final int position) {
                Logger.debug("xjxjx", "item click " + position);
                if(isAudioPlaying()){
                    return;
                }
                // Resets playState and cancels any evaluation before selectSentence moves
                // currentIndex, then the scroll is posted so it runs after the current click has
                // been handled.
                playState = -1;
                SpeechEvaluatorManager.getInstance().cancel();
                selectSentence(position);

                recyclerView.post(new Runnable() {
                    @Override
                    public void run() {
                        Logger.debug("xjxjx", "ScrollTo:" + position);
                        recyclerView.smoothScrollToPosition(position);
                    }
                });
            }

            @Override
            public void onPlayToggle(int position, boolean toggle) {
                Logger.debug("xjxjx", "play "+ toggle +" -- "+ position);
                if(isAudioPlaying() || !DateUtils.allowCall()){
                    return;
                }
                // Pending steps are dropped first. Playing goes through startPlayback, which sets
                // playState to 0, so when the audio ends onPlaybackCompleted continues with the
                // ding and a recording; stopping sets playState to -1, which ends the chain.
                handler.removeCallbacksAndMessages(null);
                if(toggle) {
                    stopRecording(false);
                    startPlayback(true);
                }else{
                    stopPlayback(true);
                }
            }

            @Override
            public void onFinishClick() {
                Logger.debug("xjxjx", "finish ");
                // Stops every step and sets playState to 2, so back closes directly, then averages
                // the stored scores into a rating.
                handler.removeCallbacksAndMessages(null);
                stopPlayback(false);
                stopRecording(true);
                playState = 2;

                float score = 0;
                for (int s : scores.values()){
                    score += s;
                }
                score = score / scores.size();

                // An average of 50 or below gives one star, above 50 up to 80 two, above 80 three.
                // For scores 40, 90 and 80 the average is 210 / 3 = 70, giving two stars and the
                // second image.
                int star = 3;
                if(score <= 50){
                    star = 1;
                    resultImage.setImageResource(R.drawable.ic_read_finish_1);
                }else if(score > 50 && score <= 80){
                    star = 2;
                    resultImage.setImageResource(R.drawable.ic_read_finish_2);

                }else {
                    resultImage.setImageResource(R.drawable.ic_read_finish_3);
                }
                ratingBar.setRating(star);
                finishLayout.setVisibility(View.VISIBLE);
                recyclerView.setVisibility(View.GONE);

                EventBus.getDefault().post(new ItemState(true));
            }

            @Override
            public void onTextChange(String text) {

            }

            @Override
            public void onTextFinal(String text) {
                if(isAudioPlaying()){
                    return;
                }
                // The running step is paused into exitState and translateDone is cleared, so a
                // failed lookup resumes through the loading dialog's dismiss; message 4 carries
                // the text in its Bundle under query.
                pauseForExit(false);
                translateDone = false;

                showLoadingDialog(true);
                Message msg = Message.obtain();
                msg.what = 4;
                Bundle data = new Bundle();
                data.putString("query", text);
                msg.setData(data);
                handler.sendMessage(msg);
                Logger.debug("translat", "start "+ text);
            }

            @Override
            public void onScoreClick(int position) {
                Logger.debug("xjxjx", "record Play "+ position);
                if(isAudioPlaying() || !DateUtils.allowCall()){
                    return;
                }
                // Replays the learner's recording for the row. stopPlayback first sets playState
                // to -1, so when this playback completes onPlaybackCompleted does not start the
                // ding and recording chain.
                handler.removeCallbacksAndMessages(null);
                stopPlayback(true);
                audioPlayer.play(voiceList.get(position).getRecordPath());
            }

            @Override
            public void onCollectToggle(int position, boolean toggle) {
                // Favourites need a logged-in user; otherwise the login screen opens. The row is
                // kept in shareIndex for the reply in onBusEvent; 4113 requests an add and 4129 a
                // removal, and only the add sets collectPending.
                if(!UserManager.getInstance().hasCredentials()){
                    LoginActivity.start(false, "跟读学习");
                    return;
                }
                Logger.debug("xjxjx", "shou "+ toggle + " -- " + position);

                // 收藏
                shareIndex = position;
                String id = voiceList.get(position).getId();
                if(toggle){
                    collectPending = true;
                    sendAction("parent_child_action", 4113, 0L, id);
                }else {
                    sendAction("parent_child_action", 4129, 0L, id);
                }
            }
        });

        audioPlayer.setPlayerCallback(new AudioPlayer.PlayerCallback() {

            @Override
            public void onPlaybackCompleted(int index) {
                Logger.debug("xjxjx", "play done "+ playState);
                // playState 0 means the sentence audio ended as a drill step, from message 2 or a
                // play tap; the row returns to idle and the ding plays after 500 ms. Playback in
                // any other state, such as a recording replay with playState -1, ends here.
                if(playState == 0){
                    playState = -1;
                    adapter.setExpandState(playState, adapter);
                    handler.sendEmptyMessageDelayed(STATE_IDLE, DELAY_MS/2);
                }
            }
        });

        // When the ding ends, message 1 starts recording at once.
        dingPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
            @Override
            public void onCompletion(MediaPlayer mediaPlayer) {
                Logger.debug("xjxjx", "playDi done "+ playState);
                handler.sendEmptyMessage(STATE_PLAYING_SENTENCE);
            }
        });

        // After the retry prompt the chain restarts from the ding after 1000 ms, so the learner
        // records the same sentence again.
        retryPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
            @Override
            public void onCompletion(MediaPlayer mediaPlayer) {
                Logger.debug("xjxjx", "play0 done "+ playState);
                handler.sendEmptyMessageDelayed(STATE_IDLE, DELAY_MS);
            }
        });

        // Returns from the finish screen to the list, and message 7 selects row 0 after 300 ms.
        // Nothing here clears scores, scored or the rows' results; currentIndex -1 makes a later
        // message 3 start its search at row 0.
        againText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                playState = -1;
                Logger.debug("xjxjx", "again "+ scores.size());
                recyclerView.setVisibility(View.VISIBLE);
                finishLayout.setVisibility(View.GONE);

                currentIndex = -1;
                handler.sendEmptyMessageDelayed(STATE_BACK, 300);

                recyclerView.post(new Runnable() {
                    @Override
                    public void run() {
                        recyclerView.smoothScrollToPosition(0);
                    }
                });
                AnalyticsEvents.logGuanQiaAgain(ShadowingActivity.this, "跟读学习");
            }
        });

        // This resumes the paused stage unless a translation succeeded, in which case the
        // translation popup's dismiss resumes it.
        loadingDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                if(!translateDone){
                    resumeAfterExit();
                }
            }
        });

        SpeechEvaluatorManager.getInstance().setCallback(new SpeechEvaluatorManager.RecognitionCallback() {

            // Refreshes the row with playState 1 only when nothing is paused and recording is
            // still the current step.
            @Override
            public void onSpeechEnd() {
                //监听到speech end，切换状态
                if(exitState == STATE_IDLE && playState == 1) {
                    adapter.setExpandState(playState, adapter);
                }
            }

            // Errors with codes 20006 or 10118 are ignored, as are errors while a step is paused.
            // For other errors the retry prompt plays while retryCount is 0 or 1, so a sentence
            // gets two retries; on the third error the row is scored against a null chapter,
            // marked scored, retryCount returns to 0 and the drill moves on.
            @Override
            public void onEvaluatorError(int code) {
                //评测失败
                if (code != 20006 && code != 10118){
                    if (exitState == STATE_IDLE) {
                        playState = -1;

                        if(retryCount < 2) {
                            retryPlayer.start();
                            retryCount ++;
                        }else {
                            retryCount = 0;
                            AudioItem item = voiceList.get(currentIndex);
                            item.setScore(item.score(item.getEnText(), (ReadChapter) null));
                            scores.put(currentIndex, item.getScore());
                            scored[currentIndex] = true;
                            scheduleNextSentence();
                        }
                        adapter.setExpandState(playState, adapter);
                    }
                }
            }

            // pauseForExit sets exitState before stopping a recording, so a result arriving while
            // paused is dropped and the row stays unscored. Otherwise the score is stored at once,
            // while saving the record path and moving on wait until the first-time speech tip is
            // dismissed, if showSpeechTip shows it.
            @Override
            public void onResult(ReadChapter chapter, String text) {
                //返回识别结果，切换状态
                if (exitState == STATE_IDLE){
                    AudioItem item = voiceList.get(currentIndex);
                    item.setResult(text);
                    item.setScore(item.score(item.getEnText(), chapter));
                    scores.put(currentIndex, item.getScore());
                    scored[currentIndex] = true;
                    if(!showSpeechTip()) {
                        saveRecordingResult();
                    }
                }
            }
        });
    }

    /**
     * Forwards the permission result to the evaluator as well as the base class.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        SpeechEvaluatorManager.getInstance().onRequestPermissionsResult(this, requestCode, grantResults);
    }

    @Override
    public void onBackPressed(){
        // Same rule as the toolbar back button: only a finished drill closes directly.
        if(playState == 2 || finishLayout.getVisibility() == View.VISIBLE){
            super.onBackPressed();
        }else {
            showExitConfirm();
        }
    }

    /**
     * Applies favourite replies to the row in shareIndex: a 4113 reply with status 1 marks it
     * collected only if collectPending is set, and any 4113 reply clears collectPending; a 4129
     * reply with status 1 clears the mark. Every response is also passed to the base class.
     */
    @Override
    public void onBusEvent(ApiResponse response) {
        if("parent_child_action".equals(response.getAction())){
            if(4113 == response.getCode()){
                if(1 == response.getStatus() && collectPending) {
                    voiceList.get(shareIndex).setCollected(true);
                    adapter.notifyItemChanged(shareIndex);
                    ToastHelper.showToast(this, "收藏成功");
                }
                collectPending = false;
            }else if(4129 == response.getCode()){
                if(1 == response.getStatus()) {
                    voiceList.get(shareIndex).setCollected(false);
                    adapter.notifyItemChanged(shareIndex);
                    ToastHelper.showToast(this, "取消成功");
                }
            }
        }
        super.onBusEvent(response);
    }

    @Override
    protected void onPause() {
        // A stage already paused by the exit dialog or a lookup stays stored for its dismiss.
        leavePaused = exitState == STATE_IDLE;
        if (leavePaused) {
            pauseForExit(true);
        }
        super.onPause();
    }

    @Override
    protected void onResume() {
        super.onResume();
        //执行播放
        if (leavePaused) {
            leavePaused = false;
            resumeAfterExit();
        }
    }

    /**
     * Saves scores while voiceList still holds this session's results, then stops the adapter's
     * playback and drops pending steps so no delayed message reaches the players released below.
     * playedIds is reported through a mine_action 4129 request.
     */
    @Override
    protected void onDestroy() {
        saveScores();
        adapter.stopExpandPlayback();
        handler.removeCallbacksAndMessages(null);
        SpeechEvaluatorManager.getInstance().release();
        sendAction("mine_action", 4129, 0L, playedIds, null, null);
        audioPlayer.release();
        audioPlayer = null;
        retryPlayer.release();
        dingPlayer.release();
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }

    /**
     * Any enabled EnabledFlag posted on the EventBus closes this screen.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(EnabledFlag flag) {
        if(flag != null && flag.isEnabled()){
            finish();
        }
    }

    /**
     * Pending steps are dropped and audio stopped before currentIndex changes, so an old chain
     * cannot act on the new row. A newly selected row gets expand state -1 if already scored or
     * STATE_IDLE otherwise, and only an unscored row gets message 2, which plays its audio after
     * 1000 ms and so starts play, ding and record.
     */
    private void selectSentence(int position){
        handler.removeCallbacksAndMessages(null);
        stopPlayback(false);
        //选择播放当前句子，进行播放，播放结束后开始录音
        currentIndex = position;

        if(adapter.getSelectedPosition() != position){
            adapter.selectPosition(position, adapter,
                    voiceList.get(currentIndex).isScored() ? -1 : STATE_IDLE);
        } else {
            adapter.setExpandState(STATE_IDLE, adapter);
        }

        if(!voiceList.get(currentIndex).isScored()) {
            handler.sendEmptyMessageDelayed(2, DELAY_MS);
        }
    }

    /**
     * Queues message 2 to play the current sentence after 1000 ms and sets playState to 0 right
     * away, so the row shows playing and the completion callback will lead into the ding and a
     * recording. Does nothing once onDestroy has cleared audioPlayer.
     */
    private void startPlayback(boolean updateView){
        if(audioPlayer != null){
            Logger.debug("xjxjx", "startPlay ");
            //开始播放音频
            handler.sendEmptyMessageDelayed(2, DELAY_MS);

            playState = STATE_IDLE;
            if(updateView){
                adapter.setExpandState(playState, adapter);
            }
        }
    }

    /**
     * Setting playState to -1 keeps onPlaybackCompleted from starting the ding for the stopped
     * audio.
     */
    private void stopPlayback(boolean updateView){
        if(audioPlayer != null){
            Logger.debug("xjxjx", "stopPlay ");
            //停止播放
            playState = -1;
            audioPlayer.stop();
            if(updateView){
                adapter.setExpandState(playState, adapter);
            }
        }
    }

    /**
     * Sets playState to 1, which onSpeechEnd and pauseForExit use to tell that a recording runs,
     * and starts the evaluator on the row's English text in read_sentence mode. For example id s1
     * at row 3 gives the recording name gds13.
     */
    private void startRecording(boolean updateView){
        Logger.debug("xjxjx", "startRecorg ");
        playState = 1;
        recordFileName = "gd" + voiceList.get(currentIndex).getId() + currentIndex;
        SpeechEvaluatorManager.getInstance().start(this, voiceList.get(currentIndex).getEnText(), recordFileName, "read_sentence");
        if(updateView){
            adapter.setExpandState(playState, adapter);
        }
    }

    /**
     * Returns true only if the evaluator was speaking and was told to stop, in which case
     * playState drops to -1; with nothing being recorded, playState and the row are left
     * unchanged.
     */
    private boolean stopRecording(boolean updateView){
        boolean result = false;
        //停止评测
        if(SpeechEvaluatorManager.getInstance().isSpeaking()) {
            Logger.debug("xjxjx", "stopRecorg ");
            playState = -1;
            SpeechEvaluatorManager.getInstance().stop();
            result = true;
            if(updateView){
                adapter.setExpandState(playState, adapter);
            }
        }
        return result;
    }

    /**
     * Records in exitState the first active step found, checking sentence audio, recording, retry
     * prompt and ding in that order, and halts it. The prompt players are stopped and prepared
     * again so a later start works, and an IOException from prepare is only logged. All pending
     * messages are dropped at the end, so resumeAfterExit must schedule the next step itself.
     */
    private void pauseForExit(boolean updateView) {
        try {
            if(audioPlayer.isPlaying()) {
                exitState = STATE_PLAYING_SENTENCE;
                audioPlayer.pause(updateView);
                playState = -1;
                adapter.setExpandState(playState, adapter);
            }else if (playState == 1){
                exitState = STATE_RECORDING;
                stopRecording(true);
            }else if(retryPlayer.isPlaying()){
                exitState = STATE_PLAYING_RETRY;
                retryPlayer.stop();
                retryPlayer.prepare();
            }else if(dingPlayer.isPlaying()){
                exitState = STATE_PLAYING_DING;
                dingPlayer.stop();
                dingPlayer.prepare();
            }else {
                // STATE_IDLE means there is nothing to resume.
                exitState = STATE_IDLE;
                // Since exitState stays idle here, messages dropped below, such as a pending
                // switch to the next row, are not rescheduled by resumeAfterExit.
                stopPlayback(false);
                stopRecording(true);
            }
        }catch (IOException e){
            e.printStackTrace();
        }
        Logger.debug("xjxjx", "exitPause "+ exitState);
        handler.removeCallbacksAndMessages(null);
    }

    /**
     * Clears exitState before restarting, so repeated calls, such as from both the loading
     * dialog's dismiss and the translation error path, resume only once. Paused sentence audio
     * continues where it stopped; a paused recording or ding resumes with message 1 after 1000 ms,
     * recording again without the ding; a paused retry prompt starts from the beginning and its
     * completion restarts the ding.
     */
    private void resumeAfterExit() {
        Logger.debug("xjxjx", "exitResume "+ exitState);
        if(exitState != STATE_IDLE) {
            int temp = this.exitState;
            this.exitState = STATE_IDLE;
            if(temp == STATE_PLAYING_SENTENCE){
                audioPlayer.resume();
                playState = STATE_IDLE;
                adapter.setExpandState(playState, adapter);
            }else if(temp == STATE_RECORDING || temp == STATE_PLAYING_DING){
                handler.sendEmptyMessageDelayed(STATE_PLAYING_SENTENCE, DELAY_MS);
            }else if(temp == STATE_PLAYING_RETRY){
                retryPlayer.start();
            }
        }
    }

    /**
     * Skipped while a prompt sounds. The popup is shown before the running step is paused, and
     * every dismiss of it calls resumeAfterExit; the enter view only dismisses, so the drill
     * continues.
     */
    private void showExitConfirm() {
        if(!isAudioPlaying()) {
            confirmPopup = new ConfigurablePopup.Builder(this)
                    .setLayoutId(R.layout.popup_text_dialog)
                    .setSize(-1, -1)
                    .setBackgroundAlpha(0.2f)
                    .setViewCallback(new ConfigurablePopup.PopupViewCallback() {
                        @Override
                        public void onViewReady(View view, int layoutId) {
                            TextView text = (TextView) view.findViewById(R.id.id_text_popup_tv);
                            TextView enter = (TextView) view.findViewById(R.id.id_text_popup_enter);
                            TextView cancel = (TextView) view.findViewById(R.id.id_text_popup_cancel);
                            text.setText("闯关还未完成，确定离开？");
                            enter.setText("取消");
                            cancel.setText("退出");
                            enter.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View view) {
                                    confirmPopup.dismiss();
                                }
                            });
                            // exitState is cleared before the dismiss, so the dismiss listener's
                            // resumeAfterExit restarts nothing as the activity finishes.
                            cancel.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View view) {
                                    exitState = STATE_IDLE;
                                    confirmPopup.dismiss();
                                    finish();
                                }
                            });
                        }
                    })
                    .setOutsideTouchable(false).create();
            confirmPopup.setOnDismissListener(new PopupWindow.OnDismissListener() {
                @Override
                public void onDismiss() {
                    resumeAfterExit();
                }
            });
            confirmPopup.showAtLocation(rootLayout, Gravity.CENTER, 0, 0);
            pauseForExit(false);
        }
    }

    //统计成绩，未全部完成时切换到下一句
    private void scheduleNextSentence(){
        // When updateFinishState returns false for the scored-row count, message 3 picks the next
        // unscored row after 1800 ms; when it returns true no further row is chosen.
        if(!adapter.updateFinishState(scores.size(), adapter)) {
            handler.sendEmptyMessageDelayed(3, 1800);
        }
    }

    /**
     * Only the two prompt players count; sentence audio and recording replays do not block taps.
     */
    private boolean isAudioPlaying(){
        return dingPlayer.isPlaying() || retryPlayer.isPlaying();
    }

    /**
     * For logged-in users, matches each stored entry of id, result and path joined by &&& to a row
     * by id and restores its result, its score re-parsed from the stored result with ResultParser,
     * its recording path and its scored flag. Rows without a matching entry stay unscored; an
     * entry with fewer than three parts throws and ends loading through the caller's catch.
     */
    private void loadScores() throws IOException, XmlPullParserException {
        if(UserManager.getInstance().hasCredentials()) {
            SharedPreferences sp = App.getInstance().getSharedPreferences("shadow", Context.MODE_PRIVATE);
            Set<String> iSet = sp.getStringSet("chapter_" + pid + "_" + resourceId, new HashSet<String>());

            for(int i = 0; i< voiceList.size(); i++){
                AudioItem item = voiceList.get(i);
                for(String str : iSet){
                    String[] record = str.split("&&&");
                    String id = record[0];
                    String result = record[1];
                    String path = record[2];
                    if(item.getId().equals(id)){
                        item.setResult(result);
                        item.setScore(item.score(item.getEnText(), ResultParser.parse(result)));
                        item.setRecordPath(path);
                        scores.put(i, item.getScore());
                        scored[i] = true;
                        break;
                    }

                }
            }
        }
    }

    /**
     * Writes one entry of id, result and path joined by &&& per scored row under chapter_ plus pid
     * and resource id, replacing the whole stored set, and only for logged-in users, matching
     * loadScores. Nothing is written when no row is scored, so an empty session keeps the earlier
     * set.
     */
    private void saveScores() {
        if(UserManager.getInstance().hasCredentials()) {
            SharedPreferences sp = App.getInstance().getSharedPreferences("shadow", Context.MODE_PRIVATE);
            SharedPreferences.Editor editor = sp.edit();

            Set<String> iSet = new HashSet<>();
            for (AudioItem item : voiceList) {
                if (item.isScored()) {
                    iSet.add(item.getId() + "&&&" + item.getResult() + "&&&" + item.getRecordPath());
                }
            }
            if(iSet.size() > 0) {
                editor.putStringSet("chapter_" + pid + "_" + resourceId, iSet);
                editor.apply();
            }
        }
    }

    /**
     * Final step for a scored recording: resets the row to idle, stores the evaluator's audio path
     * for replay through onScoreClick, schedules the next row and resets retryCount for it.
     */
    private void saveRecordingResult(){
        playState = -1;
        adapter.setExpandState(playState, adapter);
        voiceList.get(currentIndex).setRecordPath(SpeechEvaluatorManager.getInstance().getAudioPath());
        scheduleNextSentence();
        retryCount = 0;
    }

    /**
     * Shows the tip only while the tip preference in SpeechTip is missing or true, and returns
     * true in that case. Its dismiss writes false, so the tip appears once, and then calls
     * saveRecordingResult, so the drill waits for the tip before moving to the next row.
     */
    private boolean showSpeechTip(){
        boolean result = false;
        final SharedPreferences sp = getSharedPreferences("SpeechTip", Context.MODE_PRIVATE);
        if(sp.getBoolean("tip", true)){
            result = true;
            speechTipPopup = new ConfigurablePopup.Builder(this)
                    .setLayoutId(R.layout.popup_speech_tip)
                    .setSize(-2, -2)
                    .setBackgroundAlpha(0.2f)
                    .setViewCallback(new ConfigurablePopup.PopupViewCallback() {
                        @Override
                        public void onViewReady(View view, int layoutId) {
                            view.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    speechTipPopup.dismiss();
                                }
                            });
                        }
                    })
                    .setOutsideTouchable(true).create();
            speechTipPopup.setOnDismissListener(new PopupWindow.OnDismissListener() {
                @Override
                public void onDismiss() {
                    SharedPreferences.Editor editor = sp.edit();
                    editor.putBoolean("tip", false);
                    editor.apply();
                    saveRecordingResult();
                }
            });
            speechTipPopup.showAtLocation(rootLayout, Gravity.CENTER, 0, 0);
        }
        return result;
    }

    RelativeLayout rootLayout, finishLayout;
    RecyclerView recyclerView;
    RatingBar ratingBar;
    ImageView resultImage;
    TextView againText;

    /**
     * Runs the drill steps from queued messages. It holds the activity weakly, so delayed messages
     * do not keep a closed activity alive, and skips all work if it is gone. Step messages 0 to 3
     * and 7 run only while exitState is 0, while lookup messages 4 to 6 always run, because a
     * lookup pauses the drill first.
     */
    static class ShadowingHandler extends Handler {

        WeakReference<ShadowingActivity> activityRef;

        public ShadowingHandler(ShadowingActivity activity){
            activityRef = new WeakReference<ShadowingActivity>(activity);
        }

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            final ShadowingActivity activity = activityRef.get();
            if(activity != null){
                if(activity.exitState == 0) {
                    if (msg.what == 0) {
                        //播放提示音
                        activity.dingPlayer.start();
                    } else if (msg.what == 1) {
                        //开始评测
                        activity.startRecording(true);
                    } else if (msg.what == 2) {
                        //开始播放音频
                        activity.playState = 0;
                        // playState 0 marks this playback as a drill step, so its completion leads
                        // into the ding.
                        activity.audioPlayer.playUrl(activity.voiceList.get(activity.currentIndex).getUrl(), true);
                        activity.playedIds.add(activity.voiceList.get(activity.currentIndex).getId());
                    } else if (msg.what == 3) {
                        // 选择播放下一个句子
                        //检测是否还有未预习的句子
                        int next = 0;
                        // The search starts at the row after currentIndex; the last real row, at
                        // size - 2 because of the finish placeholder, and the -1 set by the again
                        // button both start from 0. With 5 sentences (size 6, scored length 5) and
                        // currentIndex 2, the search starts at 3; if rows 3 and 4 are scored it
                        // reaches 5, wraps and scans from 0.
                        if(activity.currentIndex < activity.voiceList.size() -2) {
                            next = activity.currentIndex + 1;
                        } else if(activity.currentIndex == activity.voiceList.size() -2){
                            next = 0;
                        }
                        // Already scored sentences are skipped, wrapping to the start once. If
                        // every sentence is scored, next becomes -1 and nothing is selected.
                        while (next < activity.scored.length && activity.scored[next]) {
                            next++;
                        }
                        if (next >= activity.scored.length) {
                            next = 0;
                            while (next < activity.scored.length && activity.scored[next]) {
                                next++;
                            }
                            if (next >= activity.scored.length) {
                                next = -1;
                            }
                        }

                        Logger.debug("xjxjx", "turn " + next);
                        if (next > -1) {
                            final int position = next;
                            activity.selectSentence(position);
                            activity.recyclerView.post(new Runnable() {
                                @Override
                                public void run() {
                                    activity.recyclerView.smoothScrollToPosition(position);
                                }
                            });
                        }
                    } else if (msg.what == 7) {
                        //初始化第一个句子
                        activity.selectSentence(0);
                    }
                }

                if (msg.what == 4) {
                    // On success translateDone is set before the loading dialog is dismissed, so
                    // its dismiss listener leaves resuming to the translation popup, and message 5
                    // carries the result to show it. On error message 6 shows a toast and the
                    // paused step resumes.
                    String text = msg.getData().getString("query");
                    Logger.debug("translat", "ing  "+ text);
                    // translate
                    Translator.getInstance(TranslatePopup.buildTranslateParameters()).lookup(text, "requestId", new TranslateListener() {
                        @Override
                        public void onResult(Translate result, String input, String requestId) {

                            activity.translateDone = true;
                            activity.dismissLoading();

                            Bundle bundle = new Bundle();
                            bundle.putSerializable("result", result);

                            Message message = Message.obtain();
                            message.what = 5;
                            message.setData(bundle);
                            sendMessage(message);

                            Logger.debug("translat", "result  "+ result);
                        }

                        @Override
                        public void onResult(List<Translate> result, List<String> input, List<TranslateErrorCode> errors, String requestId) {

                        }

                        @Override
                        public void onError(TranslateErrorCode error, String requestId) {
                            Logger.debug("Translator", "error:" + error.getCode() + "," + error.toString());
                            activity.translateDone = false;
                            activity.dismissLoading();
                            sendEmptyMessage(6);
                            activity.resumeAfterExit();
                        }
                    });
                } else if (msg.what == 5) {
                    Bundle data = msg.getData();

                    // The result popup's dismiss resumes the paused step and calls
                    // setImmersiveMode again.
                    TranslatePopup.showTranslateResult(activity, activity.rootLayout, (Translate) data.getSerializable("result"));
                    ConfigurablePopup popup = TranslatePopup.getPopup();
                    if (popup != null) {
                        popup.setOnDismissListener(new PopupWindow.OnDismissListener() {
                            @Override
                            public void onDismiss() {
                                activity.resumeAfterExit();
                                activity.setImmersiveMode();
                            }
                        });
                    }
                } else if (msg.what == 6) {
                    ToastHelper.showToast(activity, "查询失败,请稍后再试");
                }
            }
        }
    }

}
