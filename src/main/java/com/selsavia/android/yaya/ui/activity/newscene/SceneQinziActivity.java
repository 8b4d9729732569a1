/*
 * Runs a guided read-aloud session over a list of sentences: a sentence's reference audio plays, a
 * beep sounds, the learner's reading is recorded and scored by the speech evaluator, and the
 * session moves on to the next unfinished sentence. The steps are chained through delayed
 * SceneHandler messages and the completion callbacks of the sentence player, the beep and the
 * try-again prompt, with recordState, currentIndex and pauseState shared between them. Automatic
 * chaining past playback happens only while autoRead is false. pausePlayback and resumePlayback
 * freeze and restart whichever step is active when the screen pauses, a popup opens or a word is
 * looked up, and handleMessage drops session steps while pauseState is non-zero. For signed-in
 * users, answers and recording paths are saved to and restored from preferences, and tapped words
 * are translated with the Youdao translator.
 */
package com.selsavia.android.yaya.ui.activity.newscene;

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
import android.widget.CompoundButton;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.Switch;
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
import com.selsavia.android.yaya.domain.method.AnalyticsEvents;
import com.selsavia.android.yaya.domain.method.AudioPlayer;
import com.selsavia.android.yaya.domain.method.SnappingLinearLayoutManager;
import com.selsavia.android.yaya.domain.method.ToastHelper;
import com.selsavia.android.yaya.domain.method.TranslatePopup;
import com.selsavia.android.yaya.domain.method.speech.ReadChapter;
import com.selsavia.android.yaya.domain.method.speech.ResultParser;
import com.selsavia.android.yaya.domain.method.speech.SpeechEvaluatorManager;
import com.selsavia.android.yaya.ui.activity.common.BaseActivity;
import com.selsavia.android.yaya.ui.activity.guanqia.EvaluateResultActivity;
import com.selsavia.android.yaya.ui.activity.login.LoginActivity;
import com.selsavia.android.yaya.ui.adapter4.HuibenAdapter;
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

public class SceneQinziActivity extends BaseActivity {

    RelativeLayout rootLayout;
    Switch soundSwitch;
    TextView titleView;
    RecyclerView recyclerView;
    HuibenAdapter adapter;

    String sid;
    String sceneName;
    /**
     * Scene number from the launch extras; it fills the title and, together with sid, forms the
     * preference keys for saved progress.
     */
    int index;
    /**
     * Sentences from the launch extras. initAfterCreate appends a placeholder with position -1, so
     * size()-2 is the last real sentence and size()-1 is the real count.
     */
    List<AudioItem> sentences;
    AudioPlayer audioPlayer;
    SceneHandler handler;
    MediaPlayer diPlayer, tryAgainPlayer;
    /**
     * Score per sentence index for each finished sentence; its size is the count passed to
     * updateLastFlag.
     */
    Map<Integer, Integer> scores;
    ConfigurablePopup exitPopup, speechTipPopup;
    /**
     * Set true when a translation result arrives, so the loading dialog's dismissal does not
     * resume audio and the translation popup's dismissal does it instead.
     */
    boolean translating;
    /**
     * Index of the sentence being played or recorded; the evaluator callbacks write their results
     * to this sentence.
     */
    int currentIndex = 0;
    /**
     * While true, the end of sentence playback does not lead on to the beep and recording, and
     * scheduleTurn does not advance. The value is restored per scene from preferences.
     */
    boolean autoRead = true;

    /**
     * What-codes for SceneHandler. All of them except the three translate codes are session steps:
     * they are dropped while pauseState is non-zero, and findPendingStep can carry one over a
     * pause.
     */
    private final int MSG_TRY_PLAY = 0;
    private final int MSG_NEXT = 1;
    private final int MSG_PLAY_SENTENCE = 2;
    private final int MSG_TURN = 3;
    private final int MSG_TRANSLATE = 4;
    private final int MSG_TRANSLATE_RESULT = 5;
    private final int MSG_TRANSLATE_ERROR = 6;
    private final int MSG_START = 7;

    private final int MESSAGE_DELAY_MS = 1000;
    private final String PREFS_NAME = "scene_qinzi";

