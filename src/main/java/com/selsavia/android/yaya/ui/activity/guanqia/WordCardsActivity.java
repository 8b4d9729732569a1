/*
 * Runs a word-card lesson over a swipeable banner of WordInfo cards in two modes held in mode. In
 * mode 0 each card's audio plays and, through messages to ActivityHandler, the pager moves on
 * after playback ends; after the last card a 3-2-1 countdown popup switches to mode 1 by clicking
 * reviewButton. In mode 1 each card plays its test audio and the user picks an option. A tip sound
 * and a score popup follow, and a correct answer unlocks the next card, until a result panel with
 * 1 to 3 stars appears. Every delayed step goes through the one handler, and pausePlayback records
 * in pauseState which step was cut off so resumePlayback can restart it after onPause, the exit
 * dialog or a translation popup. Selected card text is looked up with the Youdao translator and
 * shown in a popup.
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
import android.support.constraint.ConstraintLayout;
import android.support.v4.view.ViewPager;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AccelerateInterpolator;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.ProgressBar;
import android.widget.RatingBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.appframe.android.core.app.ActivityLauncher;
import com.youdao.sdk.ydonlinetranslate.Translator;
import com.youdao.sdk.ydtranslate.Translate;
import com.youdao.sdk.ydtranslate.TranslateErrorCode;
import com.youdao.sdk.ydtranslate.TranslateListener;
import com.selsavia.android.yaya.R;
import com.selsavia.android.yaya.domain.event.ItemState;
import com.selsavia.android.yaya.domain.method.AnalyticsEvents;
import com.selsavia.android.yaya.domain.method.AudioPlayer;
import com.selsavia.android.yaya.domain.method.TranslatePopup;
import com.selsavia.android.yaya.domain.method.ToastHelper;
import com.selsavia.android.yaya.domain.model.WordInfo;
import com.selsavia.android.yaya.ui.activity.common.ImmersiveActivity;
import com.selsavia.android.yaya.ui.adapter2.WordCardHolder;
import com.selsavia.android.yaya.ui.view.FreshMZBannerView;
import com.selsavia.android.yaya.ui.view.popup.ConfigurablePopup;
import com.selsavia.android.yaya.utils.Logger;
import com.selsavia.android.yaya.utils.SystemUtils;
import com.zhouwei.mzbanner.holder.MZHolderCreator;

import java.io.IOException;
import java.io.Serializable;
import java.lang.ref.WeakReference;
import java.util.List;

import org.greenrobot.eventbus.EventBus;

public class WordCardsActivity extends ImmersiveActivity {
    FrameLayout rootLayout;

    TextView indicatorText;
    ProgressBar progressBar;
    FreshMZBannerView<WordInfo> bannerView;
    RelativeLayout cardArea;
    ConstraintLayout finishLayout;
    RelativeLayout finishPanel;
    ImageView playButton;
    TextView replayButton;
    TextView reviewButton;
    ImageView menuButton;
    TextView starsText;

    RatingBar starRating;
    ImageView resultImage;
    TextView againButton;

    ConfigurablePopup fenPopup;
    ConfigurablePopup menuPopup;
    ConfigurablePopup exitPopup;
    ConfigurablePopup timerPopup;
    ImageView timerBackground;
    ImageView timerNumber;

    /**
     * Message codes for ActivityHandler; MSG_PLAY, MSG_NEXT and MSG_FINISH drive the card
     * sequence, and stopSounds removes every code here except MSG_TIMER.
     */
    private final int MSG_PLAY = 0;
    private final int MSG_NEXT = 1;
    private final int MSG_FINISH = 2;

    /**
     * Posted 2000 ms after the score popup's view is ready, to dismiss it; pausePlayback and
     * stopSounds dismiss the popup themselves while this is still pending.
     */
    private final int MSG_DISMISS_FEN = 3;

    /**
     * Translation round trip: MSG_TRANSLATE starts the lookup, and its listener posts
     * MSG_TRANSLATE_RESULT or MSG_TRANSLATE_ERROR back to the handler.
     */
    private final int MSG_TRANSLATE = 4;
    private final int MSG_TRANSLATE_RESULT = 5;
    private final int MSG_TRANSLATE_ERROR = 6;
    /**
     * Countdown step; msg.obj carries a Float stage (3, 2.5, 2, 1.5, 1, 0) that moves between
     * ActivityHandler and playTimerAnimation.
     */
    private final int MSG_TIMER = 7;

    private final int MSG_DELAY_MS = 1000;
    /**
     * Index of the shown card, updated in onPageSelected; it picks the audio URL, the scores slot
     * and whether NEXT or FINISH follows a card.
     */
    int currentIndex = 0;
    /**
     * Recomputed as the sum of scores each time a correct-answer sound ends or a cut-off one is
     * resumed; the finish ratio divides it by words.size() * 3.
     */
    int totalScore = 0;
    /**
     * One slot per card, filled only by correct answers with 1 to 3; answering a card again
     * overwrites its slot rather than adding to it.
     */
    int[] scores;
    /**
     * 0 plays each card's audio and advances by itself; 1 is the quiz, set by reviewButton or the
     * menu's wordTv option and never set back to 0 in this class.
     */
    int mode;// 播放 单词
    /**
     * Counts taps on options for the current card, wrong ones included; it is reset only after a
     * correct answer, so it decides whether that answer earns 3, 2 or 1 points.
     */
    int attemptCount;
    /**
     * Nonzero while a step is paused; pausePlayback assigns it and resumePlayback consumes it once
     * and sets it back to 0.
     */
    int pauseState;// 1音频  2语音   3正误 4下一页 5结束 6播放 7倒计时
    boolean translating;
    /**
     * Set to currentIndex + 1 on a correct answer and to 0 when mode 1 starts; onPageSelected
     * compares it with currentIndex to switch pager scrolling.
     */
    int unlockedIndex;//已解锁
    /**
     * Countdown stage that arrived while pauseState was 7; resumePlayback reposts it and clears
     * it, and null means nothing is held.
     */
    Float heldTimerCount;

    ActivityHandler handler;
    List<WordInfo> words;
    WordCardHolder cardAdapter;
    MZHolderCreator<WordCardHolder> cardCreator;
    /**
     * Tip sounds are created once in initAfterCreate and released in onDestroy; stopSounds stops
     * and re-prepares them so they can start again.
     */
    MediaPlayer retrySound;
    MediaPlayer niceSound;
    MediaPlayer greatSound;
    MediaPlayer perfectSound;
    AudioPlayer audioPlayer;

    /**
     * Packs the arguments into extras and launches this activity; of these extras this class reads
     * only words, and the cast throws ClassCastException unless the list is Serializable.
     */
    public static void start(boolean isBack, String id, String name, String type, List<WordInfo> cardModelList) {
        final Bundle bundle = new Bundle();
        bundle.putString("pid", id);
        bundle.putString("pName", name);
        bundle.putString("rid", type);
        bundle.putSerializable("words", (Serializable) cardModelList);
        ActivityLauncher.getInstance().startActivity(WordCardsActivity.class, isBack, bundle);
    }

    /**
     * Needs words, cardCreator and handler from initAfterCreate, so that hook must have run first;
     * initListeners in turn needs bannerView and the other views found here.
     */
    @Override
    protected void initViews(Bundle savedInstanceState) {
        super.initViews(savedInstanceState);
        rootLayout = findView((Object) rootLayout, R.id.id_activity_word_root);

        progressBar = findView((Object) progressBar, R.id.id_activity_word_progress);
        indicatorText = findView((Object) indicatorText, R.id.id_activity_word_indicator);

        bannerView = findView((Object) bannerView, R.id.id_activity_word_vp);
        playButton = findView((Object) playButton, R.id.id_activity_word_play);

        cardArea = findView((Object) cardArea, R.id.id_activity_word_rl);
        finishLayout = findView((Object) finishLayout, R.id.id_activity_word_finish_cl1);
        finishPanel = findView((Object) finishPanel, R.id.id_activity_word_finish_rl);
        replayButton = findView((Object) replayButton, R.id.id_activity_word_bt1);
        reviewButton = findView((Object) reviewButton, R.id.id_activity_word_bt2);
        menuButton = findView((Object) menuButton, R.id.id_activity_word_menu);
        starsText = findView((Object) starsText, R.id.id_activity_word_stars);

        starRating = findView((Object) starRating, R.id.id_activity_word_star);
        resultImage = findView((Object) resultImage, R.id.id_activity_word_great_iv);
        againButton = findView((Object) againButton, R.id.id_activity_word_again);

        bannerView.setIndicatorVisible(false);

        // Keeps one page built on each side of the current card.
        bannerView.getViewPager().setOffscreenPageLimit(1);

        bannerView.setPages(words, cardCreator);

        // Progress and the indicator count from 1: card index i shows as i + 1, so the third of 10
        // cards reads 3/10.
        progressBar.setMax(words.size());
        progressBar.setProgress(1);
        indicatorText.setText("1" + "/" + words.size());
        //播放
        handler.sendEmptyMessageDelayed(MSG_PLAY, MSG_DELAY_MS);
    }

    @Override
    protected void initAfterCreate(Bundle savedInstanceState) {
        super.initAfterCreate(savedInstanceState);
        // getExtras() is null when the activity is launched without extras, and this line then
        // throws, so launching goes through start or supplies the same words extra.
        words = (List<WordInfo>) getIntent().getExtras().getSerializable("words");

        cardAdapter = new WordCardHolder();
        // Returns the same cardAdapter instance for every page, so the mode, result and listener
        // set on cardAdapter are held in one object for all cards.
        cardCreator = new MZHolderCreator<WordCardHolder>() {
            @Override
            public WordCardHolder createViewHolder() {
                return cardAdapter;
            }
        };
        audioPlayer = new AudioPlayer();

        handler = new ActivityHandler(this);

        retrySound = MediaPlayer.create(this, R.raw.have_another_try);
        niceSound = MediaPlayer.create(this, R.raw.nice_try);
        greatSound = MediaPlayer.create(this, R.raw.great);
        perfectSound = MediaPlayer.create(this, R.raw.perfect);

        scores = new int[words.size()];

        for (WordInfo s : words) s.reset();
        createLoadingDialog(R.style.LoadingDialog);

        SystemUtils.keepScreenOn(this);
    }

    @Override
    protected void initListeners() {
        super.initListeners();
        findViewById(R.id.id_activity_word_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // In mode 1 before the result panel shows, leaving asks for confirmation through
                // showExitPopup; otherwise the activity closes at once.
                if (mode == 1 && finishPanel.getVisibility() != View.VISIBLE) {
                    //退出确认
                    showExitPopup();
                } else {
                    WordCardsActivity.this.finish();
                }
            }
        });

        bannerView.addPageChangeListener(new ViewPager.OnPageChangeListener() {
            int pausedIndex;

            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
                //暂停
                double abs = Math.abs(positionOffset - 0.5);
                // Pauses the audio while a swipe is midway: |offset - 0.5| <= 0.3 holds for
                // offsets 0.2 to 0.8, so an offset of 0.25 gives 0.25 and pauses, while 0.1 gives
                // 0.4 and does not.
                if (abs <= 0.3) {
                    if (audioPlayer != null && audioPlayer.isPlaying()) {
                        Logger.log("xjxjx", "pause abs " + abs);
                        audioPlayer.pause(false);
                        pausedIndex = currentIndex;
                    }
                }
            }

            @Override
            public void onPageSelected(int position) {
                Logger.log("xjxjx", "PageSelecte " + mode + " -- " + position);
                // MSG_NEXT moves the pager instead of setting currentIndex, so every advance
                // passes through this method.
                currentIndex = position;
                progressBar.setProgress(position + 1);
                indicatorText.setText((position + 1) + "" + "/" + words.size());
                // In mode 0 all pending messages are cleared so a NEXT or PLAY meant for the old
                // card can't fire, then the new card's audio is scheduled.
                if (mode == 0) {
                    audioPlayer.stop();
                    handler.removeCallbacksAndMessages(null);
                    handler.sendEmptyMessageDelayed(MSG_PLAY, MSG_DELAY_MS);
                }

                // In mode 1 a page change ends any tip or retry sound, clears the shown answer
                // result and schedules the card's test audio.
                if (mode == 1) {
                    try {
                        //停止点读声音
                        stopSounds();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }

                    // A selected index of -1 means no option is marked, so the pages are refreshed
                    // only when there is a result to clear.
                    if (cardAdapter.getSelectedIndex() != -1) {
                        cardAdapter.setResult(0, -1);
                        bannerView.getAdapter().notifyDataSetChanged();
                    }

                    handler.sendEmptyMessageDelayed(MSG_PLAY, MSG_DELAY_MS);
                    // After a correct answer on card 2, unlockedIndex is 3: back on card 1, 3 > 1
                    // calls setScanScroll(true); on card 3, 3 <= 3 calls setScanScroll(false)
                    // until that card is answered.
                    if (unlockedIndex <= currentIndex) {
                        bannerView.getViewPager().setScanScroll(false);
                    } else if (unlockedIndex > currentIndex) {
                        bannerView.getViewPager().setScanScroll(true);
                    }
                }
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });

        cardAdapter.setListener(new WordCardHolder.WordCardListener() {
            @Override
            public void onOptionClick(final boolean isCorrect, final int position, final ImageView imageView) {
                // Taps are ignored while any tip or retry sound plays, so a second tap can't cut
                // into the scoring feedback.
                boolean soundPlaying = isSoundPlaying();
                if (!soundPlaying) {
                    onAnswer(isCorrect, position, imageView);
                }
            }

            @Override
            public void onTextSelectChange(String selectText) {

            }

            @Override
            public void onTextSelectFinish(final String selectText) {
                boolean soundPlaying = isSoundPlaying();
                if (!soundPlaying) {
                    // Stops playback and records pauseState before the loading dialog shows, so
                    // resumePlayback can restart the same step when the translation popup closes
                    // or the lookup fails.
                    pausePlayback(false);
                    translating = false;
                    showLoadingDialog(true);

                    Message message = Message.obtain();
                    message.what = MSG_TRANSLATE;
                    Bundle bundle = new Bundle();
                    bundle.putString("query", selectText);
                    message.setData(bundle);
                    handler.sendMessage(message);

                    Logger.log("translat", "start " + selectText);
                }
            }

            @Override
            public void onMarkClick(ImageView imageView, final int position) {
                // Holding the mark image sets the holder's current index to the card position, and
                // lifting or cancelling sets -1; pages refresh on every event, and returning true
                // consumes the touches.
                imageView.setOnTouchListener(new View.OnTouchListener() {
                    @Override
                    public boolean onTouch(View v, MotionEvent event) {
                        if (event.getAction() == MotionEvent.ACTION_DOWN) {
                            cardAdapter.setCurrentIndex(position);
                        } else if (event.getAction() == MotionEvent.ACTION_UP || event.getAction() == MotionEvent.ACTION_CANCEL) {
                            cardAdapter.setCurrentIndex(-1);
                        }
                        Logger.log("xjxjx", "event " + event.getAction());
                        bannerView.getAdapter().notifyDataSetChanged();
                        return true;
                    }
                });
            }
        });

        audioPlayer.setPlayerCallback(new AudioPlayer.PlayerCallback() {
            @Override
            public void onPlaybackCompleted(int soundId) {
                Logger.log("xjxjx", "play done " + mode + " -- " + currentIndex);
                if (mode == 0) {
                    // Auto-advance happens only in mode 0 and not while the menu popup is open; on
                    // the last card MSG_FINISH starts the countdown instead of MSG_NEXT.
                    if (menuPopup == null || !menuPopup.isShowing()) {
                        //下一页播放
                        if (currentIndex < words.size() - 1) {
                            handler.sendEmptyMessageDelayed(MSG_NEXT, 1000);
                        } else {
                            handler.sendEmptyMessageDelayed(MSG_FINISH, 1000);
                        }
                    }
                }

            }
        });

        playButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Logger.log("xjxjx", "play click " + audioPlayer.isPlaying() + " --- " + audioPlayer.isPaused());
                // Clears every pending message first so a scheduled PLAY or NEXT can't fire after
                // the user toggles playback; with nothing playing or paused, the current card's
                // audio starts from the beginning.
                handler.removeCallbacksAndMessages(null);
                if (audioPlayer.isPlaying()) {
                    audioPlayer.pause(false);
                    playButton.setImageResource(R.drawable.ic_pk_play);
                } else if (audioPlayer.isPaused()) {
                    audioPlayer.resume();
                    playButton.setImageResource(R.drawable.ic_pk_stop);
                } else {
                    startPlayback();
                }
            }
        });

        menuButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showMenuPopup();
            }
        });
        replayButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Returns to card 0 without changing mode; in mode 0 the resulting page change
                // schedules that card's audio through onPageSelected.
                cardArea.setVisibility(View.VISIBLE);
                bannerView.getViewPager().setCurrentItem(0);
                finishLayout.setVisibility(View.GONE);
                AnalyticsEvents.logGuanQiaReplay(WordCardsActivity.this, "单词闯关");
            }
        });
        reviewButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Starts the quiz in mode 1 with only card 0 unlocked and swiping off; the move to
                // card 0 reaches onPageSelected, which schedules the test audio. The countdown's
                // last step triggers this through performClick.
                mode = 1;
                cardAdapter.setMode(mode);
                unlockedIndex = 0;
                bannerView.getAdapter().notifyDataSetChanged();
                bannerView.getViewPager().setCurrentItem(0);
                bannerView.getViewPager().setScanScroll(false);
                menuButton.setVisibility(View.INVISIBLE);
                starsText.setVisibility(View.VISIBLE);
                playButton.setVisibility(View.GONE);
                cardArea.setVisibility(View.VISIBLE);
                finishLayout.setVisibility(View.GONE);
            }
        });
        againButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Clears the scores, the star text and the shown result, and returns to card 0 for
                // another quiz round.
                totalScore = 0;
                scores = new int[words.size()];
                starsText.setText("0");
                cardAdapter.setResult(0, -1);
                bannerView.getAdapter().notifyDataSetChanged();
                bannerView.getViewPager().setCurrentItem(0);
                cardArea.setVisibility(View.VISIBLE);
                finishPanel.setVisibility(View.GONE);
                AnalyticsEvents.logGuanQiaAgain(WordCardsActivity.this, "单词闯关");

            }
        });

        // When the wrong-answer sound ends, the shown result is cleared so the user can pick
        // again; no advance is scheduled.
        retrySound.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
            @Override
            public void onCompletion(MediaPlayer mp) {
                Logger.log("xjxjx", "player0 done");
                cardAdapter.setResult(0, -1);
                bannerView.getAdapter().notifyDataSetChanged();
            }
        });
        // One listener handles all three correct-answer sounds, since each leads to the same score
        // update and advance.
        TipCompletionListener tipCompletionListener = new TipCompletionListener();
        niceSound.setOnCompletionListener(tipCompletionListener);
        greatSound.setOnCompletionListener(tipCompletionListener);
        perfectSound.setOnCompletionListener(tipCompletionListener);
    }

    @Override
    protected int getContentLayoutId() {
        return R.layout.activity_word_cards;
    }

    @Override
    public void onBackPressed() {
        // Back does nothing while the countdown popup shows; otherwise in mode 1 before results it
        // asks to confirm.
        if (timerPopup == null || !timerPopup.isShowing()) {
            if (mode == 1 && finishPanel.getVisibility() != View.VISIBLE) {
                //退出确认
                showExitPopup();
            } else {
                super.onBackPressed();
            }
        }
    }

    @Override
    protected void onDestroy() {
        // Pending messages are removed before the players are released, so no queued step reaches
        // a released player; audioPlayer is then nulled, which startPlayback checks.
        handler.removeCallbacksAndMessages(null);
        audioPlayer.release();
        audioPlayer = null;
        retrySound.release();
        niceSound.release();
        greatSound.release();
        perfectSound.release();
        super.onDestroy();
    }

    /**
     * pausePlayback(true) records and stops the running step when the activity leaves the
     * foreground, and resumePlayback in onResume restarts it; the true argument is passed on to
     * audioPlayer.pause.
     */
    @Override
    protected void onPause() {
        //暂停

        pausePlayback(true);
        super.onPause();
    }

    @Override
    protected void onResume() {
        super.onResume();
        resumePlayback();
    }

    private void onAnswer(boolean isCorrect, int position, ImageView imageView) {

        Logger.log("xjxjx", "selectResult " + isCorrect);
        // A pending NEXT or FINISH means this card is already answered and its advance is queued,
        // so further taps are dropped.
        if (handler.hasMessages(MSG_NEXT) || handler.hasMessages(MSG_FINISH)) {
            return;
        }

        try {
            //停止点读声音
            stopSounds();
        } catch (IOException e) {
            e.printStackTrace();
        }
        // Stops the card's test audio so the tip sound plays alone.
        audioPlayer.stop();
        attemptCount++;

        int score = 0;
        // attemptCount includes this tap: right on the first tap scores 3, after one or two wrong
        // taps 2, after three or more 1; wrong, wrong, right gives attemptCount 3 and 2 points.
        if (isCorrect) {
            cardAdapter.setResult(2, position);
            //提示音 分
            if (attemptCount == 1) {
                score = 3;
                perfectSound.start();
            } else if (attemptCount == 2 || attemptCount == 3) {
                score = 2;
                greatSound.start();
            } else {
                niceSound.start();
                score = 1;
            }

            // The star text changes only when the tip sound ends, in TipCompletionListener, which
            // sums this array.
            scores[currentIndex] = score;
            attemptCount = 0;
            showFenPopup(imageView, score);
            // Unlocks the next card for swiping; the advance itself comes from the tip sound's
            // completion.
            unlockedIndex = currentIndex + 1;
        } else {
            // Result 1 marks the wrong option and 2 the right one at position; setResult(0, -1)
            // elsewhere clears the mark.
            cardAdapter.setResult(1, position);
            retrySound.start();
        }
        bannerView.getAdapter().notifyDataSetChanged();
    }

    /**
     * True while any of the four tip sounds plays; used to block answers, text lookups and the
     * exit dialog during feedback.
     */
    private boolean isSoundPlaying() {
        return retrySound.isPlaying() || niceSound.isPlaying() || greatSound.isPlaying() || perfectSound.isPlaying();
    }

    /**
     * Checks in priority order and records only the first match: running audio (1), a
     * correct-answer sound (2), the retry sound (3), a pending NEXT (4), FINISH (5) or PLAY (6),
     * or the countdown popup (7). When nothing matches, pauseState keeps its value, so a repeated
     * call while already paused leaves the recorded step in place.
     */
    private void pausePlayback(boolean imme) {

        if (audioPlayer.isPlaying()) {
            pauseState = 1;
            audioPlayer.pause(imme);
        } else if (niceSound.isPlaying()) {
            pauseState = 2;
        } else if (greatSound.isPlaying()) {
            pauseState = 2;
        } else if (perfectSound.isPlaying()) {
            pauseState = 2;
        } else if (retrySound.isPlaying()) {
            pauseState = 3;
        } else if (handler.hasMessages(MSG_NEXT)) {
            pauseState = 4;
        } else if (handler.hasMessages(MSG_FINISH)) {
            pauseState = 5;
        } else if (handler.hasMessages(MSG_PLAY)) {
            pauseState = 6;
        } else if (timerPopup != null && timerPopup.isShowing()) {
            pauseState = 7;
        }

        if (handler.hasMessages(MSG_DISMISS_FEN)) {
            fenPopup.dismiss();
        }

        // stopSounds clears every pending handler message except countdown steps, so the
        // MSG_PLAY, MSG_NEXT and MSG_FINISH checks
        // above must run before it; after this call pauseState is the only record of what to
        // restart.
        try {
            stopSounds();
        } catch (IOException e) {
            e.printStackTrace();
        }
        Logger.log("xjxjx", "exitPause " + pauseState);
    }

    /**
     * pauseState is cleared before acting so the handler stops dropping messages and the ones
     * posted below are handled.
     */
    private void resumePlayback() {
        Logger.log("xjxjx", "exitResume " + pauseState);

        if (pauseState != 0) {
            int temp = pauseState;
            pauseState = 0;

            //下一页
            if (temp == 1) {
                audioPlayer.resume();
            } else if (temp == 2) {
                // A cut-off correct-answer sound is not replayed; the stars are totaled and the
                // advance that TipCompletionListener would have posted is posted here.
                totalScore = 0;

                for (int i : scores) {
                    totalScore += i;
                }

                starsText.setText(String.valueOf(totalScore));

                if (currentIndex < words.size() - 1) {
                    handler.sendEmptyMessageDelayed(MSG_NEXT, 1000);
                } else {
                    handler.sendEmptyMessageDelayed(MSG_FINISH, 1000);
                }
            } else if (temp == 3) {
                // stopSounds stopped and re-prepared the retry sound, so it plays again from the
                // start.
                retrySound.start();
            } else if (temp == 4) {
                // A pending advance resumes after a shorter 300 ms.
                handler.sendEmptyMessageDelayed(MSG_NEXT, 300);
            } else if (temp == 5) {
                handler.sendEmptyMessageDelayed(MSG_FINISH, 300);
            } else if (temp == 6) {
                handler.sendEmptyMessageDelayed(MSG_PLAY, MSG_DELAY_MS);
            } else if (temp == 7 && heldTimerCount != null) {
                // A held countdown stage is reposted at once; if none arrived yet, the stage still
                // in flight from the animation is handled normally because pauseState is now 0.
                Message message = Message.obtain();
                message.what = MSG_TIMER;
                message.obj = heldTimerCount;
                heldTimerCount = null;
                handler.sendMessage(message);
            }
        }
    }

    /**
     * Mode 0 plays the card's audio URL and mode 1 its test audio URL; the null check covers calls
     * after onDestroy has nulled audioPlayer.
     */
    private void startPlayback() {
        if (audioPlayer != null) {
            Logger.log("xjxjx", "play start " + mode + " -- " + currentIndex);
            if (mode == 0) {
                audioPlayer.playUrl(words.get(currentIndex).getAudioUrl(), true);
            } else if (mode == 1) {
                audioPlayer.playUrl(words.get(currentIndex).getTestAudioUrl(), true);
            }
            playButton.setImageResource(R.drawable.ic_pk_stop);
        }
    }

    private void showFenPopup(View anchor, final int score) {
        // A score popup still showing from an earlier answer is closed so only one is on screen.
        if (fenPopup != null && fenPopup.isShowing()) {
            fenPopup.dismiss();
        }
        fenPopup = new ConfigurablePopup.Builder(this)
                .setLayoutId(R.layout.popup_read_fen)
                .setSize(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT)
                .setBackgroundAlpha(1f)
                .setViewCallback(new ConfigurablePopup.PopupViewCallback() {
                    @Override
                    public void onViewReady(View view, int layoutResId) {
                        TextView textView = view.findViewById(R.id.id_popup_fen_tv);
                        textView.setText("+" + score);
                        handler.sendEmptyMessageDelayed(MSG_DISMISS_FEN, 2000);
                    }
                })
                .setAnimationStyle(R.style.PopAnimAlpha)
                .setOutsideTouchable(false)
                .create();
        int[] location = new int[2];
        anchor.getLocationOnScreen(location);
        // Puts the popup's right edge on the anchor's right edge and its bottom on the anchor's
        // top: an anchor at (100, 400) with width 80 and a 50 by 60 popup gives (130, 340).
        fenPopup.showAtLocation(anchor, Gravity.NO_GRAVITY,
                location[0] + anchor.getWidth() - fenPopup.getWidth(),
                location[1] - fenPopup.getHeight());
    }

    /**
     * Only the first playing sound in the chain is stopped; it is re-prepared because a stopped
     * MediaPlayer must be prepared before start() can play it again, and that prepare is what
     * throws IOException.
     */
    private void stopSounds() throws IOException {
        // A pending MSG_DISMISS_FEN means the score popup is still up; it is dismissed here
        // because the message is removed below.
        if (handler.hasMessages(MSG_DISMISS_FEN)) {
            fenPopup.dismiss();
        }
        handler.removeMessages(MSG_PLAY);
        handler.removeMessages(MSG_NEXT);
        handler.removeMessages(MSG_FINISH);
        handler.removeMessages(MSG_DISMISS_FEN);
        handler.removeMessages(MSG_TRANSLATE);
        handler.removeMessages(MSG_TRANSLATE_RESULT);
        handler.removeMessages(MSG_TRANSLATE_ERROR);
        if (retrySound.isPlaying()) {
            retrySound.stop();
            retrySound.prepare();
        } else if (niceSound.isPlaying()) {
            niceSound.stop();
            niceSound.prepare();
        } else if (greatSound.isPlaying()) {
            greatSound.stop();
            greatSound.prepare();
        } else if (perfectSound.isPlaying()) {
            perfectSound.stop();
            perfectSound.prepare();
        }
    }

    /**
     * Opens a full-screen menu and halts the lesson: audio paused, all queued messages cleared;
     * goonTv resumes the audio and wordTv switches to the quiz.
     */
    private void showMenuPopup() {
        menuPopup = new ConfigurablePopup.Builder(this)
                .setSize(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT)
                .setBackgroundAlpha(0.2f)
                .setLayoutId(R.layout.popup_word_menu)
                .setViewCallback(new ConfigurablePopup.PopupViewCallback() {
                    @Override
                    public void onViewReady(View view, int layoutResId) {
                        TextView goonTv = view.findViewById(R.id.id_word_popup_goon);
                        TextView wordTv = view.findViewById(R.id.id_word_popup_word);

                        goonTv.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                // resume is called only when audio is not already playing.
                                if (!audioPlayer.isPlaying()) {
                                    audioPlayer.resume();
                                    playButton.setImageResource(R.drawable.ic_pk_stop);
                                }
                                menuPopup.dismiss();
                            }
                        });
                        wordTv.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                mode = 1;
                                cardAdapter.setMode(mode);
                                unlockedIndex = 0;
                                bannerView.getViewPager().setScanScroll(false);
                                bannerView.getAdapter().notifyDataSetChanged();
                                menuButton.setVisibility(View.INVISIBLE);
                                starsText.setVisibility(View.VISIBLE);
                                // When card 0 is already shown there is no page change to schedule
                                // playback through onPageSelected, so MSG_PLAY is posted here
                                // instead.
                                if (bannerView.getViewPager().getCurrentItem() != 0) {
                                    bannerView.getViewPager().setCurrentItem(0);
                                } else {
                                    handler.sendEmptyMessageDelayed(MSG_PLAY, 1000);
                                }
                                playButton.setVisibility(View.GONE);
                                cardArea.setVisibility(View.VISIBLE);
                                finishLayout.setVisibility(View.GONE);
                                menuPopup.dismiss();
                            }
                        });
                    }
                })
                .setOutsideTouchable(false)
                .create();
        menuPopup.showAtLocation(rootLayout, Gravity.CENTER, 0, 0);

        // onPlaybackCompleted checks menuPopup.isShowing(), so no advance is queued while the menu
        // is open.
        audioPlayer.pause(false);
        playButton.setImageResource(R.drawable.ic_pk_play);
        handler.removeCallbacksAndMessages(null);

    }

    /**
     * Not shown while a tip sound plays, so back does nothing then; pausePlayback records the
     * current step so that dismissing with enterTv resumes it through the dismiss listener.
     */
    private void showExitPopup() {
        boolean soundPlaying = isSoundPlaying();
        if (!soundPlaying) {
            pausePlayback(false);
            exitPopup = new ConfigurablePopup.Builder(this)
                    .setLayoutId(R.layout.popup_text_dialog)
                    .setSize(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT)
                    .setBackgroundAlpha(0.2f)
                    .setViewCallback(new ConfigurablePopup.PopupViewCallback() {
                        @Override
                        public void onViewReady(View view, int layoutResId) {
                            TextView infoTv = view.findViewById(R.id.id_text_popup_tv);
                            TextView enterTv = view.findViewById(R.id.id_text_popup_enter);
                            TextView cancelTv = view.findViewById(R.id.id_text_popup_cancel);

                            infoTv.setText("闯关还未完成，确定离开？");
                            enterTv.setText("取消");
                            cancelTv.setText("退出");

                            enterTv.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View view) {
                                    exitPopup.dismiss();
                                }
                            });
                            cancelTv.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View view) {
                                    // Clearing pauseState first makes the dismiss listener's
                                    // resumePlayback do nothing, so no step restarts while the
                                    // activity finishes.
                                    pauseState = 0;
                                    exitPopup.dismiss();
                                    finish();
                                }
                            });
                        }
                    }).setOutsideTouchable(false)
                    .create();
            exitPopup.setOnDismissListener(new PopupWindow.OnDismissListener() {
                @Override
                public void onDismiss() {
                    resumePlayback();
                }
            });
            exitPopup.showAtLocation(rootLayout, Gravity.CENTER, 0, 0);
        }
    }

    private void showTimerPopup() {
        //倒计时
        timerPopup = new ConfigurablePopup.Builder(this)
                .setLayoutId(R.layout.popup_countdown_timer)
                .setSize(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT)
                .setBackgroundAlpha(0.2f)
                .setViewCallback(new ConfigurablePopup.PopupViewCallback() {
                    @Override
                    public void onViewReady(View view, int layoutResId) {
                        timerBackground = view.findViewById(R.id.id_timer_popup_bg);
                        timerNumber = view.findViewById(R.id.id_timer_popup_numb);
                    }
                })
                .setOutsideTouchable(false)
                .create();

        timerPopup.showAtLocation(rootLayout, Gravity.CENTER, 0, 0);


        // Starts the countdown at stage 3 after 200 ms; stages then pass between ActivityHandler
        // and playTimerAnimation until stage 0.
        Message message = Message.obtain();
        message.what = MSG_TIMER;
        message.obj = 3f;
        handler.sendMessageDelayed(message, 200);
    }

    AnimatorSet scaleAnimator;

    /**
     * Pulses timerBackground over 800 ms and, on end, posts the next half-step: 3 to 2.5 and 2 to
     * 1.5 after 200 ms, 1 to 0 after 500 ms; any other stage posts nothing.
     */
    private void playTimerAnimation(final float stage) {
        scaleAnimator = null;
        scaleAnimator = new AnimatorSet();
        ObjectAnimator animatorX = ObjectAnimator.ofFloat(timerBackground, "scaleX", 1f, 1.5f, 1f, 1.3f, 1.0f);
        ObjectAnimator animatorY = ObjectAnimator.ofFloat(timerBackground, "scaleY", 1f, 1.5f, 1f, 1.3f, 1.0f);
        scaleAnimator.playTogether(animatorX, animatorY);
        scaleAnimator.setDuration(800);
        scaleAnimator.setInterpolator(new AccelerateInterpolator());
        scaleAnimator.start();
        scaleAnimator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                Message message = Message.obtain();
                message.what = MSG_TIMER;
                if (stage == 3f) {
                    message.obj = 2.5f;
                    handler.sendMessageDelayed(message, 200);
                } else if (stage == 2) {
                    message.obj = 1.5f;
                    handler.sendMessageDelayed(message, 200);
                } else if (stage == 1) {
                    message.obj = 0f;
                    handler.sendMessageDelayed(message, 500);
                }
            }
        });
    }


    /**
     * Runs when a correct-answer sound ends; in mode 1 it totals scores, so scores {3, 2, 0} show
     * 5, and posts the advance, or FINISH on the last card.
     */
    private class TipCompletionListener implements MediaPlayer.OnCompletionListener {
        @Override
        public void onCompletion(MediaPlayer mp) {

            Logger.log("xjxjx", "player tip done");
            if (mode == 1) {
                totalScore = 0;

                for (int i : scores) {
                    totalScore += i;
                }
                starsText.setText(String.valueOf(totalScore));
                //下一页
                if (currentIndex < words.size() - 1) {
                    handler.sendEmptyMessageDelayed(MSG_NEXT, 1000);
                } else {
                    handler.sendEmptyMessageDelayed(MSG_FINISH, 1000);
                }

            }
        }
    }

    /**
     * Holds the activity weakly so queued delayed messages don't keep a finished activity alive;
     * messages that arrive after it is collected are ignored.
     */
    static class ActivityHandler extends Handler {

        WeakReference<WordCardsActivity> activityRef;

        public ActivityHandler(WordCardsActivity activity) {
            activityRef = new WeakReference<>(activity);
        }

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);

            final WordCardsActivity activity = activityRef.get();
            if (activity != null) {
                // While pauseState is nonzero, PLAY, NEXT, FINISH and DISMISS_FEN messages are
                // dropped, and resumePlayback reschedules whatever was pending. The translate
                // messages below are handled whatever pauseState is; a timer message is held
                // while the countdown is paused.
                if (activity.pauseState == 0) {
                    if (msg.what == activity.MSG_PLAY) activity.startPlayback();
                    else if (msg.what == activity.MSG_NEXT) {
                        //下一页
                        activity.cardAdapter.setResult(0, -1);
                        activity.bannerView.getAdapter().notifyDataSetChanged();
                        // Moving the pager fires onPageSelected, which updates currentIndex and
                        // schedules the next card's audio.
                        activity.bannerView.getViewPager().setCurrentItem(activity.currentIndex + 1, true);
                    } else if (msg.what == activity.MSG_FINISH) {
                        // Mode 0 ends in the countdown that starts the quiz; mode 1 ends in the
                        // result panel.
                        if (activity.mode == 0) {
                            activity.showTimerPopup();
                        } else if (activity.mode == 1) {
                            activity.cardArea.setVisibility(View.GONE);
                            activity.finishPanel.setVisibility(View.VISIBLE);
                            //显示结果
                            float ratio = (float) activity.totalScore / (activity.words.size() * 3);
                            int star;
                            if (ratio <= 0.5) {
                                activity.resultImage.setImageResource(R.drawable.ic_read_finish_1);
                                star = 1;
                            } else if (ratio > 0.5 && ratio <= 0.8) {
                                activity.resultImage.setImageResource(R.drawable.ic_read_finish_2);
                                star = 2;
                            } else {
                                activity.resultImage.setImageResource(R.drawable.ic_read_finish_3);

                                star = 3;
                            }
                            activity.starRating.setRating(star);
                            EventBus.getDefault().post(new ItemState(true));

                        }

                    } else if (msg.what == activity.MSG_DISMISS_FEN) {
                        activity.fenPopup.dismiss();
                    }
                }

                if (msg.what == activity.MSG_TRANSLATE) {
                    // pausePlayback runs again at lookup time; if nothing new is playing it leaves
                    // the earlier pauseState as it was.
                    activity.pausePlayback(false);

                    final String query = msg.getData().getString("query");
                    Logger.log("translat", "ing  " + query);

                    Translator translator = Translator.getInstance(TranslatePopup.buildTranslateParameters());
                    // Callbacks hand results back through this handler by message; on error the
                    // loading dialog closes, a toast is queued and the paused step restarts at
                    // once, while on success the restart waits for the result popup to close.
                    translator.lookup(query, "requestId", new TranslateListener() {
                        @Override
                        public void onError(TranslateErrorCode error, String message) {
                            Logger.log("Translator", "error:" + error.getCode() + "," + error.toString());
                            activity.translating = false;
                            activity.dismissLoadingDialog();
                            sendEmptyMessage(activity.MSG_TRANSLATE_ERROR);
                            activity.resumePlayback();
                        }

                        @Override
                        public void onResult(Translate result, String input, String requestId) {
                            activity.translating = true;
                            activity.dismissLoadingDialog();
                            Bundle bundle = new Bundle();
                            // The Translate result travels to the handler serialized in a Bundle.
                            bundle.putSerializable("result", result);
                            Message message = Message.obtain();
                            message.what = activity.MSG_TRANSLATE_RESULT;
                            message.setData(bundle);
                            sendMessage(message);

                            Logger.log("translat", "result  " + result);
                        }

                        @Override
                        public void onResult(List<Translate> result, List<String> input, List<TranslateErrorCode> error, String languageDirection) {
                        }
                    });
                } else if (msg.what == activity.MSG_TRANSLATE_RESULT) {
                    activity.pausePlayback(false);
                    Bundle bundle = msg.getData();
                    Translate result = (Translate) bundle.getSerializable("result");
                    TranslatePopup.showTranslateResult(activity, activity.rootLayout, result);
                    ConfigurablePopup popup = TranslatePopup.getPopup();
                    if (popup != null) {
                        // Dismissing the result popup restarts the paused step and restores
                        // immersive mode.
                        popup.setOnDismissListener(new PopupWindow.OnDismissListener() {
                            @Override
                            public void onDismiss() {
                                activity.resumePlayback();
                                activity.restoreImmersiveMode();
                            }
                        });
                    }
                } else if (msg.what == activity.MSG_TRANSLATE_ERROR) {
                    ToastHelper.showToast(activity, "查询失败,请稍后再试");
                } else if (msg.what == activity.MSG_TIMER) {
                    // Stages 3, 2 and 1 run the pulse animation; 2.5 and 1.5 switch the number
                    // image to 2 and 1 and post stages 2 and 1 after 200 ms; 0 closes the popup
                    // and starts the quiz through reviewButton. With pauseState 7 the stage is
                    // held in heldTimerCount instead.
                    float count = (float) msg.obj;
                    if (activity.pauseState == 7) {
                        activity.heldTimerCount = count;
                    } else if (count == 2.5f) {
                        activity.timerNumber.setImageResource(R.drawable.ic_timer_2);
                        Message message = Message.obtain();
                        message.what = activity.MSG_TIMER;
                        message.obj = 2f;
                        sendMessageDelayed(message, 200);
                    } else if (count == 1.5f) {
                        activity.timerNumber.setImageResource(R.drawable.ic_timer_1);
                        Message message = Message.obtain();
                        message.what = activity.MSG_TIMER;
                        message.obj = 1f;
                        sendMessageDelayed(message, 200);
                    } else if (count == 0) {
                        activity.timerPopup.dismiss();
                        activity.reviewButton.performClick();
                    } else {
                        activity.playTimerAnimation(count);
                    }

                }
            }
        }
    }
}
