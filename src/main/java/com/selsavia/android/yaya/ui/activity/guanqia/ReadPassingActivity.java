/*
 * Runs a sentence-by-sentence reading exercise over a pager of AudioItem pages, in three modes
 * held in mode. Mode 0 plays each sentence and auto-advances, mode 1 plays a sentence, sounds a
 * prompt, then records and scores the child's reading, and mode 2 plays back the uploaded
 * recordings. Most steps are queued as integer-coded messages on one ReadHandler (play is 0, then
 * advance, finish, prompt, recognition, countdown, upload poll and translation), so clearing that
 * queue cancels whatever was about to happen. Evaluator, upload, translation and media-player
 * callbacks feed back into the same queue. pauseReading records in pauseState which step was
 * interrupted and stops everything; resumeFromPause restarts from that step, and while pauseState
 * is non-zero the handler ignores its playback messages.
 */
package com.selsavia.android.yaya.ui.activity.guanqia;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.graphics.drawable.Drawable;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.NonNull;
import android.support.constraint.ConstraintLayout;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AccelerateInterpolator;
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
import com.zhouwei.mzbanner.holder.MZHolderCreator;
import com.selsavia.android.yaya.R;
import com.selsavia.android.yaya.domain.evaluate.AudioItem;
import com.selsavia.android.yaya.domain.event.ContextIndex;
import com.selsavia.android.yaya.domain.event.EnabledFlag;
import com.selsavia.android.yaya.domain.event.IntHolder;
import com.selsavia.android.yaya.domain.event.ItemState;
import com.selsavia.android.yaya.domain.json.GsonHelper;
import com.selsavia.android.yaya.domain.method.AudioPlayer;
import com.selsavia.android.yaya.domain.method.AnalyticsEvents;
import com.selsavia.android.yaya.domain.method.ImageLoader;
import com.selsavia.android.yaya.domain.method.SharePopup;
import com.selsavia.android.yaya.domain.method.ToastHelper;
import com.selsavia.android.yaya.domain.method.TranslatePopup;
import com.selsavia.android.yaya.domain.method.oss.OssManager;
import com.selsavia.android.yaya.domain.method.speech.ReadChapter;
import com.selsavia.android.yaya.domain.method.speech.SpeechEvaluatorManager;
import com.selsavia.android.yaya.domain.user.UserManager;
import com.selsavia.android.yaya.ui.activity.common.ImmersiveActivity;
import com.selsavia.android.yaya.ui.activity.login.LoginActivity;
import com.selsavia.android.yaya.ui.adapter2.ReadPassingHolder;
import com.selsavia.android.yaya.ui.view.FreshMZBannerView;
import com.selsavia.android.yaya.ui.view.WaveLine.WaveLineView;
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

public class ReadPassingActivity extends ImmersiveActivity {
    /**
     * Codes for ReadHandler messages. The bare literal 0 is also sent and means play the current
     * page; it cannot collide because these start at 1. pendingAction reuses the values 1 and 2 to
     * mean nextWhat and finishWhat.
     */
    private final int nextWhat = 1;
    private final int finishWhat = 2;
    private final int tryWhat = 3;
    private final int fenWhat = 4;
    private final int recogWhat = 5;
    private final int translateWhat = 6;
    private final int resultWhat = 7;
    private final int errorWhat = 8;
    private final int closeWhat = 9;

    /**
     * timerWhat reveals the recording wave; timerDoneWhat drives the countdown popup and carries a
     * float step in msg.obj.
     */
    private final int timerWhat = 10;
    private final int timerDoneWhat = 11;
    /**
     * Base delay in ms. Most waits are fractions of it, e.g. delayMillis / 5 = 200 ms and
     * delayMillis / 2 = 500 ms.
     */
    private final int delayMillis = 1000;

    RelativeLayout rootLayout;
    FreshMZBannerView<AudioItem> bannerView;
    TextView indicator;
    ImageView menuButton;
    ImageView coverImage;
    ConstraintLayout finishLayout;
    TextView replayButton;
    TextView readButton;
    ImageView shareButton;
    ImageView share2Button;
    TextView starsText;
    TextView tipText;
    RatingBar starBar;
    ImageView greatImage;
    WaveLineView recordWave;
    ImageView timerBg;
    ImageView timerNum;


    MZHolderCreator<ReadPassingHolder> bannerAdapter;
    AudioPlayer audioController;
    List<AudioItem> sentences;

    ReadPassingHolder recordView;
    /**
     * One entry per page, indexed like the pager: stars 0 to 3 earned in mode 1.
     * updateScoreAndNext sums them into totalScore.
     */
    int[] scores;
    String recogId;
    /**
     * Local recording file path per page, played back by onScoreClick; an entry stays null until
     * onResult fills it.
     */
    String[] recordUrls;
    /**
     * Sentence id to uploaded recording URL. Filled from the gendu extra at start, by uploadVoice
     * and by the give-up path; mode 2 plays from it and uploadResult posts it as JSON.
     */
    Map<String, String> voiceUrls;
    /**
     * Recordings sent by uploadVoice that have not yet succeeded or failed; uploadResult waits for
     * none to be left.
     */
    int uploading;
    /**
     * Ids of sentences played in mode 0, posted from onDestroy.
     */
    Set<String> readIds;

    ConfigurablePopup scorePopup;
    private ConfigurablePopup timerPopup;

    ConfigurablePopup textDialog;
    int currentIndex = 0;
    int totalScore = 0;
    /**
     * 0 means running. 1 sentence audio paused, 2 recording or di prompt interrupted, 3 a star
     * sound interrupted, 4 the try-again sound interrupted, 5 a queued score, advance or finish
     * message dropped; resumeFromPause maps each to a restart step.
     */
    int pauseState = 0;
    boolean sharePending;
    /**
     * In mode 1 the index just past the last scored or given-up page; swiping onward is allowed
     * only from pages below it.
     */
    int maxReadIndex;
    /**
     * Holds nextWhat or finishWhat while a finger is on a selector, so the dropped auto-advance
     * can be re-queued on release.
     */
    int pendingAction = 0;

    /**
     * Prompt sounds: try is played on a zero score or evaluator error, niceTry, great and perfect
     * match 1, 2 and 3 stars, and di precedes each recording.
     */
    MediaPlayer tryPlayer;
    MediaPlayer niceTryPlayer;
    MediaPlayer greatPlayer;
    MediaPlayer perfectPlayer;
    MediaPlayer diPlayer;

    boolean translating;
    /**
     * True while a finger is down on a selector; onPlayCompleted then drops the advance it queued.
     */
    boolean touching;
    private ConfigurablePopup menuPopup;
    AnimatorSet scaleAnimator;

    String passId;
    String passName;
    String resourceId;
    String genduStatus;
    int mode;
    ReadHandler handler;

    /**
     * Stored for a sentence whose evaluation was given up after repeated errors, so the posted map
     * still has an entry for it.
     */
    private final String defaultVoiceUrl = "http://img.media-host.example/yaya/voice/null.mp3";

    @Override
    protected int getLayoutId() {
        return R.layout.activity_read_passing;
    }

