/*
 * Runs a parent–child reading contest over a list of audio items shown as banner pages, plus a
 * listening mode and a playback mode for stored recordings. Two Handlers drive it. MainHandler
 * sequences delayed steps: play a page, advance, cue a speaker, tally a score, finish.
 * RecogHandler turns recognizer callbacks into star scores, retries and stored addresses. The
 * shared fields mode, turn, recordState and pauseReason decide what each message does, and any
 * nonzero pauseReason freezes the step messages until resumeAfterPause replays the interrupted
 * step. In contest mode each page plays the model audio, then the baby records, then the parent,
 * and after the last page both address maps are submitted with the two totals.
 */
package com.selsavia.android.yaya.ui.activity.guanqia;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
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
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.appframe.android.core.app.ApiResponse;
import com.appframe.android.core.app.ActivityLauncher;
import com.youdao.sdk.ydonlinetranslate.Translator;
import com.youdao.sdk.ydtranslate.Translate;
import com.youdao.sdk.ydtranslate.TranslateErrorCode;
import com.youdao.sdk.ydtranslate.TranslateListener;
import com.selsavia.android.yaya.R;
import com.selsavia.android.yaya.domain.event.ContextIndex;
import com.selsavia.android.yaya.domain.event.ItemState;
import com.selsavia.android.yaya.domain.event.IntHolder;
import com.selsavia.android.yaya.domain.json.GsonHelper;
import com.selsavia.android.yaya.domain.method.SharePopup;
import com.selsavia.android.yaya.domain.method.AnalyticsEvents;
import com.selsavia.android.yaya.domain.method.ToastHelper;
import com.selsavia.android.yaya.domain.method.TranslatePopup;
import com.selsavia.android.yaya.domain.method.AudioPlayer;
import com.selsavia.android.yaya.domain.method.recog.AudioRecognizer;
import com.selsavia.android.yaya.domain.method.speech.SpeechEvaluator;
import com.selsavia.android.yaya.domain.method.oss.OssManager;
import com.selsavia.android.yaya.domain.user.UserManager;
import com.selsavia.android.yaya.domain.evaluate.AudioItem;
import com.selsavia.android.yaya.ui.activity.common.BaseActivity;
import com.selsavia.android.yaya.ui.adapter.pk.PkViewHolder;
import com.selsavia.android.yaya.ui.view.FreshMZBannerView;
import com.selsavia.android.yaya.ui.view.WaveLine.WaveLineView;
import com.selsavia.android.yaya.ui.view.popup.ConfigurablePopup;
import com.selsavia.android.yaya.utils.SystemUtils;
import com.selsavia.android.yaya.utils.ClickUtils;
import com.selsavia.android.yaya.utils.DensityUtils;
import com.selsavia.android.yaya.utils.Logger;
import com.zhouwei.mzbanner.holder.MZHolderCreator;

import java.io.IOException;
import java.io.Serializable;
import java.lang.ref.WeakReference;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * 功能：亲子PK
 */

public class PCPkActivity extends BaseActivity {

    /**
     * Bound in initView. finishLayout1 replaces contentLayout at the end of listening mode, and
     * finishLayout2 does so at the end of a contest. The back button and onBackPressed test
     * whether finishLayout2 is visible to tell whether a contest is over.
     */
    FrameLayout rootLayout;
    ConstraintLayout contentLayout;
    ConstraintLayout finishLayout1;
    ConstraintLayout finishLayout2;
    FreshMZBannerView<AudioItem> viewPager;
    ProgressBar progressBar;
    TextView indicatorText;
    TextView bottomButton1;
    TextView bottomButton2;
    ImageView menuImage;
    ImageView playImage;
    WaveLineView recordView;
    ImageView babyImage;
    ImageView babyBgImage;
    ImageView mumImage;
    ImageView mmBgImage;
    TextView bbStarText;
    TextView mmStarText;
    ImageView shareButton;
    TextView againButton;
    TextView starBbText;
    TextView starMmText;
    ImageView bbWinImage;
    ImageView mmWinImage;
    ImageView winImage;
    ImageView bbPlayImage;
    ImageView mmPlayImage;
    ImageView shareImage2;


    /**
     * bannerAdapter returns this same instance from every createViewHolder call, so state set on
     * it (active position, selected item, touched index) is shared by the pages built from it.
     * That state only shows after the banner adapter's notifyDataSetChanged.
     */
    PkViewHolder pageAdapter;
    MZHolderCreator<PkViewHolder> bannerAdapter;
    /**
     * audioPlayer plays page audio, either the model or a recording. onDestroy sets it to null,
     * and message 0 and the scroll listener check for that.
     */
    AudioPlayer audioPlayer;
    MainHandler messageHandler;
    /**
     * haveAnotherTryPlayer asks the speaker to try again, and nicePlayer, greatPlayer and
     * perfectPlayer go with one, two and three stars. diPlayer is the cue whose completion starts
     * recording. While any of the five plays, isAnyPlayerPlaying holds back most user actions.
     */
    MediaPlayer haveAnotherTryPlayer;
    MediaPlayer nicePlayer;
    MediaPlayer greatPlayer;
    MediaPlayer perfectPlayer;
    MediaPlayer diPlayer;

    /**
     * Page data from the launch extras; RecogHandler also writes recognized text, score and status
     * into these items.
     */
    List<AudioItem> voices;
    AnimatorSet animatorSet;
    ConfigurablePopup menuPopup;
    ConfigurablePopup exitPopup;
    ConfigurablePopup scorePopup;
    /**
     * Built by startRecording from speaker, voice key and page index, then passed to
     * AudioRecognizer.start and, on RecogHandler's message four, to the evaluator.
     */
    String recordKey;

    String pName;
    String pid;
    String babyUrlsJson;
    String parentUrlsJson;
    /**
     * Both maps are keyed by voice key and hold the address of that speaker's recording, filled by
     * uploadRecording or with silentAudioUrl after three failed attempts. submitResult waits until
     * each holds one entry per voice, and modes 2 and 3 play from them.
     */
    Map<String, String> babyUrls;
    Map<String, String> parentUrls;

    /**
     * Set to currentIndex + 1 after each scored or abandoned page. onPageSelected keeps manual
     * scrolling on only for pages below it. For example, with a value of 3, page 2 can be swiped
     * but page 3 stays locked until it is scored.
     */
    int maxReachedIndex;
    /**
     * touching is true while a finger is down on a page image. onPlaybackFinished checks it so
     * auto-advance waits for the release.
     */
    boolean touching;
    boolean translating;
    /**
     * scores[turn][page] holds 0–3 stars. Row 0 is the baby and row 1 the parent. Pages not yet
     * scored count as 0 in the totals.
     */
    int[][] scores;
    /**
     * Totals are recomputed by message 5 as the sum of a row and compared by message 2 to pick the
     * winner images.
     */
    int mumScore = 0;
    int babyScore = 0;
    int currentIndex = 0;
    /**
     * 0 (the default) plays the model audio page by page. 1 is the contest, 2 replays the baby's
     * recordings from babyUrls, and 3 replays the parent's from parentUrls.
     */
    int mode;
    /**
     * -1 means no speaker is active, 0 the baby and 1 the parent. Message 5 moves it from 0 to 1
     * and from 1 back to -1.
     */
    int turn = -1;
    /**
     * Why the flow stopped, set by pausePlayback and consumed by resumeAfterPause. 0 means none, 1
     * page audio paused, 2 recording stopped mid-turn, 3 or 4 the baby or parent cue cut off, 5
     * star feedback playing, 6 the retry prompt playing, and 7 a tally or page advance pending.
     * While it is nonzero, MainHandler skips messages 0–6 and RecogHandler stops evaluating.
     */
    int pauseReason = 0;
    /**
     * Which advance message (1 next page, 2 finish) a finger press removed from the queue, so the
     * release can re-send it; 0 means none.
     */
    int resumeTarget = 0;
    /**
     * -1 idle, 0 model audio queued or playing, 1 recording, 2 baby cue running, 3 parent cue
     * running. Messages 3 and 4 refuse to cue while it is 1, and the di completion listener uses 2
     * or 3 to choose who records.
     */
    int recordState = -1;
    boolean sharePending;

    /**
     * Message codes shared by both handlers, but the same number means different steps in each. In
     * MainHandler five tallies a score; in RecogHandler seven carries a recognized word. Check
     * both handlers before reusing a code.
     */
    private final int valueZero = 0;
    private final int valueOne = 1;
    private final int valueTwo = 2;
    private final int valueThree = 3;
    private final int valueFour = 4;
    private final int valueFive = 5;
    private final int valueSix = 6;
    private final int valueSeven = 7;
    private final int valueEight = 8;
    private final int valueNine = 9;
    private final int valueTen = 10;
    /**
     * Base delay between scheduled steps. A touch release re-sends an advance after timeoutMillis
     * / 5, that is 200 ms.
     */
    private final int timeoutMillis = 1000;
    /**
     * Played in modes 2 and 3 when a page has no stored recording, and stored as a page's address
     * once a speaker fails three times.
     */
    private final String silentAudioUrl = "http://img.media.example/voice/null.mp3";