    private int recordState = -1; //播放句子,单词录音-1:没动作;0:普通朗读,1:评测朗读
    /**
     * Failed evaluations for the current sentence; after two retries the sentence is marked done.
     */
    private int tryCount = 0;
    /**
     * One flag per real sentence, sized before the placeholder is appended; MSG_TURN scans it for
     * the next sentence still to read.
     */
    private boolean[] finished;
    /**
     * Position of the last collect or uncollect click; onBusEvent updates that item when the
     * response arrives, so only the latest click is tracked.
     */
    int clickedPosition;
    /**
     * Ids of sentences whose reference audio was started; they are sent in one request from
     * onDestroy.
     */
    Set<String> playedKeys;
    String recordName;
    int pauseState; //0:正常,1:播放暂停,2:句子录音暂停,3:试一次播放暂停,4:重试一次播放暂停,5:延时步骤暂停
    /**
     * Message code that was still queued when pausePlayback ran with nothing playing;
     * resumePlayback reposts it for state 5.
     */
    int pausedStep = -1;
    /**
     * Set before a collect request. A successful collect response updates the item only while this
     * is set, and any collect response clears it.
     */
    boolean pendingCollect;

    public SceneQinziActivity() {
        super();
    }

    /**
     * The list is passed as a Serializable extra, so the list given must be Serializable or the
     * cast throws. The list read back from the extras must also accept add, because the
     * placeholder is appended to it.
     */
    public static void start(boolean forResult, String sid, List<AudioItem> sentences, int index, String sceneName) {
        Bundle data = new Bundle();
        data.putString("sid", sid);
        data.putString("name", sceneName);
        data.putSerializable("voices", (Serializable) sentences);
        data.putInt("index", index);
        ActivityLauncher.getInstance().launch(SceneQinziActivity.class, forResult, data);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_scene_qinzi;
    }

    @Override
    protected void initViews(Bundle savedInstanceState) {
        // Uses handler, scores, sentences and autoRead, which initAfterCreate sets, so that method
        // must run first.
        super.initViews(savedInstanceState);
        rootLayout = bindView(rootLayout, R.id.id_activity_scene_qinzi_root);
        soundSwitch = bindView(soundSwitch, R.id.id_activity_scene_qinzi_switch);
        titleView = bindView(titleView, R.id.id_activity_scene_qinzi_title);
        recyclerView = bindView(recyclerView, R.id.id_activity_scene_qinzi_rv);
        recyclerView.setLayoutManager(new SnappingLinearLayoutManager(this, LinearLayoutManager.VERTICAL, false));
        titleView.setText(getResources().getString(R.string.lable_scene_card_qizi, index));

        // Shows the autoRead value restored from preferences, or its default of true.
        soundSwitch.setChecked(autoRead);
        soundSwitch.setSwitchTextAppearance(SceneQinziActivity.this, R.style.switch_text_true);

        adapter = new HuibenAdapter(SceneQinziActivity.this, sentences, autoRead);
        recyclerView.setAdapter(adapter);

        // Starts the session at the first sentence half a second after setup.
        handler.sendEmptyMessageDelayed(MSG_START, 500);
        // Lets the adapter reflect the sentences already scored by restoreProgress.
        adapter.updateLastFlag(scores.size(), adapter);
        AnalyticsEvents.logSceneQinzi(this, sceneName);
    }

    @Override
    public void onBusEvent(ApiResponse response) {
        // Handles the responses to the collect (4113) and uncollect (4129) requests sent from
        // onGradeClick, and applies them to the item at clickedPosition.
        if ("parent_child_action".equals(response.getAction())) {
            if (4113 == response.getCode()) {
                if (1 == response.getResult()) {
                    if (pendingCollect) {
                        sentences.get(clickedPosition).setCollected(true);
                        adapter.notifyItemChanged(clickedPosition);
                        ToastHelper.showToast(SceneQinziActivity.this, "收藏成功");
                    }
                }
                // Cleared on every collect response, successful or not, so a later response cannot
                // apply a stale collect.
                pendingCollect = false;
            } else if (4129 == response.getCode()) {
                if (1 == response.getResult()) {
                    sentences.get(clickedPosition).setCollected(false);
                    adapter.notifyItemChanged(clickedPosition);
                    ToastHelper.showToast(SceneQinziActivity.this, "取消成功");
                }
            }
        }
        super.onBusEvent(response);
    }