    @Override
    protected void initViews(Bundle savedInstanceState) {
        super.initViews(savedInstanceState);
        rootLayout = findView(rootLayout, R.id.id_activity_read_root);
        bannerView = findView(bannerView, R.id.id_activity_read_vp);
        indicator = findView(indicator, R.id.id_activity_read_indicator);
        menuButton = findView(menuButton, R.id.id_activity_read_menu);
        coverImage = findView(coverImage, R.id.id_activity_read_iv);
        finishLayout = findView(finishLayout, R.id.id_activity_read_finish_cl);
        replayButton = findView(replayButton, R.id.id_activity_read_bt1);
        readButton = findView(readButton, R.id.id_activity_read_bt2);
        starsText = findView(starsText, R.id.id_activity_read_stars);
        tipText = findView(tipText, R.id.id_activity_read_tip);
        starBar = findView(starBar, R.id.id_activity_read_star);
        greatImage = findView(greatImage, R.id.id_activity_read_great);
        shareButton = findView(shareButton, R.id.id_activity_read_share);
        recordWave = findView(recordWave, R.id.id_activity_read_record);
        share2Button = findView(share2Button, R.id.id_activity_read_share2);


        bannerView.setIndicatorVisible(false);
        bannerView.setPages(sentences, bannerAdapter);
        // The indicator reads page/total, e.g. 1/8 here, and (i + 1)/total on each page change.
        indicator.setText("1/" + sentences.size());

        ImageLoader.getInstance().loadImage(this, sentences.get(currentIndex).getVideoBackground(), coverImage);

        // Starts the whole chain by playing the first page one second after the views are ready.
        handler.sendEmptyMessageDelayed(0, delayMillis);

        // The wave view is placed at the bottom margin the shared holder reports for its record
        // control.
        RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) recordWave.getLayoutParams();
        layoutParams.bottomMargin = recordView.getBottomMargin();
        recordWave.setLayoutParams(layoutParams);
    }

    @Override
    public void onBusEvent(ApiResponse event) {
        super.onBusEvent(event);
        // When the reply to the result post (home_action, 12385) arrives, the upload-styled dialog
        // created at finish is replaced by one in the default loading style.
        if ("home_action".equals(event.getAction()) && 12385 == event.getCode()) {
            dismissLoading();
            createLoadingDialog(R.style.LoadingDialog);
        }
    }

    @Override
    protected void initAfterCreate(Bundle bundle) {
        super.initAfterCreate(bundle);

        // The passed bundle is replaced by the intent extras, written by start under the same
        // keys. initViews reads sentences, recordView and handler set here, so this has to run
        // first.
        bundle = getIntent().getExtras();
        sentences = (List<AudioItem>) bundle.getSerializable("voice");
        passId = bundle.getString("pid");
        resourceId = bundle.getString("rid");
        passName = bundle.getString("pName");
        genduStatus = bundle.getString("gendu");

        recordView = new ReadPassingHolder();

        bannerAdapter = new MZHolderCreator<ReadPassingHolder>() {
            @Override
            public ReadPassingHolder createViewHolder() {
                // Returns the one shared recordView, so every page uses the same holder and
                // listener and each change shows only after notifyDataSetChanged.
                return recordView;
            }
        };

        audioController = new AudioPlayer();
        handler = new ReadHandler(this);
        SpeechEvaluatorManager.getInstance().initEvaluator(this);
        // Each prompt player is created once and reused; stopAllPlayers calls prepare after stop
        // so a later start works.
        tryPlayer = MediaPlayer.create(this, R.raw.have_another_try);
        niceTryPlayer = MediaPlayer.create(this, R.raw.nice_try);
        greatPlayer = MediaPlayer.create(this, R.raw.great);
        perfectPlayer = MediaPlayer.create(this, R.raw.perfect);
        diPlayer = MediaPlayer.create(this, R.raw.di);

        // Sized once from the sentence list; the replay paths allocate a fresh scores array of the
        // same size.
        scores = new int[sentences.size()];
        recordUrls = new String[sentences.size()];
        readIds = new HashSet<>();
        // A non-empty gendu extra is parsed as JSON into the id-to-URL map; if parsing yields null
        // an empty map is used instead.
        if (!TextUtils.isEmpty(genduStatus)) {
            voiceUrls = GsonHelper.getInstance().fromJson(genduStatus, HashMap.class);
        }
        if (voiceUrls == null) {
            voiceUrls = new HashMap<>();
        }
        // Needed for the EnabledFlag, IntHolder and ContextIndex subscribers; onDestroy
        // unregisters.
        EventBus.getDefault().register(this);

        createLoadingDialog(R.style.LoadingDialog);
        SystemUtils.keepScreenOn(this);
    }

    @Override
    protected void initListeners() {
        super.initListeners();
        findViewById(R.id.id_activity_read_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // In mode 1 before the finish screen shows, back asks for confirmation instead of
                // closing; onBackPressed applies the same rule.
                if (mode == 1 && finishLayout.getVisibility() != View.VISIBLE) {
                    showExitDialog();
                } else {
                    finish();
                }
            }
        });

        bannerView.addPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int i, float v, int i1) {
                // Pauses sentence audio in the middle of a swipe: |v - 0.5| <= 0.3 means an offset
                // from 0.2 to 0.8, e.g. v = 0.25 gives 0.25 and pauses, v = 0.1 gives 0.4 and does
                // not.
                double tmp = Math.abs(v - 0.5);
                if (tmp <= 0.3 && audioController != null && audioController.isPlaying()) {
                    Logger.debug("xjxjx", "pause abs " + tmp);
                    audioController.pause(false);
                }
            }

            @Override
            public void onPageSelected(final int i) {
                Logger.debug("xjxjx", "select " + i);
                // currentIndex follows the pager; every per-page array and queued message reads
                // it.
                currentIndex = i;
                indicator.setText((i + 1) + "/" + sentences.size());

                if (audioController.isPlaying()) {
                    audioController.stop();
                }

                if (mode == 0 || mode == 2) {
                    // Modes 0 and 2 drop any queued step and replay the newly selected page after
                    // one second.
                    handler.removeCallbacksAndMessages(null);
                    handler.sendEmptyMessageDelayed(0, delayMillis);
                } else if (mode == 1) {
                    try {
                        // In mode 1 the prompts, queued steps and any recording are stopped and
                        // the retry count reset; the play message is sent after stopAllPlayers
                        // because that call clears the queue.
                        stopAllPlayers();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                    stopRecognition();
                    retryCount = 0;
                    handler.sendEmptyMessageDelayed(0, delayMillis);

                    // In mode 1 the user cannot swipe past a page that has not been scored.
                    // onResult and the give-up path raise maxReadIndex to unlock the next page.
                    if (maxReadIndex <= currentIndex) {
                        bannerView.getViewPager().setScanScroll(false);
                    } else if (maxReadIndex > currentIndex) {
                        // Example: with maxReadIndex 3, arriving on page 2 keeps swiping enabled,
                        // arriving on page 3 locks it.
                        bannerView.getViewPager().setScanScroll(true);
                    }
                }


                ImageLoader.getInstance().loadImage(ReadPassingActivity.this,
                        sentences.get(currentIndex).getVideoBackground(), coverImage);
            }

            @Override
            public void onPageScrollStateChanged(int i) {

            }
        });

        recordView.setListener(new ReadPassingHolder.ReadPassingListener() {
            @Override
            public void onTextSelected(String text) {

            }

            @Override
            public void onScoreClick(int index) {
                // Ignored while a prompt sound plays or when DateUtils.allowCall() returns false.
                // Otherwise sentence audio and prompts stop and the page's local recording plays.
                if (isAudioPlaying() || !DateUtils.allowCall()) {
                    return;
                }

                Logger.debug("xjxjx", "record Play");
                if (audioController.isPlaying()) {
                    audioController.stop();
                }
                try {
                    stopAllPlayers();
                } catch (IOException e) {
                    e.printStackTrace();
                }
                audioController.play(recordUrls[index]);
            }

            @Override
            public void onPlayClick(int index, boolean isTouched) {
                // isTouched true cancels the evaluator, stops prompts and queued steps and replays
                // the current sentence after one second; false stops sentence audio and returns
                // the holder to idle, state -1.
                if (isAudioPlaying()) {
                    return;
                }

                Logger.debug("xjxjx", "player start " + isTouched);
                if (isTouched) {
                    SpeechEvaluatorManager.getInstance().cancel();
                    try {
                        stopAllPlayers();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }

                    handler.sendEmptyMessageDelayed(0, delayMillis);
                } else {
                    audioController.stop();
                    updateRecordState(-1);
                }
            }

            @Override
            public void onYiBound(ImageView yiSelector, final int position) {
                yiSelector.setOnTouchListener(new View.OnTouchListener() {
                    @Override
                    public boolean onTouch(View v, MotionEvent event) {
                        // While pressed, the selector holds a queued auto-advance: ACTION_DOWN
                        // removes a pending nextWhat or finishWhat and remembers it, and ACTION_UP
                        // or ACTION_CANCEL re-sends it after 200 ms. With nothing queued on press,
                        // release sends nothing unless onPlayCompleted set pendingAction
                        // meanwhile.
                        if (event.getAction() == MotionEvent.ACTION_DOWN) {
                            pendingAction = 0;
                            touching = true;
                            if (handler.hasMessages(nextWhat)) {
                                pendingAction = nextWhat;
                                handler.removeMessages(nextWhat);
                            } else if (handler.hasMessages(finishWhat)) {
                                pendingAction = finishWhat;
                                handler.removeMessages(finishWhat);
                            }

                            // Highlights the touched position; -1 on release clears the highlight,
                            // and each change redraws the pages.
                            recordView.setSelectedIndex(position);
                        } else if (event.getAction() == MotionEvent.ACTION_UP || event.getAction() == MotionEvent.ACTION_CANCEL) {
                            touching = false;
                            if (pendingAction == nextWhat) {
                                handler.sendEmptyMessageDelayed(nextWhat, delayMillis / 5);
                            } else if (pendingAction == finishWhat) {
                                handler.sendEmptyMessageDelayed(finishWhat, delayMillis / 5);
                            }
                            pendingAction = 0;
                            recordView.setSelectedIndex(-1);
                        }
                        Logger.debug("xjxjx", "event " + event.getAction() + " -- " + pendingAction);

                        bannerView.getAdapter().notifyDataSetChanged();
                        // Returning true consumes ACTION_DOWN, which is what lets the later UP and
                        // CANCEL events reach this listener.
                        return true;
                    }
                });
            }

            @Override
            public void onRecordClick(int index, boolean isTouched) {
                // Same guards as onScoreClick. Sentence audio and prompts stop either way, and
                // recording starts only for isTouched true; startRecognition itself refuses while
                // paused.
                if (isAudioPlaying() || !DateUtils.allowCall()) {
                    return;
                }

                Logger.debug("xjxjx", "mDiff record " + isTouched);
                if (audioController.isPlaying()) {
                    audioController.stop();
                }
                try {
                    stopAllPlayers();
                } catch (IOException e) {
                    e.printStackTrace();
                }
                if (isTouched) {
                    startRecognition();
                    AnalyticsEvents.logGuanQiaRecord(ReadPassingActivity.this, "阅读闯关-start");
                }
            }

            @Override
            public void onTextSelectionEnded(String text) {
                if (isAudioPlaying()) {
                    return;
                }

                // Pauses reading, then queues a resultWhat message carrying the selected text
                // under the key query; ReadHandler runs the lookup and resumes when the result
                // popup closes or the lookup fails.
                pauseReading(false);

                translating = false;
                showLoadingDialog(true);
                Message message = Message.obtain();
                message.what = resultWhat;
                Bundle bundle = new Bundle();
                bundle.putString("query", text);
                message.setData(bundle);
                handler.sendMessage(message);
                Logger.debug("translat", "start " + text);
            }
        });


        recordWave.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Tapping the running wave ends the recording early by stopping prompts, queued
                // steps and the evaluator. Ignored when the wave is not running.
                if (!recordWave.isRunning() || !DateUtils.allowCall()) {
                    return;
                }

                Logger.debug("xjxjx", "mDiff record ");
                try {
                    stopAllPlayers();
                } catch (IOException e) {
                    e.printStackTrace();
                }
                stopRecognition();

                AnalyticsEvents.logGuanQiaRecord(ReadPassingActivity.this, "阅读闯关-stop");
            }
        });

        menuButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                showMenuPopup();
            }
        });

        audioController.setPlayerCallback(new AudioPlayer.PlayerCallback() {
            @Override
            public void onPlaybackCompleted(int type) {
                Logger.debug("xjxjx", "player done");
                // Completions are ignored while the evaluator is speaking. Type 0 goes through
                // onPlayCompleted, which applies the mode rules; type 1 advances or finishes
                // directly.
                if (SpeechEvaluatorManager.getInstance().isSpeaking()) {
                    return;
                }
                if (type == 0) {
                    ReadPassingActivity.this.onPlayCompleted();
                } else if (type == 1) {
                    playNextSentence();
                }
            }
        });

        replayButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Mode 0 replay shows the pager again and returns to page 0; leaving the last page
                // fires onPageSelected, which queues playback.
                if (mode == 0) {
                    indicator.setVisibility(View.VISIBLE);
                    menuButton.setVisibility(View.VISIBLE);
                    bannerView.setVisibility(View.VISIBLE);
                    finishLayout.setVisibility(View.GONE);
                    bannerView.getViewPager().setCurrentItem(0);
                    AnalyticsEvents.logGuanQiaReplay(ReadPassingActivity.this, "阅读闯关");
                } else if (mode == 1) {
                    // Mode 1 replay clears scores, result texts, uploaded URLs and the unlock
                    // index, locks swiping and resets the holder to state 0 before returning to
                    // page 0.
                    indicator.setVisibility(View.VISIBLE);
                    starsText.setVisibility(View.VISIBLE);
                    starsText.setText("0");

                    scores = new int[sentences.size()];
                    for (int i = 0; i < sentences.size(); i++) {
                        sentences.get(i).setResultText("");
                    }
                    mode = 1;
                    voiceUrls.clear();
                    maxReadIndex = 0;

                    bannerView.getViewPager().setScanScroll(false);

                    recordView.setPlayState(0);
                    bannerView.getAdapter().notifyDataSetChanged();
                    bannerView.getViewPager().setCurrentItem(0);
                    bannerView.setVisibility(View.VISIBLE);
                    finishLayout.setVisibility(View.GONE);
                    AnalyticsEvents.logGuanQiaAgain(ReadPassingActivity.this, "阅读闯关");
                }
            }
        });

        readButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // From mode 0 this enters recording mode with an empty URL map. The countdown
                // popup also ends here, through performClick.
                if (mode == 0) {
                    starsText.setVisibility(View.VISIBLE);
                    mode = 1;
                    voiceUrls.clear();
                    maxReadIndex = 0;

                    bannerView.getViewPager().setScanScroll(false);

                    recordView.setPlayState(0);
                } else if (mode == 1) {
                    // Moving from mode 1 to playback of the recordings needs credentials; without
                    // them the login screen opens and the mode stays unchanged.
                    if (!UserManager.getInstance().hasCredentials()) {
                        LoginActivity.start(true, "阅读闯关");
                        return;
                    } else {
                        mode = 2;

                        bannerView.getViewPager().setScanScroll(true);

                        share2Button.setVisibility(View.VISIBLE);
                        menuButton.setVisibility(View.VISIBLE);
                        recordView.setPlayState(-1);
                        AnalyticsEvents.logGuanQiaOpus(ReadPassingActivity.this, "阅读闯关-完成页");
                    }

                }

                // Shared by both branches: show the pager, hand the mode to the holder, redraw and
                // return to page 0.
                indicator.setVisibility(View.VISIBLE);
                bannerView.setVisibility(View.VISIBLE);
                recordView.setMode(mode);
                bannerView.getAdapter().notifyDataSetChanged();
                bannerView.getViewPager().setCurrentItem(0);
                finishLayout.setVisibility(View.GONE);

            }
        });

        shareButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (UserManager.getInstance().hasCredentials()) {
                    // sharePending marks that the next IntHolder event reports this share; without
                    // credentials the login screen opens instead.
                    sharePending = true;
                    SharePopup.showShareLink(ReadPassingActivity.this, rootLayout, getShareUrl(),
                            UserManager.getInstance().getName() + "宝贝在牙牙双语" + passName + "关卡挑战中解锁新技能，一起加入启蒙挑战吧！", "");
                } else LoginActivity.start(false, "阅读闯关");
            }
        });

        share2Button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (UserManager.getInstance().hasCredentials()) {
                    // Same as the finish-screen share, but reading is paused first because this
                    // button is shown over the pager in mode 2.
                    pauseReading(false);
                    sharePending = true;
                    SharePopup.showShareLink(ReadPassingActivity.this, rootLayout, getShareUrl(),
                            UserManager.getInstance().getName() + "宝贝在牙牙双语" + passName + "关卡挑战中解锁新技能，一起加入启蒙挑战吧！", "");
                } else LoginActivity.start(false, "阅读闯关");
            }
        });

        diPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
            @Override
            public void onCompletion(MediaPlayer mp) {
                // Each di completion queues recogWhat, so recording starts as soon as the prompt
                // ends; the handler skips it while paused.
                Logger.debug("xjxjx", "playDi done " + mode);
                handler.sendEmptyMessage(recogWhat);
            }
        });
        tryPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
            @Override
            public void onCompletion(MediaPlayer mp) {
                Logger.debug("xjxjx", "player0  done ");
                // After the try-again prompt, and only when not paused, tryWhat runs 500 ms later;
                // it plays di, whose completion starts a new recording.
                if (pauseState == 0) {
                    handler.sendEmptyMessageDelayed(tryWhat, delayMillis / 2);
                }
            }
        });


        SpeechEvaluatorManager.getInstance().setCallback(new SpeechEvaluatorManager.RecognitionCallback() {
            @Override
            public void onSpeechEnd() {
                // End of speech returns the holder to idle unless reading is paused or the holder
                // is already idle.
                if (pauseState == 0 && recordView.getPlayState() != -1) {
                    updateRecordState(-1);
                }
            }

            @Override
            public void onResult(ReadChapter result, String file) {
                // Results arriving while paused are dropped; for state 2, resumeFromPause later
                // starts a new recording.
                if (pauseState != 0) {
                    return;
                }
                AudioItem item = sentences.get(currentIndex);
                item.setEvaluation(item.buildEvaluation(item.getEnText(), result));

                // Score bands: 0 gives 0 stars, 1 to 60 gives 1, 61 to 80 gives 2, 81 to 100 gives
                // 3; e.g. 75 plays the great sound and stores 2. A score outside 0 to 100 stores
                // 0, plays no sound and still shows the popup with +0.
                int score = 0;
                if (item.getScore() == 0) {
                    // tryPlayer's completion listener queues the "di" prompt and another
                    // recording. No score popup is shown, so the page does not advance.
                    tryPlayer.start();
                    score = 0;
                } else if (item.getScore() > 0 && item.getScore() <= 60) {
                    niceTryPlayer.start();
                    score = 1;
                } else if (item.getScore() > 60 && item.getScore() <= 80) {
                    greatPlayer.start();
                    score = 2;
                } else if (item.getScore() > 80 && item.getScore() <= 100) {
                    perfectPlayer.start();
                    score = 3;
                }
                scores[currentIndex] = score;
                // The local audio path is kept for onScoreClick. The uploaded URL lands in
                // voiceUrls only if the upload succeeds.
                recordUrls[currentIndex] = SpeechEvaluatorManager.getInstance().getAudioPath();

                // The upload is keyed by sentence id, so a successful upload of a re-read sentence
                // replaces that sentence's entry.
                uploadVoice(item.getId(), SpeechEvaluatorManager.getInstance().getAudioPath());

                updateRecordState(-1);
                // The popup's fenWhat message, two seconds later, adds the stars to the total and
                // advances; a zero score instead loops back through tryPlayer.
                if (item.getScore() != 0) {
                    showScorePopup(scores[currentIndex]);
                }
                // The next page is unlocked even after a zero score.
                maxReadIndex = currentIndex + 1;
                retryCount = 0;
            }

            @Override
            public void onEvaluatorError(int errorCode) {
                // Codes 20006 and 10118, and errors while paused, change nothing. Otherwise the
                // first two errors on a sentence replay the try prompt (retryCount 0 to 1, then 1
                // to 2), and the third gives up: the item gets an evaluation built from a null
                // result, the popup shows the page's stored score and the next page unlocks.
                if (errorCode != 20006 && errorCode != 10118 && pauseState == 0) {
                    if (retryCount < 2) {
                        tryPlayer.start();
                        retryCount++;
                    } else {
                        AudioItem item = sentences.get(currentIndex);
                        item.setEvaluation(item.buildEvaluation(item.getEnText(), (ReadChapter) null));

                        retryCount = 0;
                        showScorePopup(scores[currentIndex]);

                        // Recording this fixed URL keeps one voiceUrls entry per sentence in the
                        // posted result.
                        voiceUrls.put(sentences.get(currentIndex).getId(), defaultVoiceUrl);
                        maxReadIndex = currentIndex + 1;
                    }
                    updateRecordState(-1);
                }
            }
        });
    }

    @Override
    public void onBackPressed() {
        // Back is swallowed while the countdown popup shows, so the screen cannot be closed during
        // the countdown.
        if (timerPopup != null && timerPopup.isShowing()) {
            return;
        }
        if (mode == 1 && finishLayout.getVisibility() != View.VISIBLE) {
            showExitDialog();
            return;
        }
        super.onBackPressed();
    }

    /**
     * Counts consecutive evaluator errors on the current sentence. It is reset on a result, on
     * giving up and on a page change.
     */
    private int retryCount = 0;

    private void playTimerAnimation(float sharp) {
        // Pulses the countdown background over 800 ms (scale 1, 1.5, 1, 1.3, 1), then queues the
        // next countdown step: sharp 3 leads to 2.5 and 2 to 1.5 after 200 ms, 1 leads to 0 after
        // 500 ms, and any other value queues nothing.
        scaleAnimator = null;
        scaleAnimator = new AnimatorSet();
        ObjectAnimator anim1 = ObjectAnimator.ofFloat(timerBg, "scaleX", new float[]{1f, 1.5f, 1f, 1.3f, 1f});
        ObjectAnimator anim2 = ObjectAnimator.ofFloat(timerBg, "scaleY", new float[]{1f, 1.5f, 1f, 1.3f, 1f});
        scaleAnimator.playTogether(anim1, anim2);
        scaleAnimator.setDuration(800);
        scaleAnimator.setInterpolator(new AccelerateInterpolator());
        scaleAnimator.start();
        // The listener is added after start; the animation runs over later frames, so its end is
        // still reported.
        scaleAnimator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                Message message = Message.obtain();
                message.what = timerDoneWhat;
                if (sharp == 3) {
                    message.obj = 2.5f;
                    handler.sendMessageDelayed(message, delayMillis / 5);
                } else if (sharp == 2) {
                    message.obj = 1.5f;
                    handler.sendMessageDelayed(message, delayMillis / 5);
                } else if (sharp == 1) {
                    message.obj = 0f;
                    handler.sendMessageDelayed(message, delayMillis / 2);
                }
            }
        });
    }

    /**
     * Runs only with credentials. The voiceUrls entry is keyed by the sentence id and is added
     * only from the success callback; success and failure each end one count in uploading.
     */
    private void uploadVoice(final String key, String path) {
        if (UserManager.getInstance().hasCredentials()) {
            // The counter is raised before the upload begins, so a uploadResult call in between
            // already sees this recording as pending.
            uploading++;
            OssManager.getInstance(this).upload(OssManager.buildVoiceKey(key, OssManager.wavExtension),
                    path, OssManager.createUploadCallback(new OssManager.UploadCallback() {
                        @Override
                        public void onUploaded(String result) {
                            Logger.debug("xjxjx", " address:" + result);
                            voiceUrls.put(key, result);
                            uploading--;
                        }
                    }).addCallbacks(null, new Runnable() {
                        @Override
                        public void run() {
                            uploading--;
                        }
                    }), null);
        }
    }

    private void updateRecordState(int newState) {
        // Holder states used here: 1 recording, 0 sentence playing, -1 idle. Entering 1 redraws
        // the pages and shows the wave 100 ms later through timerWhat; any other state hides the
        // wave at once.
        if (newState == 1) {
            recordView.setPlayState(newState);
            bannerView.getAdapter().notifyDataSetChanged();

            handler.sendEmptyMessageDelayed(timerWhat, 100);
        } else {
            recordWave.stopAnim();
            recordWave.setVisibility(View.INVISIBLE);
            recordView.setPlayState(newState);
            bannerView.getAdapter().notifyDataSetChanged();
        }
    }


    private void pauseReading(boolean skipResume) {
        // pauseState records what was interrupted so resumeFromPause can continue it
        if (audioController.isPlaying()) {
            pauseState = 1;

            audioController.pause(skipResume);
            recordView.setPlayState(-1);
            bannerView.getAdapter().notifyDataSetChanged();
        } else if (mode == 1) {
            // In mode 1 this order decides the resume step: a live recording or di gives 2 (record
            // again), the try prompt 4 (replay the sentence), a star sound 3 and a queued score
            // message 5 (both add the score and advance).
            if (recordView.getPlayState() == 1) {
                pauseState = 2;
                stopRecognition();
            } else if (tryPlayer.isPlaying()) {
                pauseState = 4;
            } else if (niceTryPlayer.isPlaying()) {
                pauseState = 3;
            } else if (greatPlayer.isPlaying()) {
                pauseState = 3;
            } else if (perfectPlayer.isPlaying()) {
                pauseState = 3;
            } else if (handler.hasMessages(fenWhat)) {
                pauseState = 5;
            } else if (diPlayer.isPlaying()) {
                pauseState = 2;
            }
        } else if (handler.hasMessages(nextWhat) || handler.hasMessages(finishWhat)) {
            pauseState = 5;
        }
        try {
            stopAllPlayers();
        } catch (IOException e) {
            e.printStackTrace();
        }
        Logger.debug("xjxjx", "exitPause " + pauseState);
    }

    private void showScorePopup(final int which) {
        // Only one score popup is kept; a showing one is dismissed first. The text reads +which,
        // e.g. +2, and the fenWhat queued when its view is ready closes it two seconds later and
        // moves on.
        if (scorePopup != null && scorePopup.isShowing()) {
            scorePopup.dismiss();
        }

        scorePopup = new ConfigurablePopup.Builder(this)
                .setLayoutId(R.layout.popup_read_fen)
                .setSize(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT)
                .setBackgroundAlpha(1f)
                .setViewCallback(new ConfigurablePopup.PopupViewCallback() {
                    @Override
                    public void onViewReady(View view, int index) {
                        TextView tv = (TextView) view.findViewById(R.id.id_popup_fen_tv);
                        tv.setText("+" + which);
                        handler.sendEmptyMessageDelayed(fenWhat, 2 * delayMillis);
                    }
                })
                .setAnimationStyle(R.style.PopAnimAlpha)
                .setOutsideTouchable(false)
                .create();
        // Centred under starsText: the x offset is half its width minus half the popup width, e.g.
        // 100 and 60 give 20.
        scorePopup.showAsDropDown(starsText, starsText.getWidth() / 2 - scorePopup.getWidth() / 2, 0);
    }

    private void onPlayCompleted() {
        Logger.debug("xjxjx", "playCompletion " + mode + " -- " + pauseState);
        // Modes 0 and 2 advance unless the menu popup is showing. With a finger on a selector, the
        // advance just queued is dropped again; pendingAction, set by playNextSentence, makes
        // ACTION_UP re-send it after 200 ms.
        if (mode == 0 || mode == 2) {
            if ((menuPopup != null && !menuPopup.isShowing()) || menuPopup == null) {
                playNextSentence();

                if (touching) {
                    handler.removeCallbacksAndMessages(null);
                }
            }
        } else if (mode == 1) {
            if (pauseState != 0) {
                return;
            }

            // In mode 1, when not paused, playback completion leads to tryWhat 500 ms later, which
            // sounds di and starts recording.
            handler.sendEmptyMessageDelayed(tryWhat, delayMillis / 2);
        }
    }

    private void playNextSentence() {
        // Not on the last page: advance after one second. On the last page: lock swiping and
        // finish after one second. pendingAction takes 1 or 2, matching nextWhat and finishWhat.
        if (currentIndex < sentences.size() - 1) {
            pendingAction = 1;
            handler.sendEmptyMessageDelayed(nextWhat, delayMillis);
        } else if (currentIndex == sentences.size() - 1) {
            pendingAction = 2;
            bannerView.getViewPager().setScanScroll(false);
            handler.sendEmptyMessageDelayed(finishWhat, delayMillis);
        }
    }

    private void startRecognition() {
        // Refused while paused. Sets the holder to recording and evaluates the page's English text
        // under an id of yd + sentence id + page index, e.g. id 42 on page 3 gives yd423.
        if (pauseState != 0) {
            return;
        }
        Logger.debug("xjxjx", "start recog ");
        updateRecordState(1);
        recogId = "yd" + sentences.get(currentIndex).getId() + currentIndex;
        SpeechEvaluatorManager.getInstance().start(this, sentences.get(currentIndex).getEnText(), recogId, "read_sentence");
    }

    private void stopRecognition() {
        Logger.debug("xjxjx", "stop recog ");

        // The holder and wave are reset before the evaluator is stopped.
        updateRecordState(-1);
        SpeechEvaluatorManager.getInstance().stop();
    }

    private void updateScoreAndNext() {
        // Recomputes the total from every page rather than adding one score, so a re-read page
        // counts once: scores 3, 0, 2 give 5. Then advances after one second or, on the last page,
        // locks swiping and queues finish.
        totalScore = 0;
        for (int fen : scores) {
            if (fen > 0) {
                totalScore = totalScore + fen;
            }
        }

        starsText.setText(String.valueOf(totalScore));

        if (currentIndex < sentences.size() - 1) {
            handler.sendEmptyMessageDelayed(nextWhat, delayMillis);
        } else if (currentIndex == sentences.size() - 1) {
            bannerView.getViewPager().setScanScroll(false);
            handler.sendEmptyMessageDelayed(finishWhat, delayMillis);
        }

    }

    private void showMenuPopup() {
        menuPopup = new ConfigurablePopup.Builder(this)
                .setSize(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT)
                .setBackgroundAlpha(0.2f)
                .setLayoutId(R.layout.popup_read_menu)
                .setViewCallback(new ConfigurablePopup.PopupViewCallback() {
                    @Override
                    public void onViewReady(View view, int index) {
                        TextView tv1 = (TextView) view.findViewById(R.id.id_read_popup_goon);
                        TextView tv2 = (TextView) view.findViewById(R.id.id_read_popup_read);
                        TextView tv3 = (TextView) view.findViewById(R.id.id_read_popup_readed);
                        // Continue resumes sentence audio; when resume reports nothing to resume,
                        // it treats playback as complete so the sequence still moves on.
                        tv1.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                menuPopup.dismiss();
                                if (!audioController.resume()) {
                                    onPlayCompleted();
                                }
                            }
                        });
                        // Restarts mode 1 from page 0. If the pager is already on page 0 no page
                        // change fires, so the play message is queued directly.
                        tv2.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                mode = 1;
                                scores = new int[sentences.size()];
                                starsText.setText("0");
                                voiceUrls.clear();
                                maxReadIndex = 0;

                                bannerView.getViewPager().setScanScroll(false);

                                starsText.setVisibility(View.VISIBLE);
                                menuButton.setVisibility(View.GONE);
                                share2Button.setVisibility(View.GONE);
                                recordView.setMode(mode);

                                bannerView.getAdapter().notifyDataSetChanged();
                                if (bannerView.getViewPager().getCurrentItem() != 0) {
                                    bannerView.getViewPager().setCurrentItem(0);
                                } else {
                                    handler.sendEmptyMessageDelayed(0, delayMillis);
                                }
                                menuPopup.dismiss();
                            }
                        });

                        // The third option, playing the recordings, is hidden in mode 2 and
                        // enabled only when genduStatus is non-empty: the gendu extra was passed
                        // or uploadResult has posted a result.
                        if (mode == 2) {
                            tv3.setVisibility(View.GONE);
                        } else {
                            tv3.setVisibility(View.VISIBLE);

                            if (!TextUtils.isEmpty(genduStatus)) {
                                tv3.setEnabled(true);
                                tv3.setBackgroundResource(R.drawable.corner_solid_btn_blue_bg_2);
                            } else {
                                tv3.setEnabled(false);
                                tv3.setBackgroundResource(R.drawable.corner_solid_btn_gray_bg_3);
                            }
                            tv3.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View view) {
                                    // Switching to mode 2 frees swiping and plays voiceUrls
                                    // entries from page 0, queuing play directly when already
                                    // there.
                                    mode = 2;

                                    bannerView.getViewPager().setScanScroll(true);

                                    menuButton.setVisibility(View.VISIBLE);
                                    share2Button.setVisibility(View.VISIBLE);
                                    recordView.setMode(mode);
                                    updateRecordState(-1);
                                    if (bannerView.getViewPager().getCurrentItem() != 0) {
                                        bannerView.getViewPager().setCurrentItem(0);
                                    } else {
                                        handler.sendEmptyMessageDelayed(0, delayMillis);
                                    }
                                    AnalyticsEvents.logGuanQiaOpus(ReadPassingActivity.this, "阅读闯关-右上角");
                                    menuPopup.dismiss();
                                }
                            });
                        }

                    }
                })
                .setOutsideTouchable(false)
                .create();
        menuPopup.showAtLocation(rootLayout,
                Gravity.CENTER, 0, 0);

        // Opening the menu pauses sentence audio and clears every queued step, so nothing advances
        // behind it.
        audioController.pause(false);
        handler.removeCallbacksAndMessages(null);
    }

    private void showEndPopup() {
        // Reuses the menu layout and the menuPopup field with relabelled buttons for the end of
        // mode 2: the first replays recordings from page 0 with swiping free, the second restarts
        // mode 1, the third closes the screen. Being stored in menuPopup, it also stops
        // onPlayCompleted from advancing while it shows.
        menuPopup = new ConfigurablePopup.Builder(this)
                .setSize(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT)
                .setBackgroundAlpha(0.2f)
                .setLayoutId(R.layout.popup_read_menu)
                .setViewCallback(new ConfigurablePopup.PopupViewCallback() {
                    @Override
                    public void onViewReady(View view, int index) {
                        TextView tv1 = (TextView) view.findViewById(R.id.id_read_popup_goon);
                        TextView tv2 = (TextView) view.findViewById(R.id.id_read_popup_read);
                        TextView tv3 = (TextView) view.findViewById(R.id.id_read_popup_readed);

                        tv1.setText("跟读作品");
                        tv3.setText("退出");

                        tv1.setBackgroundResource(R.drawable.corner_solid_btn_blue_bg_2);
                        tv3.setBackgroundResource(R.drawable.corner_solid_btn_pink_bg_2);

                        tv2.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                mode = 1;
                                scores = new int[sentences.size()];
                                starsText.setText("0");
                                voiceUrls.clear();
                                maxReadIndex = 0;

                                bannerView.getViewPager().setScanScroll(false);

                                starsText.setVisibility(View.VISIBLE);
                                menuButton.setVisibility(View.GONE);
                                share2Button.setVisibility(View.GONE);
                                recordView.setMode(mode);
                                if (bannerView.getViewPager().getCurrentItem() != 0) {
                                    bannerView.getViewPager().setCurrentItem(0);
                                } else {
                                    handler.sendEmptyMessageDelayed(0, delayMillis);
                                }
                                menuPopup.dismiss();
                            }
                        });
                        tv1.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                bannerView.getViewPager().setScanScroll(true);
                                bannerView.getViewPager().setCurrentItem(0);
                                menuPopup.dismiss();
                            }
                        });
                        tv3.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                menuPopup.dismiss();
                                finish();
                            }
                        });
                    }
                })
                .setOutsideTouchable(false)
                .create();
        menuPopup.showAtLocation(rootLayout,
                Gravity.CENTER, 0, 0);
    }


    private void showExitDialog() {
        // Not shown while a prompt sound plays. The dialog is shown, then reading paused; either
        // button dismisses it, and the dismiss listener resumes.
        if (isAudioPlaying()) {
            return;
        }
        textDialog = new ConfigurablePopup.Builder(this)
                .setLayoutId(R.layout.popup_text_dialog)
                .setSize(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT)
                .setBackgroundAlpha(0.2f)
                .setViewCallback(new ConfigurablePopup.PopupViewCallback() {
                    @Override
                    public void onViewReady(View view, int index) {
                        TextView tv1 = (TextView) view.findViewById(R.id.id_text_popup_tv);
                        TextView tv2 = (TextView) view.findViewById(R.id.id_text_popup_enter);
                        TextView tv3 = (TextView) view.findViewById(R.id.id_text_popup_cancel);
                        tv1.setText("闯关还未完成，确定离开？");
                        tv2.setText("取消");
                        tv3.setText("退出");

                        tv2.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                textDialog.dismiss();
                            }
                        });
                        tv3.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                // Clearing pauseState first makes the dismiss listener's
                                // resumeFromPause do nothing while the activity finishes.
                                pauseState = 0;
                                textDialog.dismiss();
                                finish();
                            }
                        });
                    }
                })
                .setOutsideTouchable(false)
                .create();
        textDialog.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                resumeFromPause();
            }
        });
        textDialog.showAtLocation(rootLayout, Gravity.CENTER, 0, 0);
        pauseReading(false);
    }

    public static void start(boolean replace, String pid, String pName, String rid, List<AudioItem> data, String gendu) {
        // Packs the launch extras that initAfterCreate reads back under the same keys. data must
        // be Serializable at run time or the cast throws ClassCastException.
        Bundle bundle = new Bundle();
        bundle.putString("pid", pid);
        bundle.putString("pName", pName);
        bundle.putString("rid", rid);
        bundle.putString("gendu", gendu);
        bundle.putSerializable("voice", (Serializable) data);
        ActivityLauncher.getInstance().startActivity(ReadPassingActivity.class, replace, bundle);
    }

    private void resumeFromPause() {
        Logger.debug("xjxjx", "exitResume " + pauseState);
        // pauseState is cleared before acting, because the handler ignores playback messages while
        // it is non-zero. 1 resumes sentence audio (holder to 0) or runs onPlayCompleted when
        // nothing resumes; 2 starts recording after 100 ms; 3 and 5 add scores and advance; 4
        // replays the sentence after one second.
        if (pauseState == 0) {
            return;
        }
        int temp = pauseState;
        pauseState = 0;
        if (temp == 1) {
            if (!audioController.resume()) {
                onPlayCompleted();
            } else {
                recordView.setPlayState(0);
                bannerView.getAdapter().notifyDataSetChanged();
            }
        } else if (temp == 2) {
            handler.sendEmptyMessageDelayed(recogWhat, 100);
        } else if (temp == 3 || temp == 5) {
            updateScoreAndNext();
        } else if (temp == 4) {
            handler.sendEmptyMessageDelayed(0, delayMillis);
        }
    }

    private boolean isAudioPlaying() {
        // True while any of the five prompt sounds plays; sentence audio does not count. Input
        // handlers return early on it.
        return diPlayer.isPlaying() || tryPlayer.isPlaying()
                || niceTryPlayer.isPlaying() || greatPlayer.isPlaying()
                || perfectPlayer.isPlaying();
    }

    private void stopAllPlayers() throws IOException {
        // A queued fenWhat means the score popup is up, so it is closed with the queue. Every
        // message is removed except a pending upload poll (translateWhat), which is re-queued for
        // 200 ms so uploadResult keeps polling.
        if (handler.hasMessages(fenWhat)) {
            scorePopup.dismiss();
        }

        boolean shouldSendMessage = handler.hasMessages(translateWhat);
        handler.removeCallbacksAndMessages(null);
        if (shouldSendMessage) {
            handler.sendEmptyMessageDelayed(translateWhat, delayMillis / 5);
        }

        // Only the first playing prompt in this order is stopped; prepare after stop readies it
        // for the next start.
        if (tryPlayer.isPlaying()) {
            tryPlayer.stop();
            tryPlayer.prepare();
        } else if (niceTryPlayer.isPlaying()) {
            niceTryPlayer.stop();
            niceTryPlayer.prepare();
        } else if (greatPlayer.isPlaying()) {
            greatPlayer.stop();
            greatPlayer.prepare();
        } else if (perfectPlayer.isPlaying()) {
            perfectPlayer.stop();
            perfectPlayer.prepare();
        } else if (diPlayer.isPlaying()) {
            diPlayer.stop();
            diPlayer.prepare();
        }
    }


    private void showTimerPopup() {
        // Starts the mode 0 countdown: 3 after 200 ms animates, 2.5 swaps in the 2 image, 2
        // animates, 1.5 swaps in the 1 image, 1 animates, and 0 closes the popup and clicks
        // readButton, entering mode 1.
        timerPopup = new ConfigurablePopup.Builder(this)
                .setLayoutId(R.layout.popup_countdown_timer)
                .setSize(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT)
                .setBackgroundAlpha(0.2f)
                .setViewCallback(new ConfigurablePopup.PopupViewCallback() {
                    @Override
                    public void onViewReady(View view, int index) {
                        timerBg = (ImageView) view.findViewById(R.id.id_timer_popup_bg);
                        timerNum = (ImageView) view.findViewById(R.id.id_timer_popup_numb);
                    }
                })
                .setOutsideTouchable(false)
                .create();
        timerPopup.showAtLocation(rootLayout, Gravity.CENTER, 0, 0);
        Message message = Message.obtain();
        message.what = timerDoneWhat;
        message.obj = 3f;
        handler.sendMessageDelayed(message, delayMillis / 5);
    }

    @Override
    protected void onDestroy() {
        // Queued steps are cleared before the players they would touch are released; afterwards
        // the ids of sentences heard in mode 0 are posted.
        handler.removeCallbacksAndMessages(null);
        SpeechEvaluatorManager.getInstance().release();

        audioController.release();
        audioController = null;

        tryPlayer.release();
        niceTryPlayer.release();
        greatPlayer.release();
        perfectPlayer.release();
        diPlayer.release();

        recordWave.release();

        postAction("mine_action", 4129, 0L, readIds, null, null);

        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        SpeechEvaluatorManager.getInstance().onRequestPermissionsResult(this, requestCode, grantResults);
    }

    @Override
    protected void onPause() {
        // pauseReading records what was running; onResume restarts it through resumeFromPause.
        pauseReading(true);
        super.onPause();
    }

    @Override
    protected void onResume() {
        super.onResume();
        resumeFromPause();
    }

    private String getShareUrl() {
        // The share link combines the current user id and resourceId.
        return "https://www.share-host.example/yyh5/shareread/" + UserManager.getInstance().getUserId()
                + "/" + resourceId + ".html";
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(EnabledFlag enabled) {
        // An enabled EnabledFlag event closes this screen.
        if (enabled != null && enabled.isEnabled()) {
            finish();
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(IntHolder event) {
        if (event == null) {
            return;
        }
        // A zero value after this screen opened a share is logged as a share; any event clears
        // sharePending.
        if (sharePending && event.getValue() == 0) {
            AnalyticsEvents.logGuanQiaShare(this, passName + "-阅读闯关");
        }
        sharePending = false;
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(ContextIndex event) {
        // Only events naming this activity with index 0 resume reading.
        if (event == null || event.getContext() != this) {
            return;
        }

        if (event.getIndex() == 0) {
            resumeFromPause();
        }
    }

    private void uploadResult() {
        if (UserManager.getInstance().hasCredentials()) {
            showLoadingDialog(true);
            // The result is posted only when no recording is still uploading. Uploads finish
            // asynchronously, so until then this re-checks every 200 ms. Entries are keyed by
            // sentence id, so sentences sharing an id have one. Without credentials nothing is
            // posted or retried.
            if (uploading == 0) {
                // A non-empty genduStatus enables the menu's recordings option from now on.
                genduStatus = "hasValue";
                // Posts resourceId, the voiceUrls JSON and the star rating as an int; onBusEvent
                // reacts to the reply.
                postAction("home_action", 12385, 0L,
                        resourceId, GsonHelper.getInstance().toJson(voiceUrls), (int) starBar.getRating());
            } else {
                // translateWhat is the poll message; stopAllPlayers keeps it queued when it clears
                // everything else.
                handler.sendEmptyMessageDelayed(translateWhat, delayMillis / 5);
            }
        }
    }

    /**
     * Holds the activity weakly so queued messages do not keep a finished activity alive; messages
     * arriving after it is collected are dropped.
     */
    static class ReadHandler extends Handler {

        WeakReference<ReadPassingActivity> activity;

        public ReadHandler(ReadPassingActivity context) {
            activity = new WeakReference<>(context);
        }

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            final ReadPassingActivity context = activity.get();
            if (context == null) {
                return;
            }
            // Playback, advance, finish, score, recognition, prompt and wave messages run only
            // when not paused; upload polling, translation and countdown messages run regardless.
            if (context.pauseState == 0) {
                // Message 0 plays the current page: the sentence audio in modes 0 and 1, or in
                // mode 2 the voiceUrls entry for the sentence id. Mode 0 also marks the id as
                // heard.
                if (msg.what == 0) {
                    if (context.recordView.getPlayState() != 0) {
                        context.updateRecordState(0);
                    }
                    if (context.audioController != null) {
                        if (context.mode != 2) {
                            context.audioController.playUrl(context.sentences.get(context.currentIndex).getUrl(), true);

                            if (context.mode == 0) {
                                context.readIds.add(context.sentences.get(context.currentIndex).getId());
                            }
                        } else {
                            context.audioController.playUrl(context.voiceUrls.get(context.sentences.get(context.currentIndex).getId()), true);
                        }
                    }
                } else if (msg.what == context.nextWhat) {
                    // Moving the pager fires onPageSelected, which queues playback of the new
                    // page.
                    context.bannerView.getViewPager().setCurrentItem(context.currentIndex + 1, true);
                } else if (msg.what == context.finishWhat) {
                    // Mode 0 finish hides the menu and starts the countdown into mode 1.
                    if (context.mode == 0) {
                        context.menuButton.setVisibility(View.GONE);
                        context.showTimerPopup();
                    } else if (context.mode == 1) {
                        context.indicator.setVisibility(View.GONE);
                        context.finishLayout.setVisibility(View.VISIBLE);
                        context.bannerView.setVisibility(View.GONE);

                        Drawable drawable1, drawable2;
                        if (context.mode == 0) {
                            context.menuButton.setVisibility(View.GONE);

                            context.shareButton.setVisibility(View.GONE);
                            context.replayButton.setText("重播");
                            context.readButton.setText("跟读");
                            drawable1 = context.getResources().getDrawable(R.drawable.ic_read_replay);
                            drawable2 = context.getResources().getDrawable(R.drawable.ic_read_read);
                            context.tipText.setVisibility(View.VISIBLE);
                            context.starBar.setVisibility(View.GONE);
                            context.greatImage.setImageResource(R.drawable.ic_read_finish);
                        } else {
                            // Mode 1 finish screen: the star rating comes from the share of the
                            // maximum stars, three per page, and the result post then waits for
                            // uploads.
                            context.starsText.setVisibility(View.GONE);

                            context.shareButton.setVisibility(View.VISIBLE);
                            context.replayButton.setText("再来一次");
                            context.readButton.setText("跟读作品");
                            drawable1 = context.getResources().getDrawable(R.drawable.ic_read_again);
                            drawable2 = context.getResources().getDrawable(R.drawable.ic_read_readed);
                            context.tipText.setVisibility(View.GONE);
                            context.starBar.setVisibility(View.VISIBLE);

                            // E.g. 5 pages with a total of 11 give 11 / 15 = 0.73, inside (0.6,
                            // 0.8], so 2 stars; a total of 9 gives 0.6 and 1 star.
                            float val = (float) context.totalScore / (context.scores.length * 3);
                            int score;
                            if (val <= 0.6) {
                                context.greatImage.setImageResource(R.drawable.ic_read_finish_1);
                                score = 1;
                            } else if (val > 0.6 && val <= 0.8) {
                                context.greatImage.setImageResource(R.drawable.ic_read_finish_2);
                                score = 2;
                            } else {
                                context.greatImage.setImageResource(R.drawable.ic_read_finish_3);
                                score = 3;
                            }
                            context.starBar.setRating(score);

                            if (context.mode == 1) {
                                context.createLoadingDialog(R.style.UploadingDialog);
                                context.uploadResult();

                                EventBus.getDefault().post(new ItemState(7, true));
                            }
                        }
                        // Drawables need bounds before setCompoundDrawables, which places them
                        // above the button text.
                        drawable1.setBounds(0, 0, drawable1.getMinimumWidth(), drawable1.getMinimumHeight());
                        context.replayButton.setCompoundDrawables(null, drawable1, null, null);
                        drawable2.setBounds(0, 0, drawable2.getMinimumWidth(), drawable2.getMinimumHeight());
                        context.readButton.setCompoundDrawables(null, drawable2, null, null);

                    } else if (context.mode == 2) {
                        // Mode 2 finish idles the holder and shows the end popup.
                        context.recordView.setPlayState(-1);
                        context.bannerView.getAdapter().notifyDataSetChanged();

                        context.showEndPopup();
                    }

                } else if (msg.what == context.fenWhat) {
                    if (context.scorePopup.isShowing()) {
                        context.scorePopup.dismiss();
                    }
                    context.updateScoreAndNext();
                } else if (msg.what == context.recogWhat) {
                    context.startRecognition();
                } else if (msg.what == context.tryWhat) {
                    // The di prompt is skipped if the evaluator is already speaking.
                    if (!SpeechEvaluatorManager.getInstance().isSpeaking()) {
                        context.diPlayer.start();
                    }
                } else if (msg.what == context.timerWhat) {
                    context.recordWave.setVisibility(View.VISIBLE);
                    context.recordWave.startAnim();
                }
            }
            if (msg.what == context.translateWhat) {
                context.uploadResult();
            } else if (msg.what == context.resultWhat) {
                Bundle data = msg.getData();
                String text = data.getString("query");
                Logger.debug("translat", "ing  " + text);
                //获取Translator实例  
                Translator translator = Translator.getInstance(TranslatePopup.buildTranslateParameters());
                //查询  
                translator.lookup(text, "requestId", new TranslateListener() {
                    @Override
                    public void onError(TranslateErrorCode error, String query) {
                        Logger.debug("Translator", "error:" + error.getCode() + "," + error.toString());
                        context.translating = false;
                        context.dismissLoading();
                        ReadHandler.this.sendEmptyMessage(context.closeWhat);
                        context.resumeFromPause();
                    }

                    @Override
                    public void onResult(Translate result, String query, String translation) {
                        context.translating = true;
                        context.dismissLoading();

                        Bundle res = new Bundle();
                        res.putSerializable("result", result);
                        Message msg = Message.obtain();
                        msg.what = context.errorWhat;
                        msg.setData(res);
                        ReadHandler.this.sendMessage(msg);
                        Logger.debug("translat", "result  " + result);
                    }

                    @Override
                    public void onResult(List<Translate> result, List<String> sourceQuery, List<TranslateErrorCode> error, String requestId) {
                    }
                });

            } else if (msg.what == context.errorWhat) {
                // The translation popup restores reading and immersive mode when it is dismissed.
                Bundle data = msg.getData();
                Translate result = (Translate) data.getSerializable("result");
                TranslatePopup.showTranslateResult(context, context.rootLayout, result);
                ConfigurablePopup translatePopup = TranslatePopup.getPopup();
                if (translatePopup != null) {
                    translatePopup.setOnDismissListener(new PopupWindow.OnDismissListener() {
                        @Override
                        public void onDismiss() {
                            context.resumeFromPause();
                            context.setImmersiveMode();
                        }
                    });
                }
            } else if (msg.what == context.closeWhat) {
                ToastHelper.showToast(context, "查询失败,请稍后再试");
            } else if (msg.what == context.timerDoneWhat) {
                // Countdown step from msg.obj: 3, 2 and 1 animate; 2.5 and 1.5 swap the digit
                // image and queue 2 or 1 after 200 ms; 0 ends it. Exact float matches hold because
                // every value is set from these same literals.
                float sharp = (float) msg.obj;
                if (sharp == 2.5f) {
                    context.timerNum.setImageResource(R.drawable.ic_timer_2);

                    Message message = Message.obtain();
                    message.what = context.timerDoneWhat;
                    message.obj = 2f;
                    sendMessageDelayed(message, context.delayMillis / 5);
                } else if (sharp == 1.5f) {
                    context.timerNum.setImageResource(R.drawable.ic_timer_1);

                    Message message = Message.obtain();
                    message.what = context.timerDoneWhat;
                    message.obj = 1f;
                    sendMessageDelayed(message, context.delayMillis / 5);
                } else if (sharp == 0) {
                    context.timerPopup.dismiss();
                    context.readButton.performClick();
                } else {
                    context.playTimerAnimation(sharp);
                }
            }
        }
    }
}