    /**
     * Must run after initData because it reads voices and messageHandler created there. The
     * progress starts at page 1 of voices.size(), shown for example as "1/8", and message 0 one
     * second later plays the first page in the default mode 0.
     */
    @Override
    protected void initView(Bundle savedInstanceState) {
        super.initView(savedInstanceState);

        rootLayout = bindView(rootLayout, R.id.id_activity_pk_root);
        contentLayout = bindView(contentLayout, R.id.id_activity_pk_rl);
        finishLayout1 = bindView(finishLayout1, R.id.id_activity_pk_finish_cl1);
        finishLayout2 = bindView(finishLayout2, R.id.id_activity_pk_finish_cl2);
        viewPager = bindView(viewPager, R.id.id_activity_pk_vp);
        progressBar = bindView(progressBar, R.id.id_activity_pk_progress);
        indicatorText = bindView(indicatorText, R.id.id_activity_pk_indicator);
        bottomButton1 = bindView(bottomButton1, R.id.id_activity_pk_bt1);
        bottomButton2 = bindView(bottomButton2, R.id.id_activity_pk_bt2);
        menuImage = bindView(menuImage, R.id.id_activity_pk_menu);
        playImage = bindView(playImage, R.id.id_activity_pk_play);
        recordView = bindView(recordView, R.id.id_activity_pk_record);
        babyImage = bindView(babyImage, R.id.id_activity_pk_baby);
        babyBgImage = bindView(babyBgImage, R.id.id_activity_pk_bb_bg);
        mumImage = bindView(mumImage, R.id.id_activity_pk_mum);
        mmBgImage = bindView(mmBgImage, R.id.id_activity_pk_mm_bg);
        bbStarText = bindView(bbStarText, R.id.id_activity_pk_bb_star);
        mmStarText = bindView(mmStarText, R.id.id_activity_pk_mm_star);
        shareButton = bindView(shareButton, R.id.id_activity_pk_share);
        againButton = bindView(againButton, R.id.id_activity_pk_again);
        starBbText = bindView(starBbText, R.id.id_activity_pk_star_bb_tv);
        starMmText = bindView(starMmText, R.id.id_activity_pk_star_mm_tv);
        bbWinImage = bindView(bbWinImage, R.id.id_activity_pk_bb_win);
        mmWinImage = bindView(mmWinImage, R.id.id_activity_pk_mm_win);
        winImage = bindView(winImage, R.id.id_activity_pk_win);
        bbPlayImage = bindView(bbPlayImage, R.id.id_activity_pk_bb_play);
        mmPlayImage = bindView(mmPlayImage, R.id.id_activity_pk_mm_play);
        shareImage2 = bindView(shareImage2, R.id.id_activity_pk_share2);

        viewPager.setIndicatorVisible(false);
        viewPager.setData(voices, bannerAdapter);

        progressBar.setMax(voices.size());
        progressBar.setProgress(1);
        indicatorText.setText("1/" + voices.size());

        messageHandler.sendEmptyMessageDelayed(0, timeoutMillis);
    }

    /**
     * Answers the request sent by submitResult (action home_action, code 12401) by replacing the
     * uploading dialog with the standard loading dialog.
     */
    @Override
    public void onEventMessage(ApiResponse messageEvent) {
        super.onEventMessage(messageEvent);
        if ("home_action".equals(messageEvent.getAction())) {
            if (12401 == messageEvent.getCode()) {
                dismissLoading();
                showLoading(R.style.LoadingDialog);
            }
        }
    }

    /**
     * Reads the extras written by start(); the cast assumes the voice extra holds a List of
     * AudioItem. The raw JSON strings are kept, because the menu enables its review buttons only
     * when they are non-empty.
     */
    @Override
    protected void initData(Bundle savedInstanceState) {
        super.initData(savedInstanceState);

        Bundle intentExtras = getIntent().getExtras();

        voices = (List<AudioItem>) intentExtras.getSerializable("voice");
        pName = intentExtras.getString("pName");
        pid = intentExtras.getString("pid");
        babyUrlsJson = intentExtras.getString("babyurls");
        parentUrlsJson = intentExtras.getString("parenturls");

        pageAdapter = new PkViewHolder();
        bannerAdapter = new MZHolderCreator<PkViewHolder>() {
            @Override
            public PkViewHolder createViewHolder() {
                return pageAdapter;
            }
        };
        audioPlayer = new AudioPlayer();
        messageHandler = new MainHandler(this);
        // One RecogHandler is created per activity. Its retry counter and recognizing flag carry
        // over from page to page.
        AudioRecognizer.init(this, new RecogHandler(this));

        haveAnotherTryPlayer = MediaPlayer.create(this, R.raw.have_another_try);
        nicePlayer = MediaPlayer.create(this, R.raw.nice_try);
        greatPlayer = MediaPlayer.create(this, R.raw.great);
        perfectPlayer = MediaPlayer.create(this, R.raw.perfect);
        diPlayer = MediaPlayer.create(this, R.raw.di);

        // Both rows have one slot per page, so scores[turn][currentIndex] is always in range for a
        // valid page.
        scores = new int[2][];
        scores[0] = new int[voices.size()];
        scores[1] = new int[voices.size()];

        // Parsed as raw HashMaps. When the string is empty or parsing yields null, the checks
        // below fall back to empty maps, so later code can put and clear without null checks.
        if (!TextUtils.isEmpty(babyUrlsJson))
            babyUrls = GsonHelper.getInstance().fromJson(babyUrlsJson, HashMap.class);
        if (!TextUtils.isEmpty(parentUrlsJson))
            parentUrls = GsonHelper.getInstance().fromJson(parentUrlsJson, HashMap.class);

        if (babyUrls == null) {
            babyUrls = new HashMap<>();
        }

        if (parentUrls == null) {
            parentUrls = new HashMap<>();
        }

        // Unregistered in onDestroy. Delivers the ContextIndex and IntHolder events handled at the
        // end of the class.
        EventBus.getDefault().register(this);

        showLoading(R.style.LoadingDialog);
        SystemUtils.keepScreenOn(this);
    }

    @Override
    protected void setListeners() {
        super.setListeners();

        // During an unfinished contest, leaving asks for confirmation first; in other modes, or
        // once the result screen is up, it closes at once.
        findViewById(R.id.id_activity_pk_back).setOnClickListener(view -> {
            if (mode == 1 && finishLayout2.getVisibility() != View.VISIBLE) {
                showExitConfirm();
            } else {
                finish();
            }
        });

        viewPager.addPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
                // Pauses page audio while the swipe is between 20% and 80% of the way across. For
                // example, an offset of 0.25 gives a diff of 0.25 and pauses, while 0.1 gives 0.4
                // and keeps playing.
                double diff = Math.abs(positionOffset - 0.5);
                if (diff <= 0.3 && audioPlayer != null && audioPlayer.isPlaying()) {
                    Logger.d("xjxjx", "pause abs " + diff);
                    audioPlayer.pause(false);
                }
            }