    @Override
    protected void initAfterCreate(Bundle savedInstanceState) {
        super.initAfterCreate(savedInstanceState);
        Bundle data = getIntent().getExtras();
        sid = data.getString("sid");
        index = data.getInt("index");
        sceneName = data.getString("name");
        sentences = (List<AudioItem>) data.getSerializable("voices");

        // Created before anything posts messages; initViews sends MSG_START through it.
        handler = new SceneHandler(SceneQinziActivity.this);
        audioPlayer = new AudioPlayer();
        SpeechEvaluatorManager.getInstance().initEvaluator(this);

        diPlayer = MediaPlayer.create(this, R.raw.di);
        tryAgainPlayer = MediaPlayer.create(this, R.raw.have_another_try);

        scores = new HashMap<>();
        // Sized to the real sentence count, before the placeholder below is added.
        finished = new boolean[sentences.size()];
        playedKeys = new HashSet<>();

        createLoadingDialog(R.style.LoadingDialog);
        SystemUtils.keepScreenOn(this);

        // Restore runs before the placeholder is appended, so the indexes written into finished
        // and scores match real sentences. Any failure, including a malformed saved record, stops
        // the restore and leaves autoRead at its default.
        try {
            restoreProgress();
        } catch (Exception e) {
            e.printStackTrace();
        }

        // trailing placeholder item marks the end of the list
        AudioItem item = new AudioItem();
        item.setPosition(-1);
        sentences.add(item);
        // Registers for EnabledFlag events; onDestroy unregisters.
        EventBus.getDefault().register(SceneQinziActivity.this);
    }

