/*
 * Runs a paged reading lesson in three modes held in mode: 0 plays each page's audio and moves on,
 * 1 plays it, beeps, records the user and scores the speech, and 2 replays the recordings stored
 * in voiceUrls. Playback, recording and page changes are chained as delayed messages on
 * ResultHandler, while recognizer events reach RecogHandler, which turns each attempt into a level
 * in scores and a score popup. pauseReason records the step that pauseReading interrupted so
 * resumeReading can restart exactly that step, and ResultHandler drops flow messages while it is
 * nonzero. Recording paths arrive as message 999 and go through fetchAudioUrl into voiceUrls; at
 * the end of mode 1, submitResult waits for those uploads and then sends the map with the star
 * rating.
 */
package com.selsavia.android.yaya.ui.activity.homepage.guanqia;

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
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.RatingBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.appframe.android.core.app.ActivityLauncher;
import com.appframe.android.core.app.ApiResponse;
import com.youdao.sdk.ydonlinetranslate.Translator;
import com.youdao.sdk.ydtranslate.Translate;
import com.youdao.sdk.ydtranslate.TranslateErrorCode;
import com.youdao.sdk.ydtranslate.TranslateListener;
import com.selsavia.android.yaya.R;
import com.selsavia.android.yaya.domain.event.GuanqiaEvent;
import com.selsavia.android.yaya.domain.event.PageEvent;
import com.selsavia.android.yaya.domain.event.ScoreEvent;
import com.selsavia.android.yaya.domain.json.JsonHelper;
import com.selsavia.android.yaya.domain.method.AudioPlayer;
import com.selsavia.android.yaya.domain.method.EventTracker;
import com.selsavia.android.yaya.domain.method.ImageLoader;
import com.selsavia.android.yaya.domain.method.ShareHelper;
import com.selsavia.android.yaya.domain.method.ToastUtil;
import com.selsavia.android.yaya.domain.method.TranslateHelper;
import com.selsavia.android.yaya.domain.method.location.LocationHelper;
import com.selsavia.android.yaya.domain.method.recog.AudioRecognizer;
import com.selsavia.android.yaya.domain.method.speech.SpeechRecognizer;
import com.selsavia.android.yaya.domain.model.read.ReadItem;
import com.selsavia.android.yaya.domain.model.user.UserSession;
import com.selsavia.android.yaya.ui.activity.common.BaseActivity2;
import com.selsavia.android.yaya.ui.adapter.homepage.read.ReadAdapter;
import com.selsavia.android.yaya.ui.view.FreshMZBannerView;
import com.selsavia.android.yaya.ui.view.WaveLine.WaveLineView;
import com.selsavia.android.yaya.ui.view.popup.PopupDialog;
import com.selsavia.android.yaya.utils.SystemUtils;
import com.selsavia.android.yaya.utils.Logger;
import com.selsavia.android.yaya.utils.NetworkUtil;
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
 * initViews and initListeners use voices, bannerAdapter, readAdapter, player, messageHandler and
 * the five MediaPlayers, all of which initData creates.
 */
public class ReadPassingActivity extends BaseActivity2 {

    /**
     * Its ViewPager position drives currentIndex through onPageSelected, and moving it with
     * setCurrentItem is how the code starts a round on another page.
     */
    FreshMZBannerView<ReadItem> bannerView;
    TextView pageIndicator;
    ImageView menuButton;
    ImageView coverImage;

    ConstraintLayout finishLayout;
    TextView leftButton;
    TextView rightButton;
    TextView scoreText;
    TextView tipText;
    RatingBar starRating;
    ImageView greatImage;
    ImageView shareButton;
    ImageView bottomShareButton;
    RelativeLayout rootLayout;
    WaveLineView recordWave;

    MZHolderCreator<ReadAdapter> bannerAdapter;
    /**
     * One holder shared by every page; the state values set here are 0, 1 while recording, and -1,
     * and its mode is kept equal to this activity's mode after each switch.
     */
    ReadAdapter readAdapter;
    /**
     * Plays the page audio; its PlayDoneListener calls onPlaybackComplete unless recognition is
     * running. onDestroy sets it to null, which the round start and onPageScrolled check for.
     */
    AudioPlayer player;
    /**
     * Pages from the voice extra; indexes match scores and the pager position.
     */
    List<ReadItem> voices;

    /**
     * 0 while running; otherwise the step pauseReading found in progress: 1 page audio, 2
     * recording or the beep, 3 a nice, great or perfect sound, 4 the try-again sound, 5 a pending
     * score step or page advance. resumeReading consumes it.
     */
    int pauseReason;
    //当前选择页
    int currentIndex;
    /**
     * True between ACTION_DOWN and ACTION_UP or ACTION_CANCEL on a play button; onPlaybackComplete
     * then drops the advance it just queued so the release handler can re-post it.
     */
    boolean touchHeld;
    /**
     * Level 0 to 3 per page written by RecogHandler; updateScore sums it, and the mode 1 end
     * screen divides that sum by three times its length.
     */
    int[] scores;
    int totalScore;
    /**
     * Maps item id to a recording address: seeded from the gendu extra, filled by fetchAudioUrl
     * callbacks or with defaultVoiceUrl, played in mode 2, and serialized as JSON by submitResult.
     */
    Map<String, String> voiceUrls;
    /**
     * Recordings sent by fetchAudioUrl that have no response yet; submitResult waits for none to
     * be left.
     */
    int uploading;
    String productId;
    String passName;
    String readId;
    /**
     * Holds the gendu extra; initData parses it into voiceUrls, a non-empty value enables the
     * menu's replay-recordings button, and submitResult overwrites it once results are sent.
     */
    String gender;

    //模式 ，0首次  1闯关 2完成
    int mode;
    //播放进度，播放完了一次就记录
    int progress;
    /**
     * Created in initData and used for every delayed step; removeCallbacksAndMessages on it is how
     * pauses, page changes and the menu cancel a pending flow.
     */
    ResultHandler messageHandler;
    /**
     * Set by startRecognition and handed to both AudioRecognizer.start and speechRecognizer.start,
     * so both sides of one attempt use the same key.
     */
    String recogKey;

    //翻译
    boolean translated;

    /**
     * Shared by showMenuPopup and showEndPopup; onPlaybackComplete schedules an advance only while
     * it is null or not showing.
     */
    PopupDialog menuPopup;
    PopupDialog exitDialog;
    PopupDialog scorePopup;

    /**
     * Short sounds created once in initData; after stop they are prepared again in stopPlayers so
     * start() can replay them.
     */
    MediaPlayer tryAgainPlayer;
    MediaPlayer nicePlayer;
    MediaPlayer greatPlayer;
    MediaPlayer perfectPlayer;
    MediaPlayer diPlayer;

    /**
     * What codes for messageHandler. msgSubmit, message 999 and the three translation codes run
     * even while pauseReason is nonzero; every other code is ignored then.
     */
    private final int msgRoundStart = 0;
    private final int msgNextPage = 1;
    private final int msgLastPage = 2;
    private final int msgPlayFeedback = 3;
    private final int msgShowScore = 4;
    private final int msgStartRecog = 5;
    private final int msgSubmit = 6;
    private final int msgTranslate = 7;
    private final int msgTranslateResult = 8;
    private final int msgTranslateError = 9;
    private final int msgShowWave =10;
    /**
     * Delay in ms before a round starts or the pager advances, used by every scheduled round and
     * page step.
     */
    private final int unitDelayMs = 1000;