            @Override
            public void onPageSelected(int pos) {
                Logger.d("xjxjx", "PageSelecte " + mode + " -- " + pos);
                currentIndex = pos;
                progressBar.setProgress(pos + 1);
                indicatorText.setText((pos + 1) + "/" + voices.size());

                // Outside the contest, a new page drops the old audio and every queued step, then
                // plays the new page after one second.
                if (mode == 0 || mode == 2 || mode == 3) {
                    audioPlayer.stop();
                    messageHandler.removeCallbacksAndMessages(null);
                    messageHandler.sendEmptyMessageDelayed(0, timeoutMillis);
                } else if (mode == 1) {
                    try {
                        stopPlayers();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                    stopRecording();
                    playTurnOutAnimation();
                    selectPage(1);
                    recordState = 0;

                    messageHandler.sendEmptyMessageDelayed(0, timeoutMillis);

                    // Swiping stays on only for already scored pages: the page being worked on
                    // cannot be skipped by hand.
                    if (maxReachedIndex <= currentIndex) {
                        viewPager.getViewPager().setScanScroll(false);
                    } else if (maxReachedIndex > currentIndex) {
                        viewPager.getViewPager().setScanScroll(true);
                    }

                    // Cleared last so the onPlaybackFinished that follows the queued model audio
                    // sees turn != 1, sets it to 0 and cues the baby first.
                    turn = -1;
                }
            }

            @Override
            public void onPageScrollStateChanged(int state) {
            }
        });

        pageAdapter.setListener(new PkViewHolder.Listener() {
            @Override
            public void onPlayClick(int position) {
                // Replays the model audio of the page. Any running recording is cancelled rather
                // than stopped, so the recognizer's cancel call handles it, and the speaker image
                // shrinks back. In the contest, the audio's end cues the baby again.
                if (!isAnyPlayerPlaying()) {
                    Logger.d("xjxjx", "player star ");
                    recordState = 0;
                    try {
                        stopPlayers();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                    selectPage(1);
                    if (recordView.isRunning()) {
                        AudioRecognizer.cancel();
                        hideRecordView();
                        playTurnOutAnimation();
                    }
                    messageHandler.sendEmptyMessageDelayed(0, timeoutMillis);
                }
            }

            @Override
            public void onItemBind(ImageView imageView, int index) {
                // Holding a page image pauses auto-advance. On press, a pending next-page or
                // finish message is removed and remembered in resumeTarget. On release or cancel,
                // it is re-sent after 200 ms. The touched index is pushed to the holder and the
                // pages redrawn on each event, and returning true keeps the whole gesture.
                imageView.setOnTouchListener(new View.OnTouchListener() {
                    @Override
                    public boolean onTouch(View v, MotionEvent event) {
                        if (event.getAction() == MotionEvent.ACTION_DOWN) {
                            resumeTarget = valueZero;
                            touching = true;
                            if (messageHandler.hasMessages(valueOne)) {
                                resumeTarget = valueOne;
                                messageHandler.removeMessages(valueOne);
                            } else if (messageHandler.hasMessages(valueTwo)) {
                                resumeTarget = valueTwo;
                                messageHandler.removeMessages(valueTwo);
                            }

                            pageAdapter.setTouchedIndex(index);
                        } else if (event.getAction() == MotionEvent.ACTION_UP || event.getAction() == MotionEvent.ACTION_CANCEL) {
                            touching = false;
                            if (resumeTarget == valueOne) {
                                messageHandler.sendEmptyMessageDelayed(valueOne, timeoutMillis / 5);
                            } else if (resumeTarget == valueTwo) {
                                messageHandler.sendEmptyMessageDelayed(valueTwo, timeoutMillis / 5);
                            }

                            resumeTarget = valueZero;
                            pageAdapter.setTouchedIndex(-1);
                        }

                        Logger.d("xjxjx", "event " + event.getAction() + " -- " + resumeTarget);
                        viewPager.getAdapter().notifyDataSetChanged();
                        return true;
                    }
                });
            }

            @Override
            public void onTextChanged(String text) {
            }

            // Translation lookup for text from a page. It pauses the flow first, so pauseReason
            // records what to resume when the lookup fails or its popup closes. Message 8 runs the
            // lookup regardless of pauseReason.
            @Override
            public void onSpeechStart(String text) {
                if (!isAnyPlayerPlaying()) {
                    pausePlayback(false);
                    translating = false;
                    setLoading(true);

                    Message msg = Message.obtain();
                    msg.what = valueEight;
                    Bundle bundle = new Bundle();
                    bundle.putString("query", text);
                    msg.setData(bundle);
                    messageHandler.sendMessage(msg);

                    Logger.d("translat", "start " + text);
                }
            }
        });

        // Every completed page audio, whatever the mode, funnels into onPlaybackFinished.
        audioPlayer.setPlayerCallback(new AudioPlayer.PlayerCallback() {
            @Override
            public void onPlaybackCompleted(int voiceIndex) {
                onPlaybackFinished();
            }
        });

        playImage.setOnClickListener(view -> {
            Logger.d("xjxjx", "play click " + audioPlayer.isPlaying() + " --- " + audioPlayer.isPaused());

            // Outside the contest the button toggles pause and resume. With nothing playing or
            // paused, it starts the page through message 0.
            if (mode == 0 || mode == 2 || mode == 3) {
                if (audioPlayer.isPlaying()) {
                    audioPlayer.pause(false);
                    playImage.setImageResource(R.drawable.ic_pk_play);
                } else if (audioPlayer.isPaused()) {
                    audioPlayer.resume();
                    playImage.setImageResource(R.drawable.ic_pk_stop);
                } else {
                    messageHandler.sendEmptyMessage(0);
                }
            } else if (mode == 1) {
                Logger.d("mDiff", " record " + turn + " -- " + recordState);
                // Starts a recording by hand, but only when no feedback or cue is playing, the
                // click passes the repeat filter and no speaker animation is running.
                if (!isAnyPlayerPlaying() && ClickUtils.isValidClick()
                        && (animatorSet == null || !animatorSet.isRunning())) {
                    if (audioPlayer.isPlaying()) {
                        audioPlayer.stop();
                    }
                    try {
                        stopPlayers();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                    selectPage(0);

                    if (!recordView.isRunning()) {
                        // A manual start before any cue defaults to the baby; otherwise the
                        // current speaker records. With init false the enlarge animation lasts 1
                        // ms and skips the di cue.
                        if (turn == -1) {
                            turn = 0;
                        }
                        playTurnInAnimation(false);

                        startRecording();

                        AnalyticsEvents.logGuanQiaRecord(PCPkActivity.this, "亲子PK-start");
                    }
                }
            }
        });

        // Tapping the wave view ends the recording early. The recognizer then reports through
        // RecogHandler as for a normal stop, and the speaker image shrinks back.
        recordView.setOnClickListener(view -> {
            Logger.d("mDiff", " record " + turn + " -- " + recordState);
            if (ClickUtils.isValidClick()) {
                try {
                    stopPlayers();
                } catch (IOException e) {
                    e.printStackTrace();
                }
                if (recordView.isRunning()) {
                    stopRecording();
                    playTurnOutAnimation();
                    AnalyticsEvents.logGuanQiaRecord(PCPkActivity.this, "亲子PK-stop");
                }
            }
        });

        menuImage.setOnClickListener(view -> showMenuPopup());

        // Replays listening mode from page 0 with the mode left unchanged.
        bottomButton1.setOnClickListener(view -> {
            contentLayout.setVisibility(View.VISIBLE);
            viewPager.getViewPager().setCurrentItem(0);
            finishLayout1.setVisibility(View.GONE);
            finishLayout2.setVisibility(View.GONE);

            AnalyticsEvents.logGuanQiaReplay(PCPkActivity.this, "亲子PK");
        });

        // Starts a contest from the listening end screen. Addresses and maxReachedIndex are reset;
        // setCurrentItem(0) then triggers onPageSelected, which queues the first page.
        bottomButton2.setOnClickListener(view -> {
            mode = 1;
            babyUrls.clear();
            parentUrls.clear();
            maxReachedIndex = 0;
            menuImage.setVisibility(View.INVISIBLE);
            setControlsVisibility(View.VISIBLE);
            playImage.setImageResource(R.drawable.ic_pk_record);
            viewPager.getViewPager().setCurrentItem(0);
            refreshPage(mode);
            contentLayout.setVisibility(View.VISIBLE);
            finishLayout1.setVisibility(View.GONE);
            finishLayout2.setVisibility(View.GONE);

        });

        // sharePending lets the IntHolder handler log the share only when it results from this
        // screen.
        shareButton.setOnClickListener(view -> {
            sharePending = true;
            SharePopup.showShareLink(PCPkActivity.this, rootLayout, buildShareUrl(),
                    UserManager.getInstance().getNickname() + "宝贝在牙牙双语" + pName + "关卡挑战中解锁新技能，一起加入启蒙挑战吧！", "");
        });

        shareImage2.setOnClickListener(view -> {
            pausePlayback(false);

            sharePending = true;
            SharePopup.showShareLink(PCPkActivity.this, rootLayout, buildShareUrl(),
                    UserManager.getInstance().getNickname() + "宝贝在牙牙双语" + pName + "关卡挑战中解锁新技能，一起加入启蒙挑战吧！", "");
        });

        // Restarts the contest. Both score rows are replaced with zeroed arrays and the star
        // labels reset, so message 5 totals start from zero.
        againButton.setOnClickListener(view -> {
            mode = 1;
            babyUrls.clear();
            parentUrls.clear();
            maxReachedIndex = 0;
            viewPager.getViewPager().setCurrentItem(0);
            contentLayout.setVisibility(View.VISIBLE);
            bbStarText.setText("0");
            mmStarText.setText("0");
            scores[0] = new int[voices.size()];
            scores[1] = new int[voices.size()];
            finishLayout1.setVisibility(View.GONE);
            finishLayout2.setVisibility(View.GONE);

            AnalyticsEvents.logGuanQiaAgain(PCPkActivity.this, "亲子PK");
        });

        // Review the baby's recordings (mode 2) from page 0. The speaker images and stars are
        // hidden, and the menu and share buttons appear.
        bbPlayImage.setOnClickListener(view -> {
            mode = 2;
            menuImage.setVisibility(View.VISIBLE);
            shareImage2.setVisibility(View.VISIBLE);
            setControlsVisibility(View.GONE);
            playImage.setImageResource(R.drawable.ic_pk_play);
            viewPager.getViewPager().setCurrentItem(0);
            refreshPage(mode);
            contentLayout.setVisibility(View.VISIBLE);
            finishLayout1.setVisibility(View.GONE);
            finishLayout2.setVisibility(View.GONE);

            AnalyticsEvents.logGuanQiaOpus(PCPkActivity.this, "亲子PK-完成页");
        });

        mmPlayImage.setOnClickListener(view -> {
            mode = 3;
            menuImage.setVisibility(View.VISIBLE);
            shareImage2.setVisibility(View.VISIBLE);
            setControlsVisibility(View.GONE);
            playImage.setImageResource(R.drawable.ic_pk_play);
            viewPager.getViewPager().setCurrentItem(0);
            refreshPage(mode);
            contentLayout.setVisibility(View.VISIBLE);
            finishLayout1.setVisibility(View.GONE);
            finishLayout2.setVisibility(View.GONE);

            AnalyticsEvents.logGuanQiaOpus(PCPkActivity.this, "亲子PK-完成页");
        });

        // The end of the cue sound hands over to recording. recordState 2 records the baby and 3
        // the parent. pausePlayback resets these states to -1, so a cue that ends during a pause
        // starts nothing.
        diPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
            @Override
            public void onCompletion(MediaPlayer mp) {
                Logger.d("xjxjx", "di tip done ");
                if (recordState == 2) {
                    turn = 0;
                    startRecording();
                } else if (recordState == 3) {
                    turn = 1;
                    startRecording();
                }
            }
        });

        // After a retry prompt, the same speaker is cued again one second later, but only when not
        // paused.
        haveAnotherTryPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
            @Override
            public void onCompletion(MediaPlayer mp) {
                if (pauseReason == 0) {
                    if (turn == 0) {
                        messageHandler.sendEmptyMessageDelayed(valueThree, timeoutMillis);
                    } else if (turn == 1) {
                        messageHandler.sendEmptyMessageDelayed(valueFour, timeoutMillis);
                    }
                }
            }
        });

        // Completion of the star sounds only logs; the flow moves on through message 5, queued
        // when the score popup binds.
        PlayerDoneListener playerDoneListener = new PlayerDoneListener();
        nicePlayer.setOnCompletionListener(playerDoneListener);
        greatPlayer.setOnCompletionListener(playerDoneListener);
        perfectPlayer.setOnCompletionListener(playerDoneListener);
    }

    /**
     * Covers only the five feedback and cue players, not audioPlayer.
     */
    private boolean isAnyPlayerPlaying() {
        return haveAnotherTryPlayer.isPlaying() || nicePlayer.isPlaying() ||
                greatPlayer.isPlaying() || perfectPlayer.isPlaying() || diPlayer.isPlaying();
    }

    /**
     * Records one reason in the order checked, so page audio outranks everything. In the contest a
     * pending cue also resets recordState to -1 so the di listener does nothing. A live turn stops
     * its recording, and a pending tally gives 7. Outside the contest, a pending advance gives 7.
     * stopPlayers then clears the handler's queue, except a pending submission retry.
     */
    private void pausePlayback(boolean fromActivityPause) {
        if (audioPlayer.isPlaying()) {
            pauseReason = 1;
            audioPlayer.pause(fromActivityPause);
            playImage.setImageResource(R.drawable.ic_pk_play);
        } else if (mode == 1) {
            if (recordState == 2) {
                pauseReason = 3;
                recordState = -1;
            } else if (recordState == 3) {
                pauseReason = 4;
                recordState = -1;
            } else if (haveAnotherTryPlayer.isPlaying()) {
                pauseReason = 6;
            } else if (nicePlayer.isPlaying() || greatPlayer.isPlaying() || perfectPlayer.isPlaying()) {
                pauseReason = 5;
            } else if (turn != -1) {
                pauseReason = 2;
                stopRecording();
            } else if (messageHandler.hasMessages(valueFive)) {
                pauseReason = 7;
            }
        } else if (messageHandler.hasMessages(valueOne) || messageHandler.hasMessages(valueTwo)) {
            pauseReason = 7;
        }

        try {
            stopPlayers();
        } catch (IOException e) {
            e.printStackTrace();
        }

        Logger.d("xjxjx", "exitPause " + pauseReason);
    }

    /**
     * Outside the contest, the next page or the finish is queued after one second unless the menu
     * popup is showing. A finger held on an image drops the queued message; resumeTarget lets the
     * release re-send it.
     */
    private void onPlaybackFinished() {
        if (mode == 0 || mode == 2 || mode == 3) {
            if ((menuPopup != null && !menuPopup.isShowing()) || menuPopup == null) {
                if (currentIndex < voices.size() - 1) {
                    resumeTarget = valueOne;
                    messageHandler.sendEmptyMessageDelayed(valueOne, timeoutMillis);
                } else {
                    resumeTarget = valueTwo;
                    messageHandler.sendEmptyMessageDelayed(valueTwo, timeoutMillis);
                }

                if (touching) {
                    messageHandler.removeCallbacksAndMessages(null);
                }
            }
        } else if (mode == 1) {
            Logger.d("xjxjx", "player done " + turn);
            selectPage(0);

            if (pauseReason == 0 && recordState != 1) {
                if (turn != 1) {
                    turn = 0;
                    messageHandler.sendEmptyMessageDelayed(valueThree, timeoutMillis);
                } else {
                    messageHandler.sendEmptyMessageDelayed(valueFour, timeoutMillis);
                }
            }
        }
    }

    /**
     * Runs while turn still names the speaker who just finished. After the baby, the parent is
     * cued; after the parent, the next page follows, or message 2 on the last page. For example,
     * with 5 pages and currentIndex 4, message 2 ends the contest.
     */
    private void onTurnFinished() {
        if (turn == 0) {
            messageHandler.sendEmptyMessageDelayed(valueFour, timeoutMillis);
        } else if (turn == 1) {
            if (currentIndex < voices.size() - 1) {
                messageHandler.sendEmptyMessageDelayed(valueOne, timeoutMillis);
            } else {
                messageHandler.sendEmptyMessageDelayed(valueTwo, timeoutMillis);
            }
        }
        Logger.d("xjxjx", "playFinishTurn " + turn);
    }

    /**
     * Only notifies the banner when the holder's active position actually changes. The contest
     * uses 1 while the model audio plays and 0 while recording.
     */
    private void selectPage(int pos) {
        if (pageAdapter.getActivePosition() != pos) {
            pageAdapter.selectItem(pos);
            viewPager.getAdapter().notifyDataSetChanged();
        }
    }

    /**
     * The upload key is built from the voice key with the WAV extension. The returned address is
     * filed under the speaker given by turn at the time the callback runs.
     */
    private void uploadRecording(String key, String file) {
        OssManager.getInstance(this).upload(OssManager.buildVoiceKey(key, OssManager.wavExtension), file,
                OssManager.createUploadCallback(new OssManager.UploadCallback() {
            @Override
            public void onUploaded(String address) {
                Logger.d("xjxjx", " address:" + address);

                if (turn == 0) {
                    babyUrls.put(key, address);
                } else if (turn == 1) {
                    parentUrls.put(key, address);
                }
            }
        }), null);
    }

    /**
     * Enlarges the current speaker's image and slides its background and star label 20 dp inward:
     * right for the baby, left for the parent. It does nothing when turn is -1.
     */
    private void playTurnInAnimation(boolean init) {
        if (turn != -1) {
            animatorSet = null;
            animatorSet = new AnimatorSet();

            ImageView ivAnimator = null;
            ImageView ivBg = null;
            TextView tvStar = null;
            ObjectAnimator transAni = null;

            float move = DensityUtils.dp2px(this, 20f);
            if (turn == 0) {
                ivAnimator = babyImage;
                ivBg = babyBgImage;
                // scale from the left edge
                ivAnimator.setPivotX(0);
                // Six keyframes with five equal ones, so the slide completes in the first fifth of
                // the duration and then holds. The label uses a clone retargeted to the star text.
                transAni = ObjectAnimator.ofFloat(ivBg, "translationX", 0, move, move, move, move, move);
                tvStar = bbStarText;
            } else {
                ivAnimator = mumImage;
                ivBg = mmBgImage;
                // scale from the right edge
                ivAnimator.setPivotX(ivAnimator.getPivotY() * 2);
                transAni = ObjectAnimator.ofFloat(ivBg, "translationX", 0, -move, -move, -move, -move, -move);
                tvStar = mmStarText;
            }

            ObjectAnimator transAni2 = transAni.clone();
            transAni2.setTarget(tvStar);

            Logger.d("animat", "in " + turn + " --- " + ivAnimator.getScaleX() + " " + init);

            // Only animates from rest. An image already at scale 1 pulses up and ends at 1.33,
            // which is the exact value playTurnOutAnimation tests. With init true the pulse takes
            // 1.3 s; otherwise 1 ms.
            if (ivAnimator.getScaleX() == 1f) {
                ObjectAnimator scaleAniX = ObjectAnimator.ofFloat(ivAnimator, "scaleX", 1, 1.33f, 1.2f, 1.33f, 1.2f, 1.33f);
                ObjectAnimator scaleAniY = ObjectAnimator.ofFloat(ivAnimator, "scaleY", 1, 1.33f, 1.2f, 1.33f, 1.2f, 1.33f);

                animatorSet.playTogether(scaleAniX, scaleAniY, transAni, transAni2);
                if (init) {
                    animatorSet.setDuration(1300);
                } else {
                    animatorSet.setDuration(1);
                }

                animatorSet.start();

                // Added after start; the end fires later, so the listener is still called. The cue
                // plays only for an animated (init) entry while a cue state is still set.
                animatorSet.addListener(new AnimatorListenerAdapter() {
                    @Override
                    public void onAnimationEnd(Animator animation) {
                        super.onAnimationEnd(animation);
                        if (init && recordState != -1) {
                            diPlayer.start();
                        }
                    }
                });
            }
        }
    }

    /**
     * Reverses playTurnInAnimation over 325 ms. It runs only when the image sits at exactly 1.33,
     * so calling it on a speaker already at rest does nothing.
     */
    private void playTurnOutAnimation() {
        if (turn != -1) {
            animatorSet = null;
            animatorSet = new AnimatorSet();

            ImageView ivAnimator = null;
            ImageView ivBg = null;
            TextView tvStar = null;
            ObjectAnimator transAni = null;

            float move = DensityUtils.dp2px(this, 20f);
            if (turn == 0) {
                ivAnimator = babyImage;
                ivBg = babyBgImage;
                // scale from the left edge
                ivAnimator.setPivotX(0);
                transAni = ObjectAnimator.ofFloat(ivBg, "translationX", move, 0);
                tvStar = bbStarText;
            } else {
                ivAnimator = mumImage;
                ivBg = mmBgImage;
                // scale from the right edge
                ivAnimator.setPivotX(ivAnimator.getPivotY() * 2);
                transAni = ObjectAnimator.ofFloat(ivBg, "translationX", -move, 0);
                tvStar = mmStarText;
            }

            ObjectAnimator transAni2 = transAni.clone();
            transAni2.setTarget(tvStar);

            Logger.d("animat", "out " + turn + " --- " + ivAnimator.getScaleX());

            if (ivAnimator.getScaleX() == 1.33f) {
                ObjectAnimator scaleAniX = ObjectAnimator.ofFloat(ivAnimator, "scaleX", 1.33f, 1);
                ObjectAnimator scaleAniY = ObjectAnimator.ofFloat(ivAnimator, "scaleY", 1.33f, 1);

                animatorSet.playTogether(scaleAniX, scaleAniY, transAni, transAni2);
                animatorSet.setDuration(325);

                animatorSet.start();
            }
        }
    }

    /**
     * The menu for modes 0, 2 and 3, where the menu button is visible. Showing it pauses audio and
     * clears every queued step, so playback stays still until an entry is chosen.
     */
    private void showMenuPopup() {
        menuPopup = new ConfigurablePopup.Builder(this)
                .size(-1, -1)
                .dimAmount(0.2f)
                .layout(R.layout.popup_pk_menu)
                .setCallback(new ConfigurablePopup.ViewCallback() {
                    @Override
                    public void onBind(View v, int l) {
                        TextView goonTv = (TextView) v.findViewById(R.id.id_pk_popup_goon);
                        TextView pqTv = (TextView) v.findViewById(R.id.id_pk_popup_pk);
                        TextView bbTv = (TextView) v.findViewById(R.id.id_pk_popup_bb);
                        TextView mmTv = (TextView) v.findViewById(R.id.id_pk_popup_mm);

                        goonTv.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                menuPopup.dismiss();

                                // Continue. When there is no paused audio to resume,
                                // onPlaybackFinished advances as if the page had ended.
                                if (!audioPlayer.resume()) {
                                    onPlaybackFinished();
                                }

                                playImage.setImageResource(R.drawable.ic_pk_stop);
                            }
                        });

                        pqTv.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                // Switches to a new contest from the menu, clearing addresses and
                                // locking swipes.
                                mode = 1;
                                babyUrls.clear();
                                parentUrls.clear();
                                maxReachedIndex = 0;
                                viewPager.getViewPager().setScanScroll(false);
                                menuImage.setVisibility(View.INVISIBLE);
                                shareImage2.setVisibility(View.GONE);

                                playImage.setImageResource(R.drawable.ic_pk_record);
                                setControlsVisibility(View.VISIBLE);
                                refreshPage(mode);

                                // setCurrentItem(0) fires onPageSelected only when the page
                                // changes. On page 0 the same setup is done by hand: select item 1
                                // and queue the model audio.
                                if (viewPager.getViewPager().getCurrentItem() != 0) {
                                    viewPager.getViewPager().setCurrentItem(0);
                                } else {
                                    selectPage(1);
                                    messageHandler.sendEmptyMessageDelayed(0, timeoutMillis);
                                }

                                menuPopup.dismiss();
                            }
                        });

                        // Review buttons are enabled only when the matching JSON string is
                        // non-empty, either from the launch extras or from the marker that
                        // submitResult sets.
                        if (!TextUtils.isEmpty(babyUrlsJson)) {
                            bbTv.setEnabled(true);
                            bbTv.setBackgroundResource(R.drawable.corner_solid_btn_blue_bg_2);
                        } else {
                            bbTv.setEnabled(false);
                            bbTv.setBackgroundResource(R.drawable.corner_solid_btn_gray_bg_3);
                        }

                        if (!TextUtils.isEmpty(parentUrlsJson)) {
                            mmTv.setEnabled(true);
                            mmTv.setBackgroundResource(R.drawable.corner_solid_btn_blue_bg_2);
                        } else {
                            mmTv.setEnabled(false);
                            mmTv.setBackgroundResource(R.drawable.corner_solid_btn_gray_bg_3);
                        }

                        // Baby review (mode 2) from page 0, with swiping allowed. On page 0 the
                        // audio is queued directly because no page change will fire.
                        bbTv.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                mode = 2;
                                playImage.setImageResource(R.drawable.ic_pk_play);
                                menuImage.setVisibility(View.VISIBLE);
                                shareImage2.setVisibility(View.VISIBLE);
                                viewPager.getViewPager().setScanScroll(true);

                                refreshPage(mode);
                                contentLayout.setVisibility(View.VISIBLE);

                                if (viewPager.getViewPager().getCurrentItem() != 0) {
                                    viewPager.getViewPager().setCurrentItem(0);
                                } else {
                                    messageHandler.sendEmptyMessageDelayed(0, timeoutMillis);
                                }

                                finishLayout1.setVisibility(View.GONE);
                                finishLayout2.setVisibility(View.GONE);

                                AnalyticsEvents.logGuanQiaOpus(PCPkActivity.this, "亲子PK-右上角");

                                menuPopup.dismiss();
                            }
                        });

                        mmTv.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                mode = 3;
                                playImage.setImageResource(R.drawable.ic_pk_play);
                                menuImage.setVisibility(View.VISIBLE);
                                shareImage2.setVisibility(View.VISIBLE);
                                viewPager.getViewPager().setScanScroll(true);

                                refreshPage(mode);
                                contentLayout.setVisibility(View.VISIBLE);

                                if (viewPager.getViewPager().getCurrentItem() != 0) {
                                    viewPager.getViewPager().setCurrentItem(0);
                                } else {
                                    messageHandler.sendEmptyMessageDelayed(0, timeoutMillis);
                                }
                                finishLayout1.setVisibility(View.GONE);
                                finishLayout2.setVisibility(View.GONE);

                                AnalyticsEvents.logGuanQiaOpus(PCPkActivity.this, "亲子PK-右上角");

                                menuPopup.dismiss();
                            }
                        });
                    }
                })
                .cancelable(false)
                .build();

        menuPopup.showAtLocation(rootLayout, Gravity.CENTER, 0, 0);

        // Showing the menu pauses audio and clears the queue without setting pauseReason, so only
        // the menu's own buttons restart playback.
        if (audioPlayer.isPlaying()) {
            audioPlayer.pause(false);
        }

        playImage.setImageResource(R.drawable.ic_pk_play);
        messageHandler.removeCallbacksAndMessages(null);
    }

    /**
     * Shown when review modes 2 or 3 reach the last page. It reuses the menuPopup field, so
     * onPlaybackFinished treats it like the menu. Its buttons replay the current mode, switch to
     * mode 3, start a contest or close the screen.
     */
    private void showEndPopup() {
        menuPopup = new ConfigurablePopup.Builder(this)
                .size(-1, -1)
                .dimAmount(0.2f)
                .layout(R.layout.popup_pk_menu)
                .setCallback(new ConfigurablePopup.ViewCallback() {
                    @Override
                    public void onBind(View v, int l) {
                        TextView goonTv = (TextView) v.findViewById(R.id.id_pk_popup_goon);
                        TextView pqTv = (TextView) v.findViewById(R.id.id_pk_popup_pk);
                        TextView bbTv = (TextView) v.findViewById(R.id.id_pk_popup_bb);
                        TextView mmTv = (TextView) v.findViewById(R.id.id_pk_popup_mm);

                        goonTv.setText("宝宝作品");
                        pqTv.setText("家长作品");
                        bbTv.setText("亲子PK");
                        mmTv.setText("退出");
                        goonTv.setBackgroundResource(R.drawable.corner_solid_btn_blue_bg_2);
                        pqTv.setBackgroundResource(R.drawable.corner_solid_btn_blue_bg_2);
                        bbTv.setBackgroundResource(R.drawable.corner_solid_btn_orange2_bg);
                        mmTv.setBackgroundResource(R.drawable.corner_solid_btn_pink_bg_2);

                        goonTv.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                viewPager.getViewPager().setCurrentItem(0);
                                menuPopup.dismiss();
                            }
                        });

                        pqTv.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                mode = 3;
                                viewPager.getViewPager().setCurrentItem(0);
                                menuPopup.dismiss();
                            }
                        });

                        bbTv.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                mode = 1;
                                babyUrls.clear();
                                parentUrls.clear();
                                maxReachedIndex = 0;
                                viewPager.getViewPager().setScanScroll(false);
                                menuImage.setVisibility(View.INVISIBLE);
                                shareImage2.setVisibility(View.GONE);

                                playImage.setImageResource(R.drawable.ic_pk_record);
                                setControlsVisibility(View.VISIBLE);
                                refreshPage(mode);

                                viewPager.getViewPager().setCurrentItem(0);
                                menuPopup.dismiss();
                            }
                        });

                        mmTv.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                finish();
                            }
                        });
                    }
                })
                .cancelable(false)
                .build();
        menuPopup.showAtLocation(rootLayout, Gravity.CENTER, 0, 0);
    }

    /**
     * Ignored while feedback or a cue is playing. The flow is paused after the popup appears, and
     * any dismissal resumes it through resumeAfterPause.
     */
    private void showExitConfirm() {
        if (!isAnyPlayerPlaying()) {
            exitPopup = new ConfigurablePopup.Builder(this)
                    .layout(R.layout.popup_text_dialog)
                    .size(-1, -1)
                    .dimAmount(0.2f)
                    .setCallback(new ConfigurablePopup.ViewCallback() {
                        @Override
                        public void onBind(View v, int l) {
                            TextView messageTv = (TextView) v.findViewById(R.id.id_text_popup_tv);
                            TextView cancelTv = (TextView) v.findViewById(R.id.id_text_popup_enter);
                            TextView exitTv = (TextView) v.findViewById(R.id.id_text_popup_cancel);

                            messageTv.setText("闯关还未完成，确定离开？");
                            cancelTv.setText("取消");
                            exitTv.setText("退出");

                            cancelTv.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View view) {
                                    exitPopup.dismiss();
                                }
                            });

                            exitTv.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View view) {
                                    // Clearing pauseReason first makes the dismiss listener's
                                    // resumeAfterPause do nothing before finish.
                                    pauseReason = 0;
                                    exitPopup.dismiss();
                                    finish();
                                }
                            });
                        }
                    })
                    .cancelable(false)
                    .build();

            exitPopup.setOnDismissListener(new PopupWindow.OnDismissListener() {
                @Override
                public void onDismiss() {
                    resumeAfterPause();
                }
            });
            exitPopup.showAtLocation(rootLayout, Gravity.CENTER, 0, 0);

            pausePlayback(false);
        }
    }

    /**
     * Restarts whatever pausePlayback interrupted. Code 1 resumes audio, or advances when nothing
     * was paused. Codes 2–4 restart recording 100 ms later through message 6, with 3 and 4 fixing
     * the speaker. Codes 5 and 7 move past the tally, and 6 re-cues the speaker.
     */
    private void resumeAfterPause() {
        Logger.d("xjxjx", "exitResume " + pauseReason);
        if (pauseReason != 0) {
            // Cleared before acting because messages 0–6, startRecording and the completion
            // listeners all do nothing while pauseReason is nonzero.
            int pr = pauseReason;
            pauseReason = 0;
            if (pr == 1) {
                if (!audioPlayer.resume()) {
                    onPlaybackFinished();
                } else {
                    playImage.setImageResource(R.drawable.ic_pk_stop);
                }
            } else if (pr == 2) {
                messageHandler.sendEmptyMessageDelayed(6, 100);
            } else if (pr == 3) {
                turn = 0;
                messageHandler.sendEmptyMessageDelayed(6, 100);
            } else if (pr == 4) {
                turn = 1;
                messageHandler.sendEmptyMessageDelayed(6, 100);
            } else if (pr == 5 || pr == 7) {
                if (pr == 7) {
                    turn = 1;
                }
                onTurnFinished();
            } else if (pr == 6) {
                if (turn == 0) {
                    messageHandler.sendEmptyMessageDelayed(3, timeoutMillis);
                } else if (turn == 1) {
                    messageHandler.sendEmptyMessageDelayed(4, timeoutMillis);
                }
            }
        }
    }

    /**
     * Joins the share base address, the user id and pid with slashes and adds .html.
     */
    private String buildShareUrl() {
        StringBuilder builder = new StringBuilder();
        builder.append("https://www.share.example/yyh5/sharepk");
        builder.append("/").append(UserManager.getInstance().getUserId());
        builder.append("/").append(pid);
        builder.append(".html");
        return builder.toString();
    }

    /**
     * Does nothing while recording or paused. For example, turn 0, voice key "cat" and page 2 give
     * the key "pk_bbcat2"; with turn -1 the speaker part is empty. The wave view replaces the play
     * button until hideRecordView.
     */
    private void startRecording() {
        if (!recordView.isRunning() && pauseReason == 0) {
            recordState = 1;
            Logger.d("xjxjx", "start recog " + turn);

            String tname = "";
            if (turn == 0) {
                tname = "bb";
            } else if (turn == 1) {
                tname = "mm";
            }
            recordKey = "pk_" + tname + voices.get(currentIndex).getKey() + currentIndex;
            AudioRecognizer.start(this, recordKey);
            recordView.setVisibility(View.VISIBLE);
            recordView.start();
            playImage.setVisibility(View.INVISIBLE);
        }
    }

    /**
     * Stops capture; the recognizer's result still arrives on RecogHandler afterwards.
     */
    private void stopRecording() {
        Logger.d("xjxjx", "stop recog " + turn);

        AudioRecognizer.stop();
        hideRecordView();
    }

    private void setControlsVisibility(int visibility) {
        babyImage.setVisibility(visibility);
        babyBgImage.setVisibility(visibility);
        bbStarText.setVisibility(visibility);
        mumImage.setVisibility(visibility);
        mmBgImage.setVisibility(visibility);
        mmStarText.setVisibility(visibility);
    }

    private void hideRecordView() {
        if (recordView.isRunning()) {
            recordView.stop();
            recordView.setVisibility(View.INVISIBLE);
            playImage.setVisibility(View.VISIBLE);
        }
    }

    /**
     * A queued message 5 means the score popup is up, so it is dismissed before the queue is
     * cleared.
     */
    private void stopPlayers() throws IOException {
        if (messageHandler.hasMessages(valueFive)) {
            scorePopup.dismiss();
        }

        // Clearing the whole queue would also drop a pending submission retry; it is re-queued
        // after 200 ms so the result is still sent.
        boolean resultMsg = messageHandler.hasMessages(valueSeven);
        messageHandler.removeCallbacksAndMessages(null);
        if (resultMsg) {
            messageHandler.sendEmptyMessageDelayed(valueSeven, 200);
        }

        // A stopped MediaPlayer must be prepared again before the next start(), which RecogHandler
        // and pausePlayback's callers rely on.
        if (haveAnotherTryPlayer.isPlaying()) {
            haveAnotherTryPlayer.stop();
            haveAnotherTryPlayer.prepare();
        }
        if (nicePlayer.isPlaying()) {
            nicePlayer.stop();
            nicePlayer.prepare();
        }
        if (greatPlayer.isPlaying()) {
            greatPlayer.stop();
            greatPlayer.prepare();
        }
        if (perfectPlayer.isPlaying()) {
            perfectPlayer.stop();
            perfectPlayer.prepare();
        }
    }

    /**
     * Shows "+fen" under the current speaker's star label, replacing any popup already shown.
     */
    private void showScorePopup(int fen) {
        if (scorePopup != null && scorePopup.isShowing()) {
            scorePopup.dismiss();
        }

        scorePopup = new ConfigurablePopup.Builder(this)
                .layout(R.layout.popup_read_fen)
                .size(-2, -2)
                .dimAmount(1)
                .setCallback(new ConfigurablePopup.ViewCallback() {
                    @Override
                    public void onBind(View v, int l) {
                        TextView tvFen = (TextView) v.findViewById(R.id.id_popup_fen_tv);
                        tvFen.setText("+" + fen);
                        // Queued when the popup binds; two seconds later message 5 closes it, adds
                        // up the stars and hands the turn on.
                        messageHandler.sendEmptyMessageDelayed(valueFive, 2000);
                    }
                })
                .animStyle(R.style.PopAnimAlpha)
                .cancelable(false)
                .build();

        // Centred under the label. For example, a 100 px label and a 60 px popup give an x offset
        // of 20 px; the popup sits 10 dp below.
        if (turn == 0) {
            scorePopup.showAsDropDown(bbStarText, bbStarText.getWidth() / 2 - scorePopup.getWidth() / 2,
                    DensityUtils.dp2px(PCPkActivity.this, 10));
        } else if (turn == 1) {
            scorePopup.showAsDropDown(mmStarText, mmStarText.getWidth() / 2 - scorePopup.getWidth() / 2,
                    DensityUtils.dp2px(PCPkActivity.this, 10));
        }
    }

    /**
     * Sends only when every page has an address from both speakers. Otherwise it polls again every
     * 200 ms through message 7, which runs even while paused. The JSON fields are set non-empty so
     * the menu's review buttons become enabled.
     */
    private void submitResult() {
        if (babyUrls.size() == voices.size() && parentUrls.size() == voices.size()) {
            babyUrlsJson = "hasValue";
            parentUrlsJson = "hasValue";

            sendRequest("home_action", 12401, 0L, pid,
                    GsonHelper.getInstance().toJson(babyUrls), GsonHelper.getInstance().toJson(parentUrls), babyScore, mumScore);
        } else {
            messageHandler.sendEmptyMessageDelayed(valueSeven, 200);
        }
    }

    /**
     * The mode number doubles as the holder's active position, so each page redraws for listening,
     * contest or review.
     */
    private void refreshPage(int mode) {
        pageAdapter.setActivePosition(mode);
        viewPager.getAdapter().notifyDataSetChanged();
    }

    /**
     * The list must be a Serializable implementation, or the cast fails before navigation.
     */
    public static void start(boolean isFromGradient, String pName, String pid, List<AudioItem> list, String babyUrls, String parentUrls) {
        Bundle bundle = new Bundle();
        bundle.putString("pName", pName);
        bundle.putString("pid", pid);
        bundle.putString("babyurls", babyUrls);
        bundle.putString("parenturls", parentUrls);
        bundle.putSerializable("voice", (Serializable) list);
        ActivityLauncher.getInstance().navigate(PCPkActivity.class, isFromGradient, bundle);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_pc_pk;
    }

    /**
     * Same rule as the on-screen back button.
     */
    @Override
    public void onBackPressed() {
        if (mode == 1 && finishLayout2.getVisibility() != View.VISIBLE) {
            showExitConfirm();
        } else {
            super.onBackPressed();
        }
    }

    /**
     * Queued steps are removed first so no handler message touches released players; audioPlayer
     * is nulled, which message 0 checks.
     */
    @Override
    protected void onDestroy() {
        messageHandler.removeCallbacksAndMessages(null);
        AudioRecognizer.release();
        audioPlayer.release();
        audioPlayer = null;
        haveAnotherTryPlayer.release();
        nicePlayer.release();
        greatPlayer.release();
        perfectPlayer.release();
        diPlayer.release();
        recordView.release();
        pageAdapter.release();

        if (animatorSet != null) {
            animatorSet.cancel();
            animatorSet = null;
        }
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }

    /**
     * A type 0 event aimed at this activity resumes the paused flow.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(ContextIndex event) {
        if (event != null && event.getTarget() == this && event.getType() == 0) {
            resumeAfterPause();
        }
    }

    /**
     * Any event clears sharePending, and a share is logged only when code is 0.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(IntHolder event) {
        if (event != null) {
            if (sharePending && event.getCode() == 0) {
                AnalyticsEvents.logGuanQiaShare(this, pName + "-亲子PK");
            }
            sharePending = false;
        }
    }

    /**
     * pausePlayback receives true here to tell the audio player the pause comes from the activity
     * lifecycle; resumeAfterPause runs again in onResume.
     */
    @Override
    protected void onPause() {
        pausePlayback(true);
        super.onPause();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        AudioRecognizer.onRequestPermissionsResult(this, requestCode, grantResults);
    }

    /**
     * Also runs on first start, when pauseReason is 0 and nothing happens.
     */
    @Override
    protected void onResume() {
        super.onResume();
        resumeAfterPause();
    }

    private class PlayerDoneListener implements MediaPlayer.OnCompletionListener {
        @Override
        public void onCompletion(MediaPlayer mp) {
            Logger.d("xjxjx", "player ohter done " + turn);
        }
    }

    /**
     * Receives recognizer events for one activity. The activity is held by WeakReference, so a
     * queued message cannot keep a destroyed activity reachable, and each message rechecks it.
     * recognizing tracks whether the evaluator is running, and retryCount counts failed attempts
     * on the current turn.
     */
    static class RecogHandler extends Handler {
        WeakReference<PCPkActivity> activityRef;
        SpeechEvaluator recognizer;

        private boolean recognizing = false;
        private int retryCount = 0;

        public RecogHandler(PCPkActivity activity) {
            activityRef = new WeakReference<>(activity);
            recognizer = new SpeechEvaluator();
        }

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);

            if (msg.what != AudioRecognizer.MSG_AUDIO) {
                Logger.d("RecogHandler", msg.what + " " + msg.getData());
            }

            PCPkActivity activity = activityRef.get();
            if (activity != null) {
                // While paused, every event just stops the evaluator.
                if (activity.pauseReason != 0) {
                    recognizer.stop();
                    recognizing = false;
                } else {
                    if (msg.what == activity.valueThree) {
                    } else if (msg.what == activity.valueSeven) {
                        Bundle bundle = msg.getData();
                        String word = bundle.getString("word");
                        AudioItem voice = activity.voices.get(activity.currentIndex);

                        if (!TextUtils.isEmpty(word)) {
                            Logger.d("RecogHandler", "word： " + word);
                            voice.setRecognizedText(word);
                            voice.setScore(voice.computeScore());

                            int great1;
                            int great2;
                            int totalFen = 0;
                            if (activity.turn == 0) {
                                great1 = 30;
                                great2 = 60;
                            } else {
                                great1 = 50;
                                great2 = 80;
                            }

                            if (voice.getScore() == 0) {
                                activity.haveAnotherTryPlayer.start();
                            } else if (voice.getScore() > 0 && voice.getScore() <= great1) {
                                activity.nicePlayer.start();
                                totalFen = 1;
                            } else if (voice.getScore() > great1 && voice.getScore() <= great2) {
                                activity.greatPlayer.start();
                                totalFen = 2;
                            } else if (voice.getScore() > great2 && voice.getScore() <= 100) {
                                activity.perfectPlayer.start();
                                totalFen = 3;
                            }

                            // Stars are stored only when a speaker is active, so scores is never
                            // indexed with -1.
                            if (activity.turn > -1) {
                                activity.scores[activity.turn][activity.currentIndex] = totalFen;
                            }
                        } else {
                            // No word recognized still earns one star: status 5 is set, the nice
                            // sound plays and scores gets 1.
                            voice.setRecognizedText("");
                            voice.setStatus(5);
                            activity.nicePlayer.start();

                            if (activity.turn > -1) {
                                activity.scores[activity.turn][activity.currentIndex] = 1;
                            }
                        }

                        activity.hideRecordView();
                        activity.recordState = -1;

                        if (activity.turn > -1) {
                            Logger.d("xjxjx", "showFenpop " + msg.what + " -- " + activity.turn);
                            activity.showScorePopup(activity.scores[activity.turn][activity.currentIndex]);
                        }
                        // Marks the page done for swiping, and retryCount resets for the next
                        // turn.
                        activity.maxReachedIndex = activity.currentIndex + 1;
                        retryCount = 0;

                        recognizer.stop();
                        recognizing = false;
                    } else if (msg.what == activity.valueEight) {
                        Bundle bundle = msg.getData();
                        int subErrorCode = bundle.getInt("subErrorCode");
                        if (subErrorCode != 8001 &&
                                !activity.audioPlayer.isPlaying() && activity.pauseReason == 0) {
                            AudioItem voice = activity.voices.get(activity.currentIndex);

                            voice.setRecognizedText(null);
                            voice.setStatus(0);

                            // Two retries are allowed. Failures with retryCount 0 and 1 replay the
                            // prompt, whose completion re-cues the speaker. A third failure resets
                            // the counter, shows the score popup and stores silentAudioUrl so
                            // submitResult can complete.
                            if (retryCount < 2) {
                                activity.haveAnotherTryPlayer.start();
                                retryCount++;
                                activity.playTurnOutAnimation();
                            } else {
                                retryCount = 0;
                                if (activity.turn > -1) {
                                    Logger.d("xjxjx", "showFenpop " + msg.what + " -- " + activity.turn);
                                    activity.showScorePopup(activity.scores[activity.turn][activity.currentIndex]);
                                }

                                activity.maxReachedIndex = activity.currentIndex + 1;
                                if (activity.turn == 0) {
                                    activity.babyUrls.put(activity.voices.get(activity.currentIndex).getKey(), activity.silentAudioUrl);
                                } else if (activity.turn == 1) {
                                    activity.parentUrls.put(activity.voices.get(activity.currentIndex).getKey(), activity.silentAudioUrl);
                                }
                            }
                        }

                        activity.hideRecordView();
                        activity.recordState = -1;

                        if (recognizing) {
                            recognizer.stop();
                            recognizing = false;
                        }
                        // Marks the recognizer inactive after an error, whether or not a retry
                        // follows.
                        AudioRecognizer.setActive(false);
                    } else if (msg.what == activity.valueSix) {
                        activity.hideRecordView();

                        if (activity.pauseReason == 0 && activity.recordState != -1) {
                            if (retryCount < 2) {
                                activity.haveAnotherTryPlayer.start();
                                retryCount++;
                                activity.playTurnOutAnimation();
                            } else {
                                retryCount = 0;
                                if (activity.turn > -1) {
                                    Logger.d("xjxjx", "showFenpop " + msg.what + " -- " + activity.turn);
                                    activity.showScorePopup(activity.scores[activity.turn][activity.currentIndex]);
                                }

                                activity.maxReachedIndex = activity.currentIndex + 1;
                                if (activity.turn == 0) {
                                    activity.babyUrls.put(activity.voices.get(activity.currentIndex).getKey(), activity.silentAudioUrl);
                                } else if (activity.turn == 1) {
                                    activity.parentUrls.put(activity.voices.get(activity.currentIndex).getKey(), activity.silentAudioUrl);
                                }
                            }

                            if (recognizing) {
                                recognizer.stop();
                                recognizing = false;
                            }
                        }
                        AudioRecognizer.setActive(false);
                    } else if (msg.what == activity.valueFour) {
                        if (!recognizing) {
                            recognizing = true;
                            recognizer.start(activity.recordKey, activity.messageHandler);
                        }
                    } else if (msg.what == AudioRecognizer.MSG_AUDIO) {
                        if (recognizing) {
                            Bundle bundle = msg.getData();
                            if (bundle != null) {
                                byte[] data = bundle.getByteArray("AUDIO");
                                recognizer.feed(data);
                            }
                        }
                    }
                }
            }
        }

    }

    /**
     * Runs the activity's timed steps. Messages 0–6 move the flow on and are skipped while
     * pauseReason is nonzero. Message 7 (submission), 999 (upload) and 8–10 (translation) run
     * regardless.
     */
    static class MainHandler extends Handler {
        WeakReference<PCPkActivity> activityRef;

        public MainHandler(PCPkActivity activity) {
            activityRef = new WeakReference<>(activity);
        }

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            PCPkActivity activity = activityRef.get();
            if (activity != null) {
                if (activity.pauseReason == 0) {
                    // Plays the selected page: the model audio in modes 0 and 1, the stored
                    // recording for the page's key in modes 2 and 3, or silentAudioUrl when none
                    // is stored. The end comes back through onPlaybackFinished.
                    if (msg.what == activity.valueZero) {
                        if (activity.audioPlayer != null) {
                            if (activity.mode == 0) {
                                activity.audioPlayer.playUrl(activity.voices.get(activity.currentIndex).getAudioUrl(), true);
                                activity.playImage.setImageResource(R.drawable.ic_pk_stop);
                            } else if (activity.mode == 1) {
                                activity.audioPlayer.playUrl(activity.voices.get(activity.currentIndex).getAudioUrl(), true);
                            } else if (activity.mode == 2) {
                                if (!TextUtils.isEmpty(activity.babyUrls.get(activity.voices.get(activity.currentIndex).getKey()))) {
                                    activity.audioPlayer.playUrl(activity.babyUrls.get(activity.voices.get(activity.currentIndex).getKey()), true);
                                } else {
                                    activity.audioPlayer.playUrl(activity.silentAudioUrl, true);
                                }
                                activity.playImage.setImageResource(R.drawable.ic_pk_stop);
                            } else if (activity.mode == 3) {
                                if (!TextUtils.isEmpty(activity.parentUrls.get(activity.voices.get(activity.currentIndex).getKey()))) {
                                    activity.audioPlayer.playUrl(activity.parentUrls.get(activity.voices.get(activity.currentIndex).getKey()), true);
                                } else {
                                    activity.audioPlayer.playUrl(activity.silentAudioUrl, true);
                                }
                            }
                        }
                    } else if (msg.what == activity.valueOne) {
                        activity.viewPager.getViewPager().setCurrentItem(activity.currentIndex + 1, true);
                    } else if (msg.what == activity.valueTwo) {
                        if (activity.mode == 0) {
                            activity.finishLayout1.setVisibility(View.VISIBLE);
                            activity.contentLayout.setVisibility(View.GONE);
                            activity.finishLayout2.setVisibility(View.GONE);
                        } else if (activity.mode == 1) {
                            activity.finishLayout2.setVisibility(View.VISIBLE);
                            activity.contentLayout.setVisibility(View.GONE);
                            activity.finishLayout1.setVisibility(View.GONE);

                            activity.starBbText.setText(String.valueOf(activity.babyScore));
                            activity.starMmText.setText(String.valueOf(activity.mumScore));

                            // The higher total wins, for example 7 to 5 shows the baby as winner;
                            // equal totals show the draw images.
                            if (activity.babyScore > activity.mumScore) {
                                activity.winImage.setImageResource(R.drawable.ic_pk_win);
                                activity.bbWinImage.setImageResource(R.drawable.ic_pk_bb_win);
                                activity.mmWinImage.setImageResource(R.drawable.ic_pk_mm_lose);
                            } else if (activity.babyScore < activity.mumScore) {
                                activity.winImage.setImageResource(R.drawable.ic_pk_win);
                                activity.bbWinImage.setImageResource(R.drawable.ic_pk_bb_lose);
                                activity.mmWinImage.setImageResource(R.drawable.ic_pk_mm_win);
                            } else {
                                activity.winImage.setImageResource(R.drawable.ic_pk_ping);
                                activity.bbWinImage.setImageResource(R.drawable.ic_pk_bb);
                                activity.mmWinImage.setImageResource(R.drawable.ic_pk_mm);
                            }

                            if (activity.mode == 1) {
                                activity.showLoading(R.style.UploadingDialog);
                                activity.setLoading(true);
                                activity.submitResult();
                                EventBus.getDefault().post(new ItemState(8, true));
                            }
                        } else if (activity.mode == 2 || activity.mode == 3) {
                            activity.playImage.setImageResource(R.drawable.ic_pk_play);
                            activity.showEndPopup();
                        }
                    } else if (msg.what == activity.valueThree) {
                        if (activity.recordState != 1) {
                            Logger.d("xjxjx", "bb tip start");
                            activity.recordState = 2;
                            activity.playTurnInAnimation(true);
                        }
                    } else if (msg.what == activity.valueFour) {
                        if (activity.recordState != 1) {
                            Logger.d("xjxjx", "mm tip start");
                            activity.recordState = 3;
                            activity.playTurnInAnimation(true);
                        }
                    } else if (msg.what == activity.valueFive) {
                        Logger.d("xjxjx", "record result " + activity.turn);
                        activity.scorePopup.dismiss();

                        if (activity.turn == -1) {
                            return;
                        }

                        // Called while turn still holds the speaker who just finished, so it picks
                        // the parent's cue or the next page correctly before turn changes below.
                        activity.onTurnFinished();

                        int totalFen = 0;
                        // Adds the whole row, unscored pages counting 0. For example, [2, 3, 0, 0]
                        // gives 5.
                        for (int j = 0; j < activity.scores[activity.turn].length; j++) {
                            totalFen += activity.scores[activity.turn][j];
                        }

                        if (activity.turn == 1) {
                            activity.mumScore = totalFen;
                            activity.mmStarText.setText(String.valueOf(activity.mumScore));
                            activity.playTurnOutAnimation();
                            activity.turn = -1;
                        } else if (activity.turn == 0) {
                            activity.babyScore = totalFen;
                            activity.bbStarText.setText(String.valueOf(activity.babyScore));
                            activity.playTurnOutAnimation();
                            activity.turn = 1;
                        }
                    } else if (msg.what == activity.valueSix) {
                        activity.startRecording();
                    }
                }

                // Processed even while paused, so submission polling and translation keep working.
                if (msg.what == activity.valueSeven) {
                    activity.submitResult();
                } else if (msg.what == 999) {
                    String file = (String) msg.obj;
                    activity.uploadRecording(activity.voices.get(activity.currentIndex).getKey(), file);
                } else if (msg.what == activity.valueEight) {
                    Bundle bundle = msg.getData();
                    String query = bundle.getString("query");
                    Logger.d("translat", "ing  " + query);
                    Translator translate = Translator.getInstance(TranslatePopup.buildTranslateParameters());
                    String requestId = "requestId";

                    translate.lookup(query, requestId, new TranslateListener() {
                        @Override
                        public void onError(TranslateErrorCode code, String error) {
                            Logger.d("Translator", "error:" + code.getCode() + "," + code.toString());
                            activity.translating = false;
                            activity.dismissLoading();
                            sendEmptyMessage(10);

                            activity.resumeAfterPause();
                        }

                        @Override
                        public void onResult(Translate result, String input, String requestId) {
                            activity.translating = true;
                            activity.dismissLoading();
                            Bundle bundle = new Bundle();
                            bundle.putSerializable("result", result);
                            Message msg = Message.obtain();
                            msg.what = 9;
                            msg.setData(bundle);
                            sendMessage(msg);

                            Logger.d("translat", "result  " + result);
                        }

                        @Override
                        public void onResult(List<Translate> results, List<String> inputs, List<TranslateErrorCode> errors, String requestId) {
                        }
                    });
                } else if (msg.what == 9) {
                    Bundle bundle = msg.getData();
                    TranslatePopup.showTranslateResult(activity, activity.rootLayout, (Translate) bundle.getSerializable("result"));

                    ConfigurablePopup resultPopup = TranslatePopup.getPopup();
                    if (resultPopup != null)
                        resultPopup.setOnDismissListener(new PopupWindow.OnDismissListener() {
                            @Override
                            public void onDismiss() {
                                activity.resumeAfterPause();
                            }
                        });
                } else if (msg.what == 10) {
                    ToastHelper.show(activity, "查询失败,请稍后再试");
                }
            }
        }
    }

}