    @Override
    protected void initListeners() {
        super.initListeners();
        findViewById(R.id.id_activity_scene_qinzi_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Shows the exit confirmation unless recordState is 2, in which case the activity
                // closes directly.
                if (recordState != 2) {
                    showExitConfirm();
                } else {
                    finish();
                }
            }
        });

        // Changes the switch text style and passes the new value to the adapter; a step that is
        // already queued still fires.
        soundSwitch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked) {
                    soundSwitch.setSwitchTextAppearance(SceneQinziActivity.this, R.style.switch_text_true);
                } else {
                    soundSwitch.setSwitchTextAppearance(SceneQinziActivity.this, R.style.switch_text_false);
                }
                autoRead = isChecked;
                adapter.setPlayEnabled(autoRead, adapter);
            }
        });

        adapter.setListener(new HuibenAdapter.OnHuibenActionListener() {
            @Override
            public void onClose() {
                Logger.debug("xjxjx", "finish ");
                // size()-1 is the count of real sentences, leaving out the trailing placeholder.
                EvaluateResultActivity.start(false, sentences, sentences.size() - 1);
            }

            @Override
            public void onStart(final int position) {
                Logger.debug("xjxjx", "item click " + position);
                // Ignored while the beep or try-again prompt plays. Otherwise any recording is
                // cancelled and the session jumps to the tapped sentence; the scroll is posted so
                // it runs after the current layout pass.
                if (!isAudioPlaying()) {
                    recordState = -1;
                    SpeechEvaluatorManager.getInstance().cancel();
                    playSentence(position);
                    recyclerView.post(new Runnable() {
                        @Override
                        public void run() {
                            Logger.debug("xjxjx", "ScrollTo:" + position);
                            recyclerView.smoothScrollToPosition(position);
                        }
                    });
                }
            }

            @Override
            public void onPlay(int position, boolean play) {
                Logger.debug("xjxjx", "play " + play + " -- " + position);
                // Clearing pending messages first keeps a queued beep, recording or turn from
                // firing over the manual action; startPlay then posts its own delayed
                // MSG_PLAY_SENTENCE.
                if (!isAudioPlaying() && DateUtils.allowCall()) {
                    handler.removeCallbacksAndMessages(null);
                    if (play) {
                        stopRecord(false);
                        startPlay(true);
                    } else {
                        stopPlay(true);
                    }
                }
            }

            @Override
            public void onWord(String word) {
                // Pauses current audio, shows the loading dialog and hands the lookup to
                // SceneHandler. translating is reset so that, if the lookup fails, dismissing the
                // dialog resumes audio.
                if (!isAudioPlaying()) {
                    pausePlayback(false);
                    translating = false;
                    showLoadingDialog(true);
                    Message message = Message.obtain();
                    message.what = MSG_TRANSLATE;
                    Bundle data = new Bundle();
                    data.putString("query", word);
                    message.setData(data);
                    handler.sendMessage(message);
                    Logger.debug("translat", "start " + word);
                }
            }

            @Override
            public void onRecord(int position) {
                Logger.debug("xjxjx", "record Play " + position);
                // Plays back the learner's saved recording. stopPlay sets recordState to -1 first,
                // so the player's completion callback does not treat this as sentence playback.
                if (!isAudioPlaying() && DateUtils.allowCall()) {
                    handler.removeCallbacksAndMessages(null);
                    stopPlay(true);
                    audioPlayer.play(sentences.get(position).getRecordName());
                }
            }

            @Override
            public void onStarClick(int position, boolean play) {
                Logger.debug("xjxjx", "record " + play + " -- " + position);
                // When starting a recording, pending steps are cleared after startRecord, which
                // posts none. When stopping, they are cleared only if a recording was actually
                // running.
                if (!isAudioPlaying() && DateUtils.allowCall()) {
                    if (play) {
                        stopPlay(false);
                        startRecord(true);
                        handler.removeCallbacksAndMessages(null);
                    } else {
                        if (stopRecord(true)) {
                            handler.removeCallbacksAndMessages(null);
                        }
                    }
                }
            }

            @Override
            public void onGradeClick(int position, boolean collect) {
                Logger.debug("xjxjx", "shou " + collect + " -- " + position);
                // Without credentials this opens login instead. collect true sends request 4113
                // and sets pendingCollect; collect false sends 4129.
                if (!UserManager.getInstance().hasCredentials()) {
                    LoginActivity.start(false, "场景句子");
                } else {
                    clickedPosition = position;
                    String key = sentences.get(position).getId();
                    if (!collect) {
                        sendRequest("parent_child_action", 4129, 0L, key);
                    } else {
                        pendingCollect = true;
                        sendRequest("parent_child_action", 4113, 0L, key);
                    }
                }
            }
        });

        audioPlayer.setPlayerCallback(new AudioPlayer.PlayerCallback() {
            @Override
            public void onPlaybackCompleted(int remain) {
                Logger.debug("xjxjx", "play done " + recordState);
                // Reacts only when recordState is 0, meaning the reference sentence was playing.
                // With autoRead off it queues the beep 500 ms later (MESSAGE_DELAY_MS / 2).
                if (recordState == 0) {
                    recordState = -1;
                    refreshAdapter(true);
                    if (!autoRead) {
                        handler.sendEmptyMessageDelayed(MSG_TRY_PLAY, MESSAGE_DELAY_MS / 2);
                    }
                }
            }
        });

        diPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
            @Override
            public void onCompletion(MediaPlayer mp) {
                Logger.debug("xjxjx", "playDi done " + recordState);
                // The end of the beep starts recording at once through MSG_NEXT.
                handler.sendEmptyMessage(MSG_NEXT);
            }
        });

        tryAgainPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
            @Override
            public void onCompletion(MediaPlayer mp) {
                Logger.debug("xjxjx", "play0 done " + recordState);
                // After the try-again prompt, the beep plays again one second later, which leads
                // into a new recording.
                handler.sendEmptyMessageDelayed(MSG_TRY_PLAY, MESSAGE_DELAY_MS);
            }
        });

        loadingDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                // Resumes the sentence player when the loading dialog closes, except after a
                // successful translation, where the translation popup's dismissal resumes instead.
                if (!translating) {
                    audioPlayer.resume();
                }
            }
        });

        SpeechEvaluatorManager.getInstance().setCallback(new SpeechEvaluatorManager.RecognitionCallback() {

            @Override
            public void onSpeechEnd() {
                if (pauseState != 0) {

                }
            }

            @Override
            public void onEvaluatorError(int error) {
                // Errors other than codes 20006 and 10118 count as a failed attempt, and only
                // while not paused. tryCount 0 and 1 play the try-again prompt. The third failure
                // marks the sentence finished with highlighting built from a null chapter, records
                // its score and moves on.
                if (error != 20006 && error != 10118 && pauseState == 0) {
                    recordState = -1;
                    if (tryCount < 2) {
                        tryAgainPlayer.start();
                        tryCount++;
                    } else {
                        tryCount = 0;
                        AudioItem item = sentences.get(currentIndex);
                        item.setHighlightText(item.highlight(item.getEnText(), (ReadChapter) null));
                        scores.put(currentIndex, item.getScore());
                        finished[currentIndex] = true;
                        scheduleTurn();
                    }
                    refreshAdapter(true);
                }
            }

            @Override
            public void onResult(ReadChapter chapter, String answer) {
                // Ignored while paused. The answer and score are kept and the sentence is marked
                // finished; finishSentence runs now, or after the one-time speech tip popup is
                // dismissed.
                if (pauseState == 0) {
                    AudioItem item = sentences.get(currentIndex);
                    item.setAnswer(answer);
                    item.setHighlightText(item.highlight(item.getEnText(), chapter));
                    scores.put(currentIndex, item.getScore());
                    finished[currentIndex] = true;
                    if (!showSpeechTip()) {
                        finishSentence();
                    }
                }
            }
        });
    }

    @Override
    public void onBackPressed() {
        // Uses the same rule as the back button.
        if (recordState != 2) {
            showExitConfirm();
        } else {
            super.onBackPressed();
        }
    }

    @Override
    protected void onDestroy() {
        // saveProgress runs first, while sentences still hold their answers and recording names.
        saveProgress();
        adapter.reset();
        handler.removeCallbacksAndMessages(null);
        SpeechEvaluatorManager.getInstance().release();
        // Sends the ids of every sentence whose reference audio was started during the session.
        sendRequest("mine_action", 4129, 0L, playedKeys, null, null);
        audioPlayer.release();
        // Nulled after release; the null checks in startPlay and stopPlay rely on this.
        audioPlayer = null;
        tryAgainPlayer.release();
        diPlayer.release();
        EventBus.getDefault().unregister(SceneQinziActivity.this);
        super.onDestroy();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(EnabledFlag event) {
        // An enabled EnabledFlag event closes this screen.
        if (event != null && event.isEnabled()) {
            finish();
        }
    }

    @Override
    protected void onPause() {
        // Paired with resumePlayback in onResume, which restarts the step frozen here.
        pausePlayback(false);
        super.onPause();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        SpeechEvaluatorManager.getInstance().onRequestPermissionsResult(this, requestCode, grantResults);
    }

    @Override
    protected void onResume() {
        super.onResume();
        resumePlayback();
    }

    /**
     * Holds the activity weakly so queued delayed messages do not keep it alive; messages that
     * arrive after it is collected are dropped.
     */
    static class SceneHandler extends Handler {

        WeakReference<SceneQinziActivity> activity;

        public SceneHandler(SceneQinziActivity activity) {
            this.activity = new WeakReference<>(activity);
        }

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            final SceneQinziActivity activity = this.activity.get();
            if (activity != null) {
                // Session steps run only while nothing is paused; the translation messages below
                // run either way.
                if (activity.pauseState == 0) {
                    if (msg.what == activity.MSG_TRY_PLAY) {
                        activity.diPlayer.start();
                    } else if (msg.what == activity.MSG_NEXT) {
                        activity.startRecord(true);
                    } else if (msg.what == activity.MSG_PLAY_SENTENCE) {
                        // recordState 0 marks reference playback, so the player's completion
                        // callback continues the chain.
                        activity.recordState = 0;
                        activity.audioPlayer.playUrl(activity.sentences.get(activity.currentIndex).getUrl(), true);
                        activity.playedKeys.add(activity.sentences.get(activity.currentIndex).getId());
                    } else if (msg.what == activity.MSG_TURN) {
                        // Starts after the current sentence, or from index 0 when the current one
                        // is the last real sentence (size()-2, since the placeholder is last).
                        // With 5 real sentences (size 6): current 2 gives start 3, and current 4
                        // gives start 0.
                        int next = 0;
                        if (activity.currentIndex < activity.sentences.size() - 2) {
                            next = activity.currentIndex + 1;
                        } else if (activity.currentIndex == activity.sentences.size() - 2) {

                        }
                        // first unfinished sentence from the start position, -1 if none
                        while (true) {
                            // The scan only moves forward and never wraps: with current 2,
                            // sentence 0 unfinished and sentences 3 and 4 finished, it ends at -1
                            // and nothing plays.
                            if (next >= activity.finished.length) {
                                next = -1;
                                break;
                            }
                            if (!activity.finished[next]) {
                                break;
                            }
                            next++;
                        }
                        Logger.debug("xjxjx", "turn " + next);
                        if (next > -1) {
                            activity.playSentence(next);
                            final int finalNext = next;
                            activity.recyclerView.post(new Runnable() {
                                @Override
                                public void run() {
                                    Logger.debug("xjxjx", "ScrollTo:" + finalNext);
                                    activity.recyclerView.smoothScrollToPosition(finalNext);
                                }
                            });
                        }
                    } else if (msg.what == activity.MSG_START) {
                        // Always begins at sentence 0; if that sentence is already recorded,
                        // playSentence selects it without playing.
                        activity.playSentence(0);
                    }
                }
                if (msg.what == activity.MSG_TRANSLATE) {
                    final String sentence = msg.getData().getString("query");
                    Logger.debug("translat", "ing  " + sentence);
                    // The activity is captured here, so the listener holds a strong reference to
                    // it until the lookup answers.
                    Translator.getInstance(TranslatePopup.buildTranslateParameters()).lookup(sentence, "requestId", new TranslateListener() {
                        @Override
                        public void onError(TranslateErrorCode error, String requestId) {
                            Logger.debug("Translator", "error:" + error.getCode() + "," + error.toString());
                            activity.translating = false;
                            activity.dismissLoading();
                            // On error, the failure toast is posted through this handler and
                            // playback resumes.
                            SceneHandler.this.sendEmptyMessage(activity.MSG_TRANSLATE_ERROR);
                            activity.resumePlayback();
                        }

                        @Override
                        public void onResult(Translate result, String src, String tgt) {
                            // translating is set before dismissLoading so the loading dialog's
                            // dismiss listener does not resume audio.
                            activity.translating = true;
                            activity.dismissLoading();
                            Bundle data = new Bundle();
                            data.putSerializable("result", result);
                            Message message = Message.obtain();
                            message.what = activity.MSG_TRANSLATE_RESULT;
                            message.setData(data);
                            // The result is posted back through this handler, so the popup is
                            // shown from handleMessage on the handler's looper.
                            SceneHandler.this.sendMessage(message);
                            Logger.debug("translat", "result  " + result);
                        }

                        @Override
                        public void onResult(List<Translate> results, List<String> src, List<TranslateErrorCode> errors, String session) {

                        }
                    });
                } else if (msg.what == activity.MSG_TRANSLATE_RESULT) {
                    Bundle data = msg.getData();
                    TranslatePopup.showTranslateResult(activity, activity.rootLayout, (Translate) data.getSerializable("result"));
                    ConfigurablePopup popup = TranslatePopup.getPopup();
                    if (popup != null) {
                        // Playback resumes when the translation popup closes.
                        popup.setOnDismissListener(new PopupWindow.OnDismissListener() {
                            @Override
                            public void onDismiss() {
                                activity.resumePlayback();
                            }
                        });
                    }
                } else if (msg.what == activity.MSG_TRANSLATE_ERROR) {
                    ToastHelper.showToast(activity, "查询失败,请稍后再试");
                }
            }
        }
    }

    /**
     * Clears every pending step and stops reference audio, then selects the sentence. An
     * unrecorded sentence gets progress state 0 and its audio is queued one second later. An
     * already recorded one is selected with -1 and nothing plays, so the chain stops there until
     * the user acts.
     */
    private void playSentence(int index) {
        handler.removeCallbacksAndMessages(null);
        stopPlay(false);
        currentIndex = index;
        if (adapter.getSelectedPosition() != index) {
            adapter.setSelectedPosition(index, adapter, !sentences.get(currentIndex).isRecorded() ? 0 : -1);
        } else {
            adapter.updateProgress(0, adapter);
        }
        if (!sentences.get(currentIndex).isRecorded()) {
            handler.sendEmptyMessageDelayed(MSG_PLAY_SENTENCE, MESSAGE_DELAY_MS);
        }
    }

    /**
     * Only queues playback; the audio starts when MSG_PLAY_SENTENCE fires, which sets recordState
     * to 0 again.
     */
    private void startPlay(boolean refresh) {
        if (audioPlayer != null) {
            Logger.debug("xjxjx", "startPlay ");
            handler.sendEmptyMessageDelayed(MSG_PLAY_SENTENCE, MESSAGE_DELAY_MS);
            recordState = 0;
            refreshAdapter(refresh);
        }
    }

    private void stopPlay(boolean refresh) {
        if (audioPlayer != null) {
            Logger.debug("xjxjx", "stopPlay ");
            recordState = -1;
            audioPlayer.stop();
            refreshAdapter(refresh);
        }
    }

    /**
     * recordName joins the sentence id and index, giving the evaluator a distinct name per
     * sentence; the result arrives through the evaluator callbacks set in initListeners.
     */
    private void startRecord(boolean refresh) {
        Logger.debug("xjxjx", "startRecorg ");
        recordState = 1;
        recordName = "qz" + sentences.get(currentIndex).getId() + currentIndex;
        SpeechEvaluatorManager.getInstance().start(this, sentences.get(currentIndex).getEnText(), recordName, "read_sentence");
        refreshAdapter(refresh);
    }

    /**
     * Returns true only if the evaluator was speaking and was stopped; otherwise recordState is
     * left unchanged.
     */
    private boolean stopRecord(boolean refresh) {
        boolean result = false;
        if (SpeechEvaluatorManager.getInstance().isSpeaking()) {
            Logger.debug("xjxjx", "stopRecorg ");
            recordState = -1;
            SpeechEvaluatorManager.getInstance().stop();
            refreshAdapter(refresh);
            result = true;
        }
        return result;
    }

    /**
     * When refresh is true, pushes recordState to the adapter as the progress state of the
     * selected item.
     */
    private void refreshAdapter(boolean refresh) {
        if (refresh) {
            adapter.updateProgress(recordState, adapter);
        }
    }

    /**
     * Records in pauseState what was running: 1 for sentence audio, 2 for recording, 4 for the
     * try-again prompt, 3 for the beep, 5 for a pending delayed step (kept in pausedStep), 0 for
     * nothing. The checks run in this order, so only the first active one counts. When nothing
     * runs and an earlier pause is still in effect, its state is kept.
     */
    private void pausePlayback(boolean save) {
        try {
            if (audioPlayer.isPlaying()) {
                pauseState = 1;
                audioPlayer.pause(save);
                recordState = -1;
                adapter.updateProgress(recordState, adapter);
            } else if (recordState == 1) {
                // Stopping the recording while pauseState is 2 makes the evaluator callbacks
                // ignore any result; resuming records the sentence again.
                pauseState = 2;
                stopRecord(true);
            } else if (tryAgainPlayer.isPlaying()) {
                pauseState = 4;
                // A stopped MediaPlayer must be prepared again before start, which resumePlayback
                // and MSG_TRY_PLAY call; prepare can throw the IOException caught below.
                tryAgainPlayer.stop();
                tryAgainPlayer.prepare();
            } else if (diPlayer.isPlaying()) {
                pauseState = 3;
                diPlayer.stop();
                diPlayer.prepare();
            } else if (pauseState == 0) {
                // When nothing is running and no step is pending, pauseState 0 makes
                // resumePlayback a no-op.
                pausedStep = findPendingStep();
                pauseState = pausedStep != -1 ? 5 : 0;
                stopPlay(false);
                stopRecord(true);
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
        Logger.debug("xjxjx", "exitPause " + pauseState);
        // Pending steps are cleared only after findPendingStep has looked at them.
        handler.removeCallbacksAndMessages(null);
    }

    /**
     * Checks in a fixed order and returns the first code that has a queued message, or -1 if none;
     * only that one step survives the pause.
     */
    private int findPendingStep() {
        int[] steps = {MSG_START, MSG_PLAY_SENTENCE, MSG_TRY_PLAY, MSG_NEXT, MSG_TURN};
        for (int step : steps) {
            if (handler.hasMessages(step)) {
                return step;
            }
        }
        return -1;
    }

    private void resumePlayback() {
        Logger.debug("xjxjx", "exitResume " + pauseState);
        // pauseState is reset before dispatching because handleMessage drops session steps while
        // it is non-zero. States 2 and 3 both restart at recording after one second, skipping the
        // beep. State 4 replays the try-again prompt, whose completion leads back to the beep.
        if (pauseState != 0) {
            int state = pauseState;
            pauseState = 0;
            if (state == 1) {
                audioPlayer.resume();
                recordState = 0;
                adapter.updateProgress(recordState, adapter);
            } else if (state == 2 || state == 3) {
                handler.sendEmptyMessageDelayed(MSG_NEXT, MESSAGE_DELAY_MS);
            } else if (state == 4) {
                tryAgainPlayer.start();
            } else if (state == 5) {
                handler.sendEmptyMessageDelayed(pausedStep, MESSAGE_DELAY_MS);
            }
        }
    }

    private void scheduleTurn() {
        // No turn is queued when updateLastFlag returns true or autoRead is on; otherwise the next
        // sentence is chosen 1.8 s later.
        if (!adapter.updateLastFlag(scores.size(), adapter)) {
            if (!autoRead) {
                handler.sendEmptyMessageDelayed(MSG_TURN, 1800);
            }
        }
    }

    private boolean isAudioPlaying() {
        // True while the beep or try-again prompt plays; user actions check this and are ignored
        // then, so they cannot cut into a prompt.
        return diPlayer.isPlaying() || tryAgainPlayer.isPlaying();
    }

    private void showExitConfirm() {
        // Does nothing while a prompt plays. The popup is shown and then the session is paused;
        // closing the popup resumes, so choosing cancel continues the session.
        if (!isAudioPlaying()) {
            exitPopup = new ConfigurablePopup.Builder(SceneQinziActivity.this)
                    .setView(R.layout.popup_text_dialog)
                    .setSize(-1, -1)
                    .setBackgroundAlpha(0.2f)
                    .setViewCallback(new ConfigurablePopup.PopupViewCallback() {
                        @Override
                        public void onViewReady(View view, int layoutResId) {
                            TextView hint = (TextView) view.findViewById(R.id.id_text_popup_tv);
                            TextView bt1 = (TextView) view.findViewById(R.id.id_text_popup_enter);
                            TextView bt2 = (TextView) view.findViewById(R.id.id_text_popup_cancel);
                            hint.setText("句子配音还未完成，确定离开？");
                            bt1.setText("取消");
                            bt2.setText("退出");
                            // The view with the enter id is labelled as cancel and only closes the
                            // popup.
                            bt1.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    exitPopup.dismiss();
                                }
                            });
                            bt2.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    // Clearing pauseState first makes the resumePlayback triggered
                                    // by the dismissal a no-op before finish.
                                    pauseState = 0;
                                    exitPopup.dismiss();
                                    finish();
                                }
                            });
                        }
                    })
                    .setOutsideTouchable(false)
                    .create();
            exitPopup.setOnDismissListener(new PopupWindow.OnDismissListener() {
                @Override
                public void onDismiss() {
                    resumePlayback();
                }
            });
            exitPopup.showAtLocation(rootLayout, Gravity.CENTER, 0, 0);
            pausePlayback(false);
        }
    }

    /**
     * While the tip flag is still set, shows the popup, returns true and defers finishSentence to
     * the popup's dismissal. Dismissal also clears the flag, so the tip appears once. Otherwise
     * returns false and the caller finishes the sentence at once.
     */
    private boolean showSpeechTip() {
        boolean shown = true;
        final SharedPreferences sp = getSharedPreferences("SpeechTip", Context.MODE_PRIVATE);
        boolean tip = sp.getBoolean("tip", true);
        if (tip) {
            speechTipPopup = new ConfigurablePopup.Builder(SceneQinziActivity.this)
                    .setView(R.layout.popup_speech_tip)
                    .setSize(-2, -2)
                    .setBackgroundAlpha(0.2f)
                    .setViewCallback(new ConfigurablePopup.PopupViewCallback() {

                        @Override
                        public void onViewReady(View view, int layoutResId) {
                            view.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    speechTipPopup.dismiss();
                                }
                            });
                        }
                    })
                    .setOutsideTouchable(true)
                    .create();
            speechTipPopup.setOnDismissListener(new PopupWindow.OnDismissListener() {
                @Override
                public void onDismiss() {
                    SharedPreferences.Editor editor = sp.edit();
                    editor.putBoolean("tip", false);
                    editor.apply();
                    finishSentence();
                }
            });
            speechTipPopup.showAtLocation(rootLayout, Gravity.CENTER, 0, 0);
        } else {
            shown = false;
        }
        return shown;
    }

    /**
     * Stores the evaluator's audio path on the sentence so onRecord can replay it, schedules the
     * next turn and resets tryCount for the next sentence.
     */
    private void finishSentence() {
        recordState = -1;
        refreshAdapter(true);
        sentences.get(currentIndex).setRecordName(SpeechEvaluatorManager.getInstance().getAudioPath());
        scheduleTurn();
        tryCount = 0;
    }

    private void saveProgress() {
        // Runs only for signed-in users. Each recorded sentence becomes id&&&answer&&&recordName
        // in a string set under chapter_<sid>_<index>. An empty set is not written, so records
        // saved earlier stay. autoRead is stored under jiedu_<sid>_<index>.
        if (UserManager.getInstance().hasCredentials()) {
            SharedPreferences info = App.getInstance().getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
            SharedPreferences.Editor editor = info.edit();
            Set<String> records = new HashSet<>();
            for (AudioItem item : sentences) {
                if (item.isRecorded()) {
                    records.add(item.getId() + "&&&" + item.getAnswer() + "&&&" + item.getRecordName());
                }
            }
            if (records.size() > 0) {
                editor.putStringSet("chapter_" + sid + "_" + index, records);
            }
            editor.putBoolean("jiedu_" + sid + "_" + index, autoRead);
            editor.apply();
        }
    }

    private void restoreProgress() throws IOException, XmlPullParserException {
        // Matches saved records to sentences by id, rebuilds the highlighting by parsing the saved
        // answer, and marks those sentences finished with their scores. String.split drops
        // trailing empty parts, so a record with an empty recording name has no items[2] and
        // throws, which ends the restore.
        if (UserManager.getInstance().hasCredentials()) {
            SharedPreferences info = App.getInstance().getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
            Set<String> records = info.getStringSet("chapter_" + sid + "_" + index, new HashSet<String>());
            if (records.size() > 0) {
                for (int i = 0; i < sentences.size(); i++) {
                    AudioItem item = sentences.get(i);
                    for (String record : records) {
                        String[] items = record.split("&&&");
                        String id = items[0];
                        String answer = items[1];
                        String file = items[2];
                        if (item.getId().equals(id)) {
                            item.setAnswer(answer);
                            item.setHighlightText(item.highlight(item.getEnText(), ResultParser.parse(answer)));
                            item.setRecordName(file);
                            scores.put(i, item.getScore());
                            finished[i] = true;
                            break;
                        }
                    }
                }
            }
            // Defaults to true when nothing was saved for this scene.
            autoRead = info.getBoolean("jiedu_" + sid + "_" + index, true);
        }
    }
}