    /**
     * Stored for a page abandoned after three failed attempts, so that page still has an entry in
     * what submitResult uploads.
     */
    private final String defaultVoiceUrl="http://img.example/voice/null.mp3";

    /**
     * Holds the activity weakly, so a queued message does not keep a finished activity reachable;
     * each branch reads currentIndex, mode and the maps at delivery time, not when the message was
     * posted.
     */
    static class ResultHandler extends Handler {

        WeakReference<ReadPassingActivity> activityRef;

        public ResultHandler(ReadPassingActivity originActivity) {
            this.activityRef = new WeakReference<>(originActivity);
        }

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            final ReadPassingActivity activity = this.activityRef.get();
            if (activity != null) {
                // Flow steps run only while nothing is paused; pauseReading clears the queue and
                // resumeReading re-posts the step it needs.
                if (activity.pauseReason == 0) {
                    // A round resets the holder to idle if needed, then plays the page's own audio
                    // in modes 0 and 1, or in mode 2 the recording stored in voiceUrls under the
                    // page id.
                    if (msg.what == activity.msgRoundStart) {
                        if (activity.readAdapter.getState() != 0) {
                            activity.setRecordingState(0);
                        }
                        if (activity.player != null) {
                            if (activity.mode != 2) {
                                activity.player.play(activity.voices.get(activity.currentIndex).getAudioUrl(), true);
                            } else {
                                activity.player.play(activity.voiceUrls.get(activity.voices.get(activity.currentIndex).getId()), true);
                            }
                        }
                    } else if (msg.what == activity.msgNextPage) {
                        // setCurrentItem fires onPageSelected, which updates currentIndex and
                        // schedules the next round, so no round is posted here.
                        activity.bannerView.getViewPager().setCurrentItem(activity.currentIndex + 1, true);
                    } else if (msg.what == activity.msgLastPage) {
                        // Modes 0 and 1 replace the pager with the finish layout; mode 0 offers
                        // replay or starting the challenge, mode 1 shows stars and offers retry or
                        // replaying recordings.
                        if (activity.mode != 2) {//测试或首次 跳完成页
                            activity.pageIndicator.setVisibility(View.GONE);
                            activity.finishLayout.setVisibility(View.VISIBLE);
                            activity.bannerView.setVisibility(View.GONE);
                            Drawable first;
                            Drawable second;
                            if (activity.mode == 0) {//1、首次或者2、重播/再来一次
                                activity.menuButton.setVisibility(View.GONE);
                                activity.shareButton.setVisibility(View.GONE);
                                activity.leftButton.setText("重播");
                                activity.rightButton.setText("跟读");

                                first = activity.getResources().getDrawable(R.drawable.ic_read_replay);
                                second = activity.getResources().getDrawable(R.drawable.ic_read_read);
                                activity.tipText.setVisibility(View.VISIBLE);
                                activity.starRating.setVisibility(View.GONE);
                                activity.greatImage.setImageResource(R.drawable.ic_read_finish);
                            } else {
                                activity.scoreText.setVisibility(View.GONE);
                                activity.shareButton.setVisibility(View.VISIBLE);
                                activity.leftButton.setText("再来一次");
                                activity.rightButton.setText("跟读作品");
                                first = activity.getResources().getDrawable(R.drawable.ic_read_again);
                                second = activity.getResources().getDrawable(R.drawable.ic_read_readed);
                                activity.tipText.setVisibility(View.GONE);
                                activity.starRating.setVisibility(View.VISIBLE);
                                // Each page can score at most 3, so p is the share of the maximum.
                                // With 4 pages the maximum is 12: a total of 6 gives 0.5 and one
                                // star, 7 gives about 0.58 and two stars, 10 gives about 0.83 and
                                // three stars.
                                float p = (activity.totalScore + 0f) / (activity.scores.length * 3);
                                int star = 2;
                                if (p <= 0.5) {
                                    activity.greatImage.setImageResource(R.drawable.ic_read_finish_1);
                                    star = 1;
                                } else if (p > 0.5 && p <= 0.8) {
                                    activity.greatImage.setImageResource(R.drawable.ic_read_finish_2);
                                } else {
                                    star = 3;
                                    activity.greatImage.setImageResource(R.drawable.ic_read_finish_3);
                                }
                                activity.starRating.setRating(star);

                                // Only after a challenge: the upload dialog stays up until
                                // onTaskFinished sees the home_action reply that submitResult
                                // triggers.
                                if (activity.mode == 1) {

                                    activity.setLoadingStyle(R.style.UploadingDialog);
                                    activity.showLoading(true);
                                    // submitResult posts itself again every 200 ms until no
                                    // recording is still uploading.
                                    activity.submitResult();
                                    // Posted right away, before submitResult's request has been
                                    // sent or answered.
                                    EventBus.getDefault().post(new GuanqiaEvent(7, true));
                                }
                            }
                            // setCompoundDrawables draws a drawable only with bounds set, so each
                            // one gets its minimum size as bounds first.
                            first.setBounds(0, 0, first.getMinimumWidth(), first.getMinimumHeight());
                            activity.leftButton.setCompoundDrawables(null, first, null, null);

                            second.setBounds(0, 0, second.getMinimumWidth(), second.getMinimumHeight());
                            activity.rightButton.setCompoundDrawables(null, second, null, null);
                        } else {
                            // In mode 2 the pages stay on screen: the holder goes to -1 and
                            // showEndPopup offers another pass, a new challenge or exit.
                            activity.readAdapter.setState(-1);
                            activity.bannerView.getAdapter().notifyDataSetChanged();
                            activity.showEndPopup();
                        }
                    } else if (msg.what == activity.msgShowScore) {
                        // Fires 2000 ms after the score popup's view is created: the popup closes
                        // and updateScore sums the levels and schedules the next page.
                        if (activity.scorePopup.isShowing()) {
                            activity.scorePopup.dismiss();
                        }
                        activity.updateScore();
                    } else if (msg.what == activity.msgStartRecog) {
                        activity.startRecognition();
                    } else if (msg.what == activity.msgPlayFeedback) {
                        // The beep that precedes recording is skipped when recognition is already
                        // running; its completion listener posts msgStartRecog.
                        if (!AudioRecognizer.isRecognizing()) {
                            activity.diPlayer.start();
                        }
                    }else if(msg.what==activity.msgShowWave){
                        activity.recordWave.setVisibility(View.VISIBLE);
                        activity.recordWave.startAnim();
                    }
                }
                // Checked outside the pause test so a waiting upload keeps polling during a pause;
                // stopPlayers re-posts this message after clearing the queue.
                if (msg.what == activity.msgSubmit) {
                    activity.submitResult();
                }
                // A message with what 999 carries a path string in obj; it is uploaded under the
                // id of the page current at delivery time.
                if (msg.what == 999) {
                    String audioUrl = (String) msg.obj;
                    activity.fetchAudioUrl(activity.voices.get(activity.currentIndex).getId(), audioUrl);
                } else if (msg.what == activity.msgTranslate) {
                    final String query = msg.getData().getString("query");
                    Logger.debug("translat", "ing  " + query);
                    Translator translator = Translator.getInstance(TranslateHelper.getParameters());
                    // Both listener branches hide the loading dialog; the error path resumes
                    // reading at once, while the success path resumes only when the result popup
                    // is dismissed.
                    translator.lookup(query, "requestId", new TranslateListener() {
                        @Override
                        public void onError(TranslateErrorCode error, String requestId) {
                            Logger.debug("Translator", "error:" + error.getCode() + "," + error.toString());
                            activity.translated = false;
                            activity.hideLoading();
                            ResultHandler.this.sendEmptyMessage(activity.msgTranslateError);
                            activity.resumeReading();
                        }

                        @Override
                        public void onResult(Translate result, String input, String requestId) {
                            activity.translated = true;
                            activity.hideLoading();
                            Bundle data = new Bundle();
                            // The result is passed on as a Serializable in a Bundle and shown by
                            // the msgTranslateResult branch.
                            data.putSerializable("result", result);
                            Message resultMsg = Message.obtain();
                            resultMsg.what = activity.msgTranslateResult;
                            resultMsg.setData(data);
                            ResultHandler.this.sendMessage(resultMsg);
                            Logger.debug("translat", "result  " + result);
                        }

                    });
                } else if (msg.what == activity.msgTranslateResult) {
                    Bundle data = msg.getData();
                    Translate result = (Translate) data.getSerializable("result");
                    TranslateHelper.showResult(activity, activity.rootLayout, result);
                    PopupDialog traPopup = TranslateHelper.getPopup();
                    // Reading resumes when the user closes the translation popup.
                    if (traPopup != null) {
                        traPopup.setOnDismissListener(new PopupWindow.OnDismissListener() {
                            @Override
                            public void onDismiss() {
                                activity.resumeReading();
                            }
                        });
                    }
                } else if (msg.what == activity.msgTranslateError) {
                    ToastUtil.show(activity, "查询失败,请稍后再试");
                }
            }
        }

    }

    /**
     * 1 marks the holder as recording and shows the wave 100 ms later through msgShowWave; any
     * other value stops and hides the wave first. Both paths redraw every page so the shared
     * holder's new state shows.
     */
    private void setRecordingState(int currentState) {
        if(currentState == 1){
            readAdapter.setState(currentState);
            bannerView.getAdapter().notifyDataSetChanged();
            messageHandler.sendEmptyMessageDelayed(msgShowWave,100);
        }else {
            recordWave.stopAnim();
            recordWave.setVisibility(View.INVISIBLE);
            readAdapter.setState(currentState);
            bannerView.getAdapter().notifyDataSetChanged();
        }
    }


    /**
     * Receives AudioRecognizer events, streams audio chunks to speechRecognizer while recording,
     * and turns each result or failure into a level, a sound, a score popup and a new progress
     * value.
     */
    static class RecogHandler extends Handler {
        WeakReference<ReadPassingActivity> activityRef;
        /**
         * Created once with the handler; its start call takes recogKey and messageHandler.
         */
        SpeechRecognizer speechRecognizer;

        public RecogHandler(ReadPassingActivity originActivity) {
            this.activityRef = new WeakReference<>(originActivity);
            speechRecognizer = new SpeechRecognizer();
        }

        /**
         * Guards speechRecognizer.start so a repeated MSG_STARTED does not open a second session,
         * and gates the audio chunks that are written.
         */
        private boolean recording = false;
        /**
         * Failed attempts on the page in errorPage; after two, the next failure gives up on the
         * page.
         */
        private int errorCount = 0;
        private int errorPage = -1;

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // 101 carries audio chunks and is not logged
            if (msg.what != AudioRecognizer.MSG_AUDIO) {
                Logger.debug("RecogHandler", msg.what + " " + msg.getData());
            }
            ReadPassingActivity activity = this.activityRef.get();
            if (activity != null) {
                // Moving to another page resets the count, so each page gets its own two retries.
                if (errorPage != activity.currentIndex) {
                    errorPage = activity.currentIndex;
                    errorCount = 0;
                }
                // While paused, any event stops streaming; the step resumed later starts
                // recognition again from the beginning.
                if (activity.pauseReason != 0) {
                    speechRecognizer.stop();
                    recording = false;
                } else if (msg.what != AudioRecognizer.MSG_SPEAKING) {
                    // MSG_SPEAKING events were filtered out above and change nothing.
                    if (msg.what == AudioRecognizer.MSG_RESULT) {// recognized word
                        String word = msg.getData().getString("word");
                        ReadItem item = activity.voices.get(activity.currentIndex);
                        // The item's score picks the level and sound: 0 is try again, above 0 up
                        // to 30 level 1, above 30 up to 60 level 2, above 60 up to 100 level 3.
                        // For example 45 gives level 2 and the great sound. An empty word counts
                        // as level 1 with status 5.
                        int level = 0;
                        if(!TextUtils.isEmpty(word)){
                            Logger.debug("RecogHandler", "word： " + word);
                            item.setRecognizedText(word);
                            item.setScore(item.calculateScore());
                            if (item.getScore() == 0) {
                                level = 0;
                                activity.tryAgainPlayer.start();
                            } else if (item.getScore() > 0 && item.getScore() <= 30) {
                                level = 1;
                                activity.nicePlayer.start();
                            } else if (item.getScore() > 30 && item.getScore() <= 60) {
                                level = 2;
                                activity.greatPlayer.start();
                            } else if (item.getScore() > 60 && item.getScore() <= 100) {
                                level = 3;
                                activity.perfectPlayer.start();
                            }
                        }else {
                            item.setRecognizedText("");
                            item.setStatus(5);
                            activity.nicePlayer.start();
                            level = 1;
                        }

                        // Stored before the popup so showScorePopup and the later updateScore read
                        // the new level.
                        activity.scores[activity.currentIndex] = level;
                        activity.setRecordingState(-1);
                        // A score of 0 records again after try-again, so no popup moves the page on.
                        if (TextUtils.isEmpty(word) || item.getScore() != 0) {
                            // The popup's delayed msgShowScore is what moves the page on; a zero
                            // score skips it and the try-again completion starts a new attempt
                            // instead.
                            activity.showScorePopup(activity.scores[activity.currentIndex]);
                        }
                        // Any result, a zero score included, sets progress past this page, which
                        // lets onPageSelected allow swiping forward from here.
                        activity.progress = activity.currentIndex + 1;
                        errorCount = 0;

                        speechRecognizer.stop();
                        recording = false;
                    } else if (msg.what == AudioRecognizer.MSG_NO_RESULT) {// recognition error
                        int subCode = msg.getData().getInt("subErrorCode");
                        // Failures with subErrorCode 8001, or while the page audio is still
                        // playing, change no page state; the recognizer is stopped and the
                        // recognizing flag cleared in every case.
                        if (subCode != 8001 && !activity.player.isPlaying()) {

                            ReadItem item = activity.voices.get(activity.currentIndex);
                            // The first two failures on a page play the try-again sound and keep
                            // the page open. The third gives up: the page keeps its current level,
                            // gets defaultVoiceUrl so submitResult uploads an entry for it, and
                            // progress moves on.
                            if (errorCount < 2) {
                                item.setRecognizedText(null);
                                item.setStatus(-2);
                                activity.tryAgainPlayer.start();
                                errorCount++;
                            } else {
                                item.setRecognizedText("");
                                item.setStatus(1);
                                errorCount = 0;
                                activity.showScorePopup(activity.scores[activity.currentIndex]);
                                activity.voiceUrls.put(activity.voices.get(activity.currentIndex).getId(), activity.defaultVoiceUrl);
                                activity.progress = activity.currentIndex + 1;
                            }
                            activity.setRecordingState(-1);
                        }
                        speechRecognizer.stop();
                        recording = false;
                        AudioRecognizer.setRecognizing(false);
                    } else if (msg.what == AudioRecognizer.MSG_IDLE) {// recognition ended without a result
                        // A -1 state means recording was already stopped, as stopRecognition does
                        // before AudioRecognizer.stop, so that idle event is not counted as a
                        // failed attempt.
                        if (activity.readAdapter.getState() != -1) {
                            ReadItem item = activity.voices.get(activity.currentIndex);
                            // Same three-attempt rule as the error branch: with errorCount 0 or 1
                            // the page retries, and at 2 it gives up keeping its current level.
                            if (errorCount < 2) {
                                item.setRecognizedText(null);
                                item.setStatus(-2);
                                activity.tryAgainPlayer.start();
                                errorCount++;
                            } else {
                                item.setRecognizedText("");
                                item.setStatus(1);
                                errorCount = 0;
                                activity.showScorePopup(activity.scores[activity.currentIndex]);
                                activity.voiceUrls.put(activity.voices.get(activity.currentIndex).getId(), activity.defaultVoiceUrl);
                                activity.progress = activity.currentIndex + 1;
                            }
                            activity.setRecordingState(-1);
                        }
                        AudioRecognizer.setRecognizing(false);
                        speechRecognizer.stop();
                        recording = false;
                    } else if (msg.what != 5) {
                        // Opens one streaming session per recording using the page's key, handing
                        // messageHandler over with it.
                        if (msg.what == AudioRecognizer.MSG_STARTED) {// start streaming to the recognizer
                            if (!recording) {
                                recording = true;
                                speechRecognizer.start(activity.recogKey, activity.messageHandler);
                            }
                        } else if (msg.what == AudioRecognizer.MSG_AUDIO && recording) {// audio chunk
                            // Chunks are written only between MSG_STARTED and the stop that
                            // follows a result, failure or pause.
                            Bundle data = msg.getData();
                            if (data != null) {
                                byte[] audioData = data.getByteArray("AUDIO");
                                speechRecognizer.write(audioData);
                            }
                        }
                    }
                }
            }
        }
    }

    /**
     * Counts an upload as pending before calling put and clears it in the callback, which stores
     * the returned address under voiceKey; submitResult waits until the count is back to zero. A
     * later answer for the same key replaces the earlier address.
     */
    private void fetchAudioUrl(final String voiceKey, String path) {
        uploading++;
        LocationHelper.with(this).put(
                LocationHelper.keyOf(
                        voiceKey),
                path,
                LocationHelper.wrap(
                        new LocationHelper.LocationListener() {
                            @Override
                            public void onResult(String response) {
                                Logger.debug("xjxjx", " address:" + response);
                                voiceUrls.put(voiceKey, response);
                                uploading--;
                            }
                        }),
                null);
    }


    /**
     * Packs the arguments into the extras initData reads: pid, pName, rid, gendu and voice. The
     * list is cast to Serializable for putSerializable, so it must be a Serializable list.
     */
    public static void start(boolean clearTop, String productId, String productName, String readId, List<ReadItem> list, String gender) {
        Bundle bundle = new Bundle();
        bundle.putString("pid", productId);
        bundle.putString("pName", productName);
        bundle.putString("rid", readId);
        bundle.putString("gendu", gender);
        bundle.putSerializable("voice", (Serializable) list);
        ActivityLauncher.getInstance().start(ReadPassingActivity.class, clearTop, bundle, new int[0]);
    }

    /**
     * Records what was in progress so resumeReading can redo it, then stops the sounds and clears
     * queued messages through stopPlayers. Checks run in priority order; if none matches,
     * pauseReason keeps its previous value. Example: during a challenge with the popup's
     * msgShowScore queued, it becomes 5 and resuming calls updateScore.
     */
    private void pauseReading(boolean wave) {
        if (this.player.isPlaying()) {
            pauseReason = 1;
            player.pause(wave);
            // -1 shows the holder as stopped while paused; resumeReading sets it back to 0 if the
            // audio is still paused.
            readAdapter.setState(-1);
            bannerView.getAdapter().notifyDataSetChanged();
        } else if (this.mode == 1) {
            if (this.readAdapter.getState() == 1) {
                pauseReason = 2;
                stopRecognition();
            } else if (tryAgainPlayer.isPlaying()) {
                pauseReason = 4;
            } else if (nicePlayer.isPlaying()) {
                pauseReason = 3;
            } else if (greatPlayer.isPlaying()) {
                pauseReason = 3;
            } else if (perfectPlayer.isPlaying()) {
                pauseReason = 3;
            } else if (messageHandler.hasMessages(msgShowScore)) {
                pauseReason = 5;
            } else if (diPlayer.isPlaying()) {
                pauseReason = 2;
            }
        } else {
            // In modes 0 and 2 only a queued page advance is remembered; resuming turns it into
            // updateScore, which schedules the advance again.
            if (messageHandler.hasMessages(msgNextPage) || messageHandler.hasMessages(msgLastPage)) {
                pauseReason = 5;
            }
        }
        // Runs even when nothing matched, so any queued step is always cleared.
        try {
            stopPlayers();
        } catch (IOException e) {
            e.printStackTrace();
        }
        Logger.debug("xjxjx", "exitPause " + pauseReason);
    }

    /**
     * Clears pauseReason before acting so the re-posted messages pass ResultHandler's pause check.
     * Example: a pause during recording (2) posts msgStartRecog after 100 ms, restarting the
     * attempt from the start.
     */
    private void resumeReading() {
        Logger.debug("xjxjx", "exitResume " + pauseReason);
        if (pauseReason != 0) {
            int temp = pauseReason;
            pauseReason = 0;
            if (temp == 1) {
                // If the player does not report paused, the audio is treated as finished and the
                // normal completion step runs; otherwise the holder returns to idle and waits for
                // a play tap.
                if (!player.isPaused()) {
                    onPlaybackComplete();
                } else {
                    readAdapter.setState(0);
                    bannerView.getAdapter().notifyDataSetChanged();
                }

            } else if (temp == 2) {
                messageHandler.sendEmptyMessageDelayed(msgStartRecog, 100);
            } else if (temp == 3 || temp == 5) {
                // An interrupted feedback sound or queued advance resumes by recomputing the total
                // and scheduling the next page.
                updateScore();
            } else if (temp == 4) {
                // An interrupted try-again restarts the whole round after one second, page audio
                // first, rather than only the beep.
                messageHandler.sendEmptyMessageDelayed(msgRoundStart, unitDelayMs);
            }
        }
    }

    /**
     * The play, record, translate and exit-dialog handlers ignore input while this is true.
     */
    private boolean isAnyPlayerActive() {
        return diPlayer.isPlaying() ||
                tryAgainPlayer.isPlaying() ||
                nicePlayer.isPlaying() ||
                greatPlayer.isPlaying() ||
                perfectPlayer.isPlaying();
    }

    /**
     * Clears every queued message but keeps a waiting submit: msgSubmit is checked before the
     * clear and re-posted 200 ms later. The score popup is closed only if its msgShowScore was
     * queued, since that message would otherwise have closed it. Only the first sound found
     * playing is stopped and then prepared again.
     */
    private void stopPlayers() throws IOException {
        if (messageHandler.hasMessages(msgShowScore)) {
            scorePopup.dismiss();
        }
        boolean hasSubmitMsg = messageHandler.hasMessages(msgSubmit);
        messageHandler.removeCallbacksAndMessages(null);
        if (hasSubmitMsg) {
            messageHandler.sendEmptyMessageDelayed(msgSubmit, 200);
        }
        if (tryAgainPlayer.isPlaying()) {
            tryAgainPlayer.stop();
            tryAgainPlayer.prepare();
        } else if (nicePlayer.isPlaying()) {
            nicePlayer.stop();
            nicePlayer.prepare();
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

    class CompletionListener implements MediaPlayer.OnCompletionListener {
        @Override
        public void onCompletion(MediaPlayer mp) {
            if (pauseReason != 0) {

            }
        }
    }


    /**
     * Replaces any open score popup with one showing +level; when its view is created it queues
     * msgShowScore for 2000 ms later, which closes it and moves on.
     */
    private void showScorePopup(final int finalLevel) {
        if (scorePopup != null && scorePopup.isShowing()) {
            scorePopup.dismiss();
        }
        scorePopup = new PopupDialog.Builder(this).setLayout(R.layout.popup_read_fen).setSize(-2, -2).setBackgroundAlpha(1f).setListener(new PopupDialog.CustomPopupListener() {
            @Override
            public void onViewCreated(View contentView, int layoutResId) {
                TextView fenTv = (TextView) contentView.findViewById(R.id.id_popup_fen_tv);
                fenTv.setText("+" + finalLevel);
                messageHandler.sendEmptyMessageDelayed(msgShowScore, 2000);
            }
        }).setAnimationStyle(R.style.PopAnimAlpha).setOutsideTouchable(false).build();
        // Centers the popup under scoreText: with scoreText 200 px wide and the popup 120 px, the
        // x offset is 100 - 60 = 40.
        scorePopup.showAsDropDown(scoreText, scoreText.getWidth() / 2 - scorePopup.getWidth() / 2, 0);
    }

    /**
     * In modes 0 and 2 schedules the next page, or the end step on the last page, one second later
     * unless the menu is open, and records which one in resumeReason. In mode 1 it queues the beep
     * 500 ms later, which leads on to recording.
     */
    private void onPlaybackComplete() {
        Logger.debug("xjxjx", "playCompletion " + mode + " -- " + pauseReason);
        if (mode == 0 || mode == 2) {
            if (menuPopup == null || (menuPopup != null && !menuPopup.isShowing())) {
                if (currentIndex < (voices.size() - 1)) {
                    resumeReason = 1;
                    messageHandler.sendEmptyMessageDelayed(msgNextPage, unitDelayMs);
                } else if (currentIndex == voices.size() - 1) {
                    resumeReason = 2;
                    messageHandler.sendEmptyMessageDelayed(msgLastPage, unitDelayMs);
                }
                // While the play button is held, the queued advance is dropped; the ACTION_UP
                // handler re-posts it from resumeReason after 200 ms.
                if (touchHeld) {//wait for user release
                    messageHandler.removeCallbacksAndMessages(null);
                }
            }
        } else if (mode == 1) {
            if (pauseReason == 0) {
                messageHandler.sendEmptyMessageDelayed(msgPlayFeedback, 500);
            }
        }
    }

    /**
     * Sums the positive levels into totalScore and shows it, then schedules the next page or the
     * end step after one second. Example: levels 3, 0 and 2 give 5.
     */
    private void updateScore() {
        totalScore = 0;
        for (int temp : scores) {
            if (temp > 0) {
                totalScore = totalScore + temp;
            }
        }

        scoreText.setText(String.valueOf(totalScore));
        if (currentIndex < (voices.size() - 1)) {
            messageHandler.sendEmptyMessageDelayed(msgNextPage, unitDelayMs);
        } else if (currentIndex == voices.size() - 1) {
            messageHandler.sendEmptyMessageDelayed(msgLastPage, unitDelayMs);
        }
    }

    /**
     * Does nothing while paused. The key joins yd, the item id and the page index, so item 42 on
     * page 3 gives yd423.
     */
    private void startRecognition() {
        if (pauseReason == 0) {
            Logger.debug("xjxjx", "start recog ");
            setRecordingState(1);
            recogKey = "yd" + voices.get(currentIndex).getId() + currentIndex;
            AudioRecognizer.start(ReadPassingActivity.this, recogKey);
        }
    }

    /**
     * The holder goes to -1 before the recognizer stops, so RecogHandler does not count the idle
     * event that follows as a failure.
     */
    private void stopRecognition() {
        Logger.debug("xjxjx", "stop recog ");
        setRecordingState(-1);
        AudioRecognizer.stop();
    }

    /**
     * Full-screen menu with continue, challenge and replay-recordings buttons. Once shown it
     * pauses the page audio and clears queued messages without setting pauseReason, so the
     * continue button restarts the flow itself.
     */
    private void showMenuPopup() {
        menuPopup = new PopupDialog.Builder(ReadPassingActivity.this).setSize(-1, -1).setBackgroundAlpha(0.2f).setLayout(R.layout.popup_read_menu).setListener(new PopupDialog.CustomPopupListener() {
            @Override
            public void onViewCreated(View contentView, int layoutResId) {
                TextView goon = (TextView) contentView.findViewById(R.id.id_read_popup_goon);
                TextView read = (TextView) contentView.findViewById(R.id.id_read_popup_read);
                TextView readed = (TextView) contentView.findViewById(R.id.id_read_popup_readed);
                goon.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        menuPopup.dismiss();
                        // Continue runs the completion step only when the player does not report
                        // paused; otherwise the user resumes with the play button.
                        if (!player.isPaused()) {
                            onPlaybackComplete();
                        }
                    }
                });
                read.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // Starts a fresh challenge: zeroed scores, no recordings, progress 0 and
                        // forward swiping off.
                        mode = 1;
                        scores = new int[voices.size()];
                        scoreText.setText("0");
                        voiceUrls.clear();
                        progress = 0;
                        bannerView.getViewPager().setScanScroll(false);
                        scoreText.setVisibility(View.VISIBLE);
                        menuButton.setVisibility(View.GONE);
                        bottomShareButton.setVisibility(View.GONE);
                        readAdapter.setMode(mode);
                        // setCurrentItem(0) schedules the round through onPageSelected; when page
                        // 0 is already current no page change fires, so the round is posted here
                        // instead.
                        if (bannerView.getViewPager().getCurrentItem() != 0) {
                            bannerView.getViewPager().setCurrentItem(0);
                        } else {
                            messageHandler.sendEmptyMessageDelayed(msgRoundStart, unitDelayMs);
                        }

                        menuPopup.dismiss();
                    }
                });
                // Replay-recordings is hidden in mode 2 and disabled while gender is empty.
                if (mode == 2) {
                    readed.setVisibility(View.GONE);
                } else {
                    readed.setVisibility(View.VISIBLE);
                    if (!TextUtils.isEmpty(gender)) {
                        readed.setEnabled(true);
                        readed.setBackgroundResource(R.drawable.corner_solid_btn_blue_bg_2);
                    } else {
                        readed.setEnabled(false);
                        readed.setBackgroundResource(R.drawable.corner_solid_btn_gray_bg_3);
                    }
                    readed.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            // Switches to replaying recordings with swiping allowed again, from
                            // page 0.
                            mode = 2;
                            bannerView.getViewPager().setScanScroll(true);
                            menuButton.setVisibility(View.VISIBLE);
                            bottomShareButton.setVisibility(View.VISIBLE);
                            readAdapter.setMode(mode);
                            setRecordingState(-1);
                            if (bannerView.getViewPager().getCurrentItem() != 0) {
                                bannerView.getViewPager().setCurrentItem(0);
                            } else {
                                messageHandler.sendEmptyMessageDelayed(msgRoundStart, unitDelayMs);
                            }
                            EventTracker.trackFollowRead(ReadPassingActivity.this, "阅读闯关-右上角");
                            menuPopup.dismiss();
                        }
                    });
                }
            }
        }).setOutsideTouchable(false).build();
        menuPopup.showAtLocation(rootLayout, Gravity.CENTER, 0, 0);
        player.pause(false);
        messageHandler.removeCallbacksAndMessages(null);
    }

    /**
     * Reuses the menu layout after the last page in mode 2: the first button returns to page 0 for
     * another pass, the second starts a challenge as the menu does, and the third closes the
     * activity.
     */
    private void showEndPopup() {
        menuPopup = new PopupDialog.Builder(ReadPassingActivity.this).setSize(-1, -1).setBackgroundAlpha(0.2f).setLayout(R.layout.popup_read_menu).setListener(new PopupDialog.CustomPopupListener() {
            @Override
            public void onViewCreated(View contentView, int layoutResId) {
                TextView goon = (TextView) contentView.findViewById(R.id.id_read_popup_goon);
                TextView read = (TextView) contentView.findViewById(R.id.id_read_popup_read);
                TextView readed = (TextView) contentView.findViewById(R.id.id_read_popup_readed);
                goon.setText("跟读作品");
                readed.setText("退出");
                goon.setBackgroundResource(R.drawable.corner_solid_btn_blue_bg_2);
                readed.setBackgroundResource(R.drawable.corner_solid_btn_pink_bg_2);
                read.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        mode = 1;
                        scores = new int[voices.size()];
                        scoreText.setText("0");
                        voiceUrls.clear();
                        progress = 0;
                        bannerView.getViewPager().setScanScroll(false);
                        scoreText.setVisibility(View.VISIBLE);
                        menuButton.setVisibility(View.GONE);
                        bottomShareButton.setVisibility(View.GONE);
                        readAdapter.setMode(mode);
                        if (bannerView.getViewPager().getCurrentItem() != 0) {
                            bannerView.getViewPager().setCurrentItem(0);
                        } else {
                            messageHandler.sendEmptyMessageDelayed(msgRoundStart, unitDelayMs);
                        }
                        menuPopup.dismiss();
                    }
                });
                goon.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // The mode is still 2 here, so the round that onPageSelected schedules
                        // plays the recordings again.
                        bannerView.getViewPager().setCurrentItem(0);
                        menuPopup.dismiss();
                    }
                });
                readed.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        menuPopup.dismiss();
                        finish();
                    }
                });

            }
        }).setOutsideTouchable(false).build();
        menuPopup.showAtLocation(rootLayout, Gravity.CENTER, 0, 0);
    }

    /**
     * Shown only while no feedback sound plays. Reading is paused after the dialog appears, and
     * dismissing it for any reason calls resumeReading.
     */
    private void showExitDialog() {
        if (!isAnyPlayerActive()) {
            exitDialog = new PopupDialog.Builder(this).setLayout(R.layout.popup_text_dialog).setSize(-1, -1).setBackgroundAlpha(0.2f).setListener(new PopupDialog.CustomPopupListener() {
                @Override
                public void onViewCreated(View contentView, int layoutResId) {
                    TextView tv = (TextView) contentView.findViewById(R.id.id_text_popup_tv);
                    TextView enter = (TextView) contentView.findViewById(R.id.id_text_popup_enter);
                    TextView cancel = (TextView) contentView.findViewById(R.id.id_text_popup_cancel);
                    tv.setText("闯关还未完成，确定离开？");
                    enter.setText("取消");
                    cancel.setText("退出");
                    enter.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            exitDialog.dismiss();
                        }
                    });
                    cancel.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            // Clearing pauseReason first turns the dismiss listener's
                            // resumeReading into a no-op, so no step restarts while the activity
                            // finishes.
                            pauseReason = 0;
                            exitDialog.dismiss();
                            finish();
                        }
                    });
                }
            }).setOutsideTouchable(false).build();
            exitDialog.setOnDismissListener(new PopupWindow.OnDismissListener() {
                @Override
                public void onDismiss() {
                    resumeReading();
                }
            });
            exitDialog.showAtLocation(rootLayout, Gravity.CENTER, 0, 0);
            pauseReading(false);
        }
    }

    @Override
    public void onBackPressed() {
        // During an unfinished challenge, back opens the exit dialog instead of leaving.
        if (mode == 1 && finishLayout.getVisibility() != View.VISIBLE) {
            showExitDialog();
        } else {
            super.onBackPressed();
        }
    }

    @Override
    protected void onPause() {
        // Passes true to player.pause, unlike the other pause paths; onResume undoes the pause
        // through resumeReading.
        pauseReading(true);
        super.onPause();
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_read_passing;
    }

    @Override
    protected void initViews(Bundle savedInstanceState) {
        super.initViews(savedInstanceState);
        rootLayout = bindView(rootLayout, R.id.id_activity_read_root);
        bannerView = bindView(bannerView, R.id.id_activity_read_vp);
        pageIndicator = bindView(pageIndicator, R.id.id_activity_read_indicator);
        menuButton = bindView(menuButton, R.id.id_activity_read_menu);
        coverImage = bindView(coverImage, R.id.id_activity_read_iv);

        finishLayout = bindView(finishLayout, R.id.id_activity_read_finish_cl);
        leftButton = bindView(leftButton, R.id.id_activity_read_bt1);
        rightButton = bindView(rightButton, R.id.id_activity_read_bt2);
        scoreText = bindView(scoreText, R.id.id_activity_read_stars);
        tipText = bindView(tipText, R.id.id_activity_read_tip);
        starRating = bindView(starRating, R.id.id_activity_read_star);
        greatImage = bindView(greatImage, R.id.id_activity_read_great);
        shareButton = bindView(shareButton, R.id.id_activity_read_share);
        recordWave = bindView(recordWave, R.id.id_activity_read_record);

        bottomShareButton = bindView(bottomShareButton, R.id.id_activity_read_share2);

        bannerView.setIndicatorVisible(false);
        // Every page gets the shared readAdapter through bannerAdapter.
        bannerView.setPages(voices, bannerAdapter);
        pageIndicator.setText("1/" + voices.size());
        ImageLoader.getInstance().load(this, voices.get(currentIndex).getImageUrl(), coverImage);
        // The first round starts one second after setup; mode is 0 at this point.
        messageHandler.sendEmptyMessageDelayed(msgRoundStart, unitDelayMs);

        // Raises the wave above the holder's bottom area by that area's height.
        RelativeLayout.LayoutParams waveLayoutParams = (RelativeLayout.LayoutParams) recordWave.getLayoutParams();
        waveLayoutParams.bottomMargin = readAdapter.getBottomHeight();
        recordWave.setLayoutParams(waveLayoutParams);
    }

    @Override
    public void onTaskFinished(ApiResponse task) {
        super.onTaskFinished(task);
        // Only the reply to submitResult's request, action home_action with code 12385, closes the
        // upload dialog and restores the normal loading style.
        if ("home_action".equals(task.getAction()) && 12385 == task.getCode()) {
            hideLoading();
            setLoadingStyle(R.style.LoadingDialog);
        }
    }

    @Override
    protected void initData(Bundle savedInstanceState) {
        super.initData(savedInstanceState);
        Bundle bundle = getIntent().getExtras();
        // Unchecked cast; the extra is the list start put under voice.
        voices = (List<ReadItem>) bundle.getSerializable("voice");
        productId = bundle.getString("pid");
        readId = bundle.getString("rid");
        passName = bundle.getString("pName");
        gender = bundle.getString("gendu");
        readAdapter = new ReadAdapter();
        // Returns the same readAdapter on every call, so state and mode changes followed by
        // notifyDataSetChanged reach all pages.
        bannerAdapter = new MZHolderCreator<ReadAdapter>() {
            @Override
            public ReadAdapter createViewHolder() {
                return readAdapter;
            }
        };

        player = new AudioPlayer();
        messageHandler = new ResultHandler(this);
        // All recognizer events for this activity arrive at this RecogHandler.
        AudioRecognizer.init(ReadPassingActivity.this, new RecogHandler(this));

        tryAgainPlayer = MediaPlayer.create(this, R.raw.have_another_try);
        nicePlayer = MediaPlayer.create(this, R.raw.nice_try);
        greatPlayer = MediaPlayer.create(this, R.raw.great);
        perfectPlayer = MediaPlayer.create(this, R.raw.perfect);
        diPlayer = MediaPlayer.create(this, R.raw.di);

        // All zero at first, so totals start at 0 and mode 0 never writes a level.
        scores = new int[voices.size()];
        // A non-empty gendu extra is parsed as JSON into a HashMap; if that gives null, an empty
        // map is used so later puts and gets work.
        if (!TextUtils.isEmpty(gender)) {
            voiceUrls = JsonHelper.getInstance().fromJson(gender, HashMap.class);
        }
        if (voiceUrls == null) {
            voiceUrls = new HashMap<>();
        }

        // Registered for PageEvent and ScoreEvent; onDestroy unregisters.
        EventBus.getDefault().register(this);
        setLoadingStyle(R.style.LoadingDialog);
        SystemUtils.keepScreenOn(this);
    }

    @Override
    protected void initListeners() {
        super.initListeners();
        findViewById(R.id.id_activity_read_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (mode == 1 && finishLayout.getVisibility() != View.VISIBLE) {
                    showExitDialog();
                } else {
                    finish();
                }
            }
        });
        bannerView.addPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
                // Pauses the page audio while a swipe is near the middle: offset 0.35 gives 0.15
                // and pauses, offset 0.1 gives 0.4 and keeps playing.
                double abs = Math.abs(positionOffset - 0.5);
                if (abs <= 0.3) {
                    if (player != null && player.isPlaying()) {
                        Logger.debug("xjxjx", "pause abs " + abs);
                        player.pause(false);
                    }

                }
            }

            @Override
            public void onPageSelected(int position) {
                Logger.debug("xjxjx", "select " + position);
                currentIndex = position;

                pageIndicator.setText((currentIndex + 1) + "/" + voices.size());
                // Modes 0 and 2 drop any queued step for the old page and start a round on the new
                // one.
                if (mode == 0 || mode == 2) {
                    messageHandler.removeCallbacksAndMessages(null);
                    messageHandler.sendEmptyMessageDelayed(msgRoundStart, unitDelayMs);
                } else if (mode == 1) {
                    // A challenge page change stops sounds and any recording before the new round
                    // starts.
                    try {
                        stopPlayers();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                    stopRecognition();
                    messageHandler.sendEmptyMessageDelayed(msgRoundStart, unitDelayMs);
                    // In mode 1 progress is the first page not yet finished; forward swiping is
                    // allowed only from pages below it, so 0 pages done on page 0 keeps it off.
                    if (progress <= currentIndex) {
                        bannerView.getViewPager().setScanScroll(false);
                    } else if (progress > currentIndex) {
                        bannerView.getViewPager().setScanScroll(true);
                    }
                }

                ImageLoader.getInstance().load(ReadPassingActivity.this, voices.get(currentIndex).getImageUrl(), coverImage);
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
        readAdapter.setListener(new ReadAdapter.ReadAdapterListener() {
            @Override
            public void onPlayClick(int index, boolean play) {
                // Play starts the round again from the page audio after one second; stop ends
                // playback and marks the holder stopped.
                if (!isAnyPlayerActive()) {
                    Logger.debug("xjxjx", "player start " + play);
                    if (play) {
                        AudioRecognizer.cancel();
                        try {
                            stopPlayers();
                        } catch (IOException e) {
                            e.printStackTrace();
                        }
                        messageHandler.sendEmptyMessageDelayed(msgRoundStart, unitDelayMs);

                    } else {
                        player.stop();
                        setRecordingState(-1);
                    }
                }
            }

            @Override
            public void onTextSelected(String text) {

            }

            @Override
            public void onRecordClick(int index, boolean recording) {
                // Ignored without a network connection or while a feedback sound plays; page
                // audio, sounds and queued steps stop before recording starts.
                if (!isAnyPlayerActive()) {
                    if (NetworkUtil.isConnected()) {
                        Logger.debug("xjxjx", "mDiff record " + recording);
                        if (player.isPlaying()) {
                            player.stop();
                        }
                        try {
                            stopPlayers();
                        } catch (IOException e) {
                            e.printStackTrace();
                        }
                        if (recording) {
                            startRecognition();
                            EventTracker.trackRecord(ReadPassingActivity.this, "阅读闯关-start");
                        }
                    }
                }
            }

            @Override
            public void onTranslate(String phrase) {
                if (!isAnyPlayerActive()) {
                    // Pauses first; reading resumes in the lookup's error branch or when the
                    // result popup closes.
                    pauseReading(false);
                    translated = false;
                    showLoading(true);
                    Message msg = Message.obtain();
                    msg.what = msgTranslate;
                    Bundle data = new Bundle();
                    data.putString("query", phrase);
                    msg.setData(data);
                    messageHandler.sendMessage(msg);
                    Logger.debug("translat", "start " + phrase);
                }
            }

            @Override
            public void onBindPlayButton(final ImageView playButton, final int index) {
                playButton.setOnTouchListener(new View.OnTouchListener() {
                    @Override
                    public boolean onTouch(View view, MotionEvent motionEvent) {
                        // Pressing removes a queued advance and remembers it in resumeReason, so
                        // the page does not change while the button is held.
                        if (motionEvent.getAction() == MotionEvent.ACTION_DOWN) {
                            resumeReason = 0;
                            touchHeld = true;
                            if (messageHandler.hasMessages(msgNextPage)) {
                                resumeReason = 1;
                                messageHandler.removeMessages(msgNextPage);
                            } else if (messageHandler.hasMessages(msgLastPage)) {
                                resumeReason = 2;
                                messageHandler.removeMessages(msgLastPage);
                            }
                            readAdapter.setPressedIndex(index);

                        } else if (motionEvent.getAction() == MotionEvent.ACTION_UP ||
                                motionEvent.getAction() == MotionEvent.ACTION_CANCEL) {
                            touchHeld = false;
                            if (resumeReason == 1) {
                                messageHandler.sendEmptyMessageDelayed(msgNextPage, 200);
                            } else if (resumeReason == 2) {
                                messageHandler.sendEmptyMessageDelayed(msgLastPage, 200);
                            }
                            resumeReason = 0;
                            readAdapter.setPressedIndex(-1);
                        }
                        Logger.debug("xjxjx", "event " + motionEvent.getAction() + " -- " + resumeReason);
                        bannerView.getAdapter().notifyDataSetChanged();

                        // Returning true consumes the gesture, so this button also receives the
                        // matching ACTION_UP or ACTION_CANCEL.
                        return true;
                    }
                });

            }
        });
        recordWave.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Tapping the running wave ends the recording early; the result then arrives
                // through RecogHandler as usual.
                if (recordWave.isRunning() && NetworkUtil.isConnected()) {
                    Logger.debug("xjxjx", "mDiff record ");
                    try {
                        stopPlayers();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                    stopRecognition();
                    EventTracker.trackRecord(ReadPassingActivity.this, "阅读闯关-stop");
                }
            }
        });

        menuButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                showMenuPopup();
            }
        });

        player.setPlayDoneListener(new AudioPlayer.PlayDoneListener() {
            @Override
            public void onPlayDone() {
                Logger.debug("xjxjx", "player done");
                // Page audio ending while recognition runs does not advance the flow.
                if (!AudioRecognizer.isRecognizing()) {
                    onPlaybackComplete();
                }
            }
        });

        leftButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Replay from the first-listen end screen; setCurrentItem(0) schedules the first
                // round through onPageSelected.
                if (mode == 0) {//首次重播
                    pageIndicator.setVisibility(View.VISIBLE);
                    menuButton.setVisibility(View.VISIBLE);
                    bannerView.setVisibility(View.VISIBLE);
                    finishLayout.setVisibility(View.GONE);

                    bannerView.getViewPager().setCurrentItem(0);
                    EventTracker.trackReplay(ReadPassingActivity.this, "阅读闯关");
                } else if (mode == 1) {//闯关再来一次
                    // Retry after a challenge also clears each page's recognized text before
                    // returning to page 0.
                    pageIndicator.setVisibility(View.VISIBLE);
                    scoreText.setVisibility(View.VISIBLE);
                    scoreText.setText("0");
                    scores = new int[voices.size()];
                    for (int i = 0; i < voices.size(); i++) {
                        voices.get(i).setRecognizedText("");
                    }
                    mode = 1;
                    voiceUrls.clear();
                    progress = 0;
                    bannerView.getViewPager().setScanScroll(false);
                    readAdapter.setState(0);
                    bannerView.getAdapter().notifyDataSetChanged();
                    bannerView.getViewPager().setCurrentItem(0);

                    bannerView.setVisibility(View.VISIBLE);
                    finishLayout.setVisibility(View.GONE);

                    EventTracker.trackRetry(ReadPassingActivity.this, "阅读闯关");
                }
            }

        });
        rightButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                pageIndicator.setVisibility(View.VISIBLE);
                // From the first-listen end screen this starts the challenge; from the challenge
                // end screen it switches to replaying recordings. Either way page 0 starts through
                // onPageSelected.
                if (mode == 0) {//首次 闯关
                    scoreText.setVisibility(View.VISIBLE);
                    mode = 1;
                    voiceUrls.clear();
                    progress = 0;
                    bannerView.getViewPager().setScanScroll(false);
                    readAdapter.setState(0);
                } else if (mode == 1) {//来一次 跟读
                    mode = 2;
                    bannerView.getViewPager().setScanScroll(true);
                    bottomShareButton.setVisibility(View.VISIBLE);
                    menuButton.setVisibility(View.VISIBLE);
                    readAdapter.setState(-1);
                    EventTracker.trackFollowRead(ReadPassingActivity.this, "阅读闯关-完成页");
                }
                bannerView.setVisibility(View.VISIBLE);
                readAdapter.setMode(mode);
                bannerView.getAdapter().notifyDataSetChanged();
                bannerView.getViewPager().setCurrentItem(0);
                finishLayout.setVisibility(View.GONE);
            }
        });
        shareButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Marks that the next ScoreEvent with code 0 is tracked as a share.
                shareRequested = true;
                ShareHelper.share(ReadPassingActivity.this, rootLayout,
                        buildShareUrl(),
                        UserSession.getInstance().getChildName() + "宝贝在示例乐园" + passName + "关卡挑战中解锁新技能，一起加入启蒙挑战吧！",
                        "");

            }
        });
        bottomShareButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // This share button also pauses reading before opening the share sheet.
                pauseReading(false);
                shareRequested = true;
                ShareHelper.share(ReadPassingActivity.this, rootLayout,
                        buildShareUrl(),
                        UserSession.getInstance().getChildName() + "宝贝在示例乐园" + passName + "关卡挑战中解锁新技能，一起加入启蒙挑战吧！",
                        "");
            }
        });
        diPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
            @Override
            public void onCompletion(MediaPlayer mp) {
                Logger.debug("xjxjx", "playDi done " + mode);
                // The beep's end starts recording right away; msgStartRecog is still skipped while
                // paused.
                messageHandler.sendEmptyMessage(msgStartRecog);
            }
        });
        tryAgainPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
            @Override
            public void onCompletion(MediaPlayer mp) {
                Logger.debug("xjxjx", "player0  done ");
                // After try-again the beep plays 500 ms later, which leads into another recording
                // attempt on the same page.
                if (pauseReason == 0) {
                    messageHandler.sendEmptyMessageDelayed(msgPlayFeedback, 500);
                }
            }
        });
        // After these three sounds nothing is posted here; the next step comes from the score
        // popup's delayed msgShowScore.
        nicePlayer.setOnCompletionListener(new CompletionListener());
        greatPlayer.setOnCompletionListener(new CompletionListener());
        perfectPlayer.setOnCompletionListener(new CompletionListener());
    }

    /**
     * Set by either share button and cleared by the next ScoreEvent.
     */
    private boolean shareRequested;

    /**
     * Builds the share page address from the user id and readId.
     */
    private String buildShareUrl() {
        return "https://share.example/shareread/" + UserSession.getInstance().getUserId() + "/" + readId + ".html";
    }

    /**
     * 1 when a next-page advance is waiting, 2 when the end step is; the play button's release
     * re-posts it and resets it to 0.
     */
    int resumeReason;

    /**
     * Uploads only when no recording is still uploading. Otherwise it checks again in 200 ms. The
     * star rating is sent as a whole number.
     */
    private void submitResult() {
        if (uploading == 0) {
            // A non-empty gender enables the menu's replay-recordings button from now on.
            gender = "hasValue";
            request("home_action", 12385, 0L, readId, JsonHelper.getInstance().toJson(voiceUrls), (int) starRating.getRating());
        } else {
            messageHandler.sendEmptyMessageDelayed(msgSubmit, 200);
        }
    }

    @Override
    protected void onDestroy() {
        // Queued messages are removed before the players are released, so no delayed step runs
        // against a released player.
        messageHandler.removeCallbacksAndMessages(null);
        AudioRecognizer.release();
        player.release();
        player = null;
        tryAgainPlayer.release();
        nicePlayer.release();
        greatPlayer.release();
        perfectPlayer.release();
        diPlayer.release();
        recordWave.release();
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Passes permission results on to AudioRecognizer.
        AudioRecognizer.onRequestPermissionsResult(this, requestCode, grantResults);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(PageEvent event) {
        // Only events whose source is this activity and whose state is 0 resume reading.
        if (event != null && event.getSource() == this) {
            if (event.getState() == 0) {
                resumeReading();
            }
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(ScoreEvent event) {
        if (event != null) {
            // Any ScoreEvent clears shareRequested; a share is tracked only when a share tap came
            // first and the code is 0.
            if (shareRequested && event.getCode() == 0) {
                EventTracker.trackShare(ReadPassingActivity.this, passName + "-阅读闯关");
            }
            shareRequested = false;
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Restarts whatever pauseReading stopped; with pauseReason 0, as on the first start, it
        // does nothing.
        resumeReading();
    }
}
