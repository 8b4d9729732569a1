/*
 * Runs a sentence read-aloud exercise over the audio items of one lesson, one item at a time: show
 * its picture and text, play its audio, then record the user reading it for up to five seconds and
 * score the result. Each step is a delayed message to ShortsHandler, so the flow is play →
 * playback done → record with countdown → evaluator result → next item, and retrying the same item
 * when no evaluation came back. Scores are summed over all items. At the end, lesson type "5"
 * shows a score report popup and type "3" shows a guide video that then moves on to the next
 * lesson.
 */
package com.selsavia.android.yaya.ui.activity.guanqia.newguanqia;

import android.os.Bundle;
import android.os.Message;
import android.support.annotation.NonNull;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.selsavia.android.yaya.R;
import com.selsavia.android.yaya.domain.course.ReportItem;
import com.selsavia.android.yaya.domain.course.LessonInfo;
import com.selsavia.android.yaya.domain.evaluate.AudioItem;
import com.selsavia.android.yaya.domain.event.ItemState;
import com.selsavia.android.yaya.domain.method.ImageLoader;
import com.selsavia.android.yaya.domain.method.AudioPlayer;
import com.selsavia.android.yaya.domain.method.media.AndroidPlayer;
import com.selsavia.android.yaya.domain.method.speech.ReadChapter;
import com.selsavia.android.yaya.domain.method.speech.SpeechEvaluatorManager;
import com.selsavia.android.yaya.ui.adapter.guanqia.ReportAdapter;
import com.selsavia.android.yaya.ui.view.DiffuseView;
import com.selsavia.android.yaya.ui.view.popup.ConfigurablePopup;
import com.selsavia.android.yaya.ui.view.videoPlay.VideoPlayerCartoon;
import com.selsavia.android.yaya.utils.DateUtils;
import com.selsavia.android.yaya.utils.SystemUtils;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import com.appframe.android.core.app.ActivityLauncher;

/**
 * 句型练习、亲子拓展
 */
public class GuanqiaShortsActivity extends GuanqiaBaseActivity {

    ImageView backButton;
    TextView nameText;
    DiffuseView speechView;
    TextView indicatorText;
    ImageView shortImage;
    TextView shortText;
    ImageView playButton;
    TextView scoreText;
    TextView countdownText;

    /**
     * Message codes for ShortsHandler; each step of the per-item flow is scheduled as one of
     * these.
     */
    private static final int MSG_WHAT_SHORT_PLAY = 100;
    private static final int MSG_WHAT_SHORT_PLAY_COMPLETED = 101;
    private static final int MSG_WHAT_SHORT_TOGGLE = 102;
    private static final int MSG_WHAT_SHORT_ALL_FINISHED = 103;
    private static final int MSG_WHAT_RECORD_COUNTDOWN = 104;
    /**
     * Recording length in seconds; the countdown shows 5, 4, 3, 2, 1 and stops recording when the
     * tick with value 0 arrives.
     */
    private static final int SPEECH_COUNTDOWN = 5;

    /**
     * Position of the current item in shorts; after the last item is scored it equals
     * shorts.size(), which the handler and startRecording use to ignore further per-item messages.
     */
    int shortIndex;
    List<AudioItem> shorts;

    /**
     * Running sums over every accepted evaluator result in this pass; showReport averages them
     * over shorts.size(), and retryStage resets them.
     */
    double fluencyScore = 0;// 流利分
    double accuracyScore = 0;// 准确分
    double integrityScore = 0;// 完整分
    /**
     * Set in showReport and read later by the report popup callback and the share button.
     */
    int totalScore;

    String clasId;
    List<LessonInfo> clasList;
    int clasIndex;

    AudioPlayer voicePlayer;
    ShortsHandler handler;
    ConfigurablePopup reportPopup, videoPopup;

    /**
     * Shows the item at shortIndex (indicator "index+1 / size", picture, English text) and queues
     * its audio playback one second later. The score badge is gray and empty for an item not yet
     * evaluated, red and empty below 60, and green with the number otherwise.
     */
    private void refreshShort() {
        if (shorts != null) {
            indicatorText.setText(getResources().getString(R.string.label_guanqia3_indicator,
                    shortIndex + 1, shorts.size()));
            ImageLoader.getInstance().loadImageWithFade(this,
                    shorts.get(shortIndex).getVideoBackground(), shortImage);
            shortText.setText(shorts.get(shortIndex).getEnText());

            // Playback starts through the handler, which plays only while shortIndex is in range
            // and no recording is running.
            handler.sendEmptyMessageDelayed(MSG_WHAT_SHORT_PLAY, 1000);

            if (shorts.get(shortIndex).isEvaluated()) {
                if (shorts.get(shortIndex).getScore() < 60) {
                    scoreText.setText("");
                    scoreText.setBackgroundResource(R.drawable.ic_guanqia3_5_short_red_bg);
                } else {
                    scoreText.setText(String.valueOf(shorts.get(shortIndex).getScore()));
                    scoreText.setBackgroundResource(R.drawable.ic_guanqia3_5_short_green_bg);
                }
            } else {
                scoreText.setText("");
                scoreText.setBackgroundResource(R.drawable.ic_guanqia3_5_short_gray_bg);
            }
        }
    }

    /**
     * Called when the evaluator returns a result for the current item. It stops the countdown UI,
     * and if the item now counts as evaluated it shows feedback and moves to the next item.
     * Otherwise it asks for the same item to be recorded again.
     */
    private void onShortFinished() {
        cancelRecording();

        // Feedback bands: below 60 shows a red badge with a "nice try" sound and image, 60 to 79
        // "great", and 80 or more "perfect"; for example, a score of 79 plays great and 80 plays
        // perfect.
        if (shorts.get(shortIndex).isEvaluated()) {
            shortText.setText(shorts.get(shortIndex).getDisplayText());

            if (shorts.get(shortIndex).getScore() < 60) {
                scoreText.setText("");
                scoreText.setBackgroundResource(R.drawable.ic_guanqia3_5_short_red_bg);
                soundHelper.play(this, R.raw.nice_try);
                showFeedback(R.drawable.ic_guanqia_nice_try);
            } else {
                scoreText.setText(String.valueOf(shorts.get(shortIndex).getScore()));
                scoreText.setBackgroundResource(R.drawable.ic_guanqia3_5_short_green_bg);

                if (shorts.get(shortIndex).getScore() < 80) {
                    soundHelper.play(this, R.raw.great);
                    showFeedback(R.drawable.ic_guanqia_great);
                } else {
                    soundHelper.play(this, R.raw.perfect);
                    showFeedback(R.drawable.ic_guanqia_perfect);
                }
            }

            // The index advances before the next message is queued, so TOGGLE shows the next item;
            // after the last item it equals the list size and ALL_FINISHED is sent instead.
            shortIndex++;
            if (shortIndex < shorts.size()) {
                handler.sendEmptyMessageDelayed(MSG_WHAT_SHORT_TOGGLE, 2000);
            } else {
                handler.sendEmptyMessageDelayed(MSG_WHAT_SHORT_ALL_FINISHED, 2000);
                // Posts completion of this lesson, identified by clasId and clasIndex, on the
                // default EventBus as soon as the last item is scored, two seconds before the
                // report or video appears.
                EventBus.getDefault().post(new ItemState(clasId, clasIndex));
            }
        } else {
            // No evaluation was stored, so PLAY_COMPLETED is sent again after one second and the
            // handler restarts recording for the same item.
            handler.sendEmptyMessageDelayed(MSG_WHAT_SHORT_PLAY_COMPLETED, 1000);
        }
    }

    /**
     * Launches the screen with the whole lesson list and the index of the lesson to run;
     * initAfterCreate reads the same "clas" and "clasIndex" keys back.
     */
    public static void start(boolean recreate, List<LessonInfo> clas, int clasIndex) {
        Bundle extras = new Bundle();
        extras.putParcelableArrayList("clas", (ArrayList) clas);
        extras.putInt("clasIndex", clasIndex);
        ActivityLauncher.getInstance().launch(GuanqiaShortsActivity.class, recreate, extras, new int[0]);
    }

    /**
     * Binds the views and shows the first item; this needs clasList, clasIndex and handler already
     * set by initAfterCreate. Lesson type "3" gets the sentence-practice title, and every other
     * type gets the parent-child extension title.
     */
    @Override
    protected void initViews(Bundle savedInstanceState) {
        super.initViews(savedInstanceState);
        rootView = findView(rootView, R.id.id_activity_guanqia_root);
        nameText = findView(nameText, R.id.id_activity_guanqia_name);
        backButton = findView(backButton, R.id.id_activity_guanqia_back);
        speechView = findView(speechView, R.id.id_activity_guanqia_short_speech);
        indicatorText = findView(indicatorText, R.id.id_activity_guanqia_indicat);
        shortImage = findView(shortImage, R.id.id_activity_guanqia_short_iv);
        shortText = findView(shortText, R.id.id_activity_guanqia_short_tv);
        playButton = findView(playButton, R.id.id_activity_guanqia_short_play);
        scoreText = findView(scoreText, R.id.id_activity_guanqia_short_score);
        countdownText = findView(countdownText, R.id.id_activity_guanqia_short_speeching);

        if ("3".equals(clasList.get(clasIndex).getType())) {
            nameText.setText("句型练习");
        } else {
            nameText.setText("亲子拓展");
        }

        fluencyScore = 0;
        accuracyScore = 0;
        integrityScore = 0;

        refreshShort();
    }

    /**
     * Reads the launch extras, picks the lesson's audio items and id, and creates the player and
     * the message handler that all later steps use.
     */
    @Override
    protected void initAfterCreate(Bundle savedInstanceState) {
        super.initAfterCreate(savedInstanceState);
        Bundle extras = getIntent().getExtras();
        clasList = extras.getParcelableArrayList("clas");
        clasIndex = extras.getInt("clasIndex");
        shorts = clasList.get(clasIndex).getResources();
        clasId = clasList.get(clasIndex).getId();

        voicePlayer = new AudioPlayer();
        handler = new ShortsHandler(this);

        SpeechEvaluatorManager.getInstance().initEvaluator(this);
        SystemUtils.keepScreenOn(this);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_guanqia_shorts;
    }

    @Override
    protected void initListeners() {
        super.initListeners();
        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                handleBack();
            }
        });

        // Tapping the speech view toggles recording. Stopping early also drops the pending
        // countdown tick so it cannot call stopRecording a second time.
        speechView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (DateUtils.allowCall()) {
                    if (speechView.isRunning()) {
                        handler.removeMessages(MSG_WHAT_RECORD_COUNTDOWN);
                        stopRecording();
                    } else  {
                        startRecording();
                    }
                }
            }
        });

        // When item audio finishes, the play icon is reset and recording is started 500 ms later
        // through PLAY_COMPLETED.
        voicePlayer.setPlayerCallback(new AudioPlayer.PlayerCallback() {
            @Override
            public void onPlaybackCompleted(int id) {
                playButton.setImageResource(R.drawable.ic_guanqia3_5_voice_play);
                handler.sendEmptyMessageDelayed(MSG_WHAT_SHORT_PLAY_COMPLETED, 500);
            }
        });

        // Manual replay of the item audio; starting it also cancels any running evaluation and
        // stops the speech animation so recording and playback do not overlap.
        playButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (DateUtils.allowCall()) {
                    if (voicePlayer.isPlaying() == true) {
                        voicePlayer.stop();
                        playButton.setImageResource(R.drawable.ic_guanqia3_5_voice_play);
                    } else {
                        voicePlayer.start();
                        playButton.setImageResource(R.drawable.ic_guanqia3_5_voice_pause);
                        pauseAll();
                    }
                }
            }
        });

        // Evaluator callbacks: an error only tears down the recording UI, while a result is stored
        // on the current item and ends that item through onShortFinished.
        SpeechEvaluatorManager.getInstance().setCallback(
                new SpeechEvaluatorManager.RecognitionCallback() {
                    @Override
                    public void onEvaluatorError(int reason) {
                        cancelRecording();
                    }

                    @Override
                    public void onResult(ReadChapter readChapter, String resultXml) {
                        // The result can arrive before the countdown runs out, so the remaining
                        // ticks are removed to keep them from stopping a later recording.
                        handler.removeMessages(MSG_WHAT_RECORD_COUNTDOWN);
                        AudioItem audio = shorts.get(shortIndex);
                        audio.setReadResult(resultXml);
                        audio.setHighlightText(audio.highlight(audio.getEnText(), readChapter));

                        // Only results that were not rejected and have exceptInfo "0" add to the
                        // sums; empty score strings count as 0. Either way the item text and
                        // highlight are still updated.
                        if ("false".equals(readChapter.getIsRejected())
                                && "0".equals(readChapter.getExceptInfo())) {
                            fluencyScore += (TextUtils.isEmpty(readChapter.getFluencyScore()) ? 0
                                    : Double.valueOf(readChapter.getFluencyScore()));

                            accuracyScore += (TextUtils.isEmpty(readChapter.getAccuracyScore()) ? 0
                                    : Double.valueOf(readChapter.getAccuracyScore()));

                            integrityScore += (TextUtils.isEmpty(readChapter.getIntegrityScore()) ? 0
                                    : Double.valueOf(readChapter.getIntegrityScore()));
                        }

                        // onShortFinished decides from the item's evaluated state whether to
                        // advance or to record again.
                        onShortFinished();
                    }

                    @Override
                    public void onSpeechEnd() {
                    }
                });
    }

    /**
     * After a popup closes, a message saved by the base class while the popup was showing is sent
     * again 200 ms later, but only if no message with the same code is already queued, so it
     * cannot run twice.
     */
    @Override
    protected void dismissPopup() {
        super.dismissPopup();

        if (pendingMessage != null && hasPendingMessage) {
            if (!handler.hasMessages(pendingMessage.what)
                    && !handler.hasMessages(pendingMessage.what, pendingMessage.obj)) {
                hasPendingMessage = false;
                handler.sendMessageDelayed(pendingMessage, 200);
            }
        }
    }

    /**
     * Restarts the exercise from the first item with zeroed score sums; TOGGLE is sent at once so
     * refreshShort redraws item 0 and queues its playback.
     */
    @Override
    protected void retryStage() {
        reportPopup.dismiss();
        shortIndex = 0;
        fluencyScore = 0;
        accuracyScore = 0;
        integrityScore = 0;
        handler.sendEmptyMessage(MSG_WHAT_SHORT_TOGGLE);
    }

    /**
     * Opens the lesson after this one in the same list before the base class finishes its own next
     * step.
     */
    @Override
    protected void goNext() {
        startLesson(clasList, clasIndex + 1);
        super.goNext();
    }

    @Override
    public void onBackPressed() {
        handleBack();
    }

    /**
     * All queued messages are removed first so no delayed step runs against the player after it
     * has been released below.
     */
    @Override
    protected void onDestroy() {
        handler.removeCallbacksAndMessages(null);
        if (speechView != null && speechView.isRunning()) {
            speechView.stop();
        }

        voicePlayer.release();
        // Nulling the player makes the PLAY step in ShortsHandler skip playback if a message still
        // gets through.
        voicePlayer = null;

        SpeechEvaluatorManager.getInstance().release();

        super.onDestroy();
    }

    /**
     * Starts evaluation of the current item's English text in "read_sentence" mode and begins the
     * countdown, unless an evaluation is already running. Playback is stopped in every case so the
     * recording does not pick up the item audio.
     */
    private void startRecording() {
        SpeechEvaluatorManager.getInstance().ensureEvaluator(this);
        if (SpeechEvaluatorManager.getInstance().isSpeaking() == false) {
            // startRecording can run after the index has passed the last short, so nothing is
            // recorded then rather than read out of range.
            if (shortIndex >= shorts.size()) {
                return;
            }
            SpeechEvaluatorManager.getInstance()
                    .start(this, shorts.get(shortIndex).getEnText(), "read_sentence");

            beginCountdown();
        }

        if (voicePlayer.isPlaying() == true) {
            voicePlayer.stop();
            playButton.setImageResource(R.drawable.ic_guanqia3_5_voice_play);
        }
    }

    /**
     * Ends a running evaluation, which is expected to deliver its result through onResult, and
     * then restores the recording UI.
     */
    private void stopRecording() {
        if (SpeechEvaluatorManager.getInstance().isSpeaking()) {
            SpeechEvaluatorManager.getInstance().stop();
        }
        cancelRecording();
    }

    /**
     * Cancels rather than stops the evaluation, so replaying audio discards the attempt instead of
     * having it scored.
     */
    private void pauseAll() {
        if (SpeechEvaluatorManager.getInstance().isSpeaking()) {
            SpeechEvaluatorManager.getInstance().cancel();
        }
        if (speechView.isRunning()) {
            speechView.stop();
        }
    }

    /**
     * The view restore is tied to the speech view running, so calling this when no recording is
     * active only removes countdown ticks.
     */
    private void cancelRecording() {
        handler.removeMessages(MSG_WHAT_RECORD_COUNTDOWN);
        if (speechView.isRunning()) {
            speechView.stop();
            playButton.setVisibility(View.VISIBLE);
            scoreText.setVisibility(View.VISIBLE);
            countdownText.setVisibility(View.GONE);
        }
    }

    /**
     * Hides the play button and score, starts the speech animation, shows 5 and schedules the
     * first tick with 4 one second later. The guard prevents a second countdown chain while one is
     * already running.
     */
    private void beginCountdown() {
        if (!speechView.isRunning()) {
            playButton.setVisibility(View.INVISIBLE);
            scoreText.setVisibility(View.INVISIBLE);
            speechView.start();
            countdownText.setVisibility(View.VISIBLE);
            countdownText.setText(getResources().getString(
                    R.string.label_guanqia3_record_countdown, SPEECH_COUNTDOWN));
            // The handler reads arg1 of this message as the remaining seconds. Trace: 5 now, then
            // 4, 3, 2 and 1 at one-second steps, and the tick with 0 stops recording about five
            // seconds after the start.
            handler.sendMessageDelayed(
                    createMessage(MSG_WHAT_RECORD_COUNTDOWN, SPEECH_COUNTDOWN - 1), 1000);
        }
    }

    /**
     * Builds the end-of-lesson report as three sections with header rows (type 0,0): keywords from
     * the comma list, key sentences one per line, and one advice line chosen from the overall
     * score. It then shows it in a full-screen popup whose buttons share the score or close the
     * screen.
     */
    private void showReport() {
        completed = true;
        List<ReportItem> reportItems = new ArrayList<ReportItem>();
        reportItems.add(new ReportItem("重点词汇", 0, 0));
        if (!TextUtils.isEmpty(clasList.get(clasIndex).getKeywords())) {
            String[] keys = clasList.get(clasIndex).getKeywords().split(",");
            for (int i = 0; i < keys.length; i++) {
                // The first three keywords get item type 2 and the rest type 1, so ReportAdapter
                // can show them differently.
                if (i < 3) {
                    reportItems.add(new ReportItem(keys[i], 2, 1));
                } else {
                    reportItems.add(new ReportItem(keys[i], 1, 1));
                }
            }
        }

        reportItems.add(new ReportItem("重点句子", 0, 0));
        if (!TextUtils.isEmpty(clasList.get(clasIndex).getKeySentence())) {
            String[] sentences = clasList.get(clasIndex).getKeySentence().split("\n");
            for (String str : sentences) {
                reportItems.add(new ReportItem(str, 0, 1));
            }
        }

        reportItems.add(new ReportItem("建议", 0, 0));

        // Weighted sum truncated to int, times 20, divided by the item count. Example with 3 items
        // and sums fluency 12, integrity 13.5, accuracy 12.6: 3.6+4.05+5.04=12.69 → 12 → 240/3 =
        // 80.
        totalScore = ((int) (fluencyScore * 0.3 + integrityScore * 0.3 + accuracyScore * 0.4)) * 20
                / shorts.size();
        String advice = "";
        // Score bands: below 60, 60 to 79, and 80 or more pick the sound and the advice text; the
        // same bands light one, two or three icons in the popup below.
        if (totalScore < 60) {
            soundHelper.play(this, R.raw.very_good);
            advice = "亲，您的发音需要更准确清晰哦！";
        } else if (totalScore >= 60 && totalScore < 80) {
            soundHelper.play(this, R.raw.excellent);
            advice = "亲，您的发音标准流畅，快带着宝宝一起成长吧！";
        } else {
            soundHelper.play(this, R.raw.amazing);
            advice = "亲，您的发音的非常完美，快去给宝宝做英语启蒙吧。";
        }
        reportItems.add(new ReportItem(advice, 0, 1));

        final ReportAdapter reportAdapter = new ReportAdapter(this, reportItems);
        reportPopup = new ConfigurablePopup.Builder(this).setView(R.layout.popup_test_report)
                .setWidthAndHeight(-1, -1)
                .setBackgroundLevel(0.2f).setViewCallback(new ConfigurablePopup.PopupViewCallback() {
                    @Override
                    public void onViewReady(View v, int layoutResId) {
                        ImageView dou1 = (ImageView) v.findViewById(R.id.id_popup_report_dou_1);
                        ImageView dou2 = (ImageView) v.findViewById(R.id.id_popup_report_dou_2);
                        ImageView dou3 = (ImageView) v.findViewById(R.id.id_popup_report_dou_3);
                        TextView tvScore1 = (TextView) v
                                .findViewById(R.id.id_popup_report_score_zhengque);
                        TextView tvScore2 = (TextView) v
                                .findViewById(R.id.id_popup_report_score_liuli);
                        TextView tvScore3 = (TextView) v
                                .findViewById(R.id.id_popup_report_score_wanzheng);
                        RecyclerView recyclerView = (RecyclerView) v
                                .findViewById(R.id.id_popup_report_rv);
                        TextView share = (TextView) v.findViewById(R.id.id_popup_report_again);
                        TextView next = (TextView) v.findViewById(R.id.id_popup_report_next);
                        TextView comment = (TextView) v.findViewById(R.id.id_popup_report_text);

                        recyclerView.setLayoutManager(new GridLayoutManager(
                                GuanqiaShortsActivity.this, 6));

                        // The cast applies to the sum alone before integer math; for example, an
                        // accuracy sum of 12.6 over 3 items gives 12*20/3 = 80.
                        tvScore1.setText(((String.valueOf((int) accuracyScore * 20
                                / shorts.size()))));
                        tvScore2.setText(((String.valueOf((int) fluencyScore * 20
                                / shorts.size()))));
                        tvScore3.setText(((String.valueOf((int) integrityScore * 20
                                / shorts.size()))));

                        if (totalScore < 60) {
                            dou1.setImageResource(R.drawable.ic_yadou_light);
                            dou2.setImageResource(R.drawable.ic_yadou_gray);
                            dou3.setImageResource(R.drawable.ic_yadou_gray);
                            comment.setText("Very good");
                        } else if (totalScore >= 60 && totalScore < 80) {
                            dou1.setImageResource(R.drawable.ic_yadou_light);
                            dou2.setImageResource(R.drawable.ic_yadou_light);
                            dou3.setImageResource(R.drawable.ic_yadou_gray);
                            comment.setText("Excellent");
                        } else {
                            dou1.setImageResource(R.drawable.ic_yadou_light);
                            dou2.setImageResource(R.drawable.ic_yadou_light);
                            dou3.setImageResource(R.drawable.ic_yadou_light);
                            comment.setText("Amazing");
                        }

                        recyclerView.setAdapter(reportAdapter);

                        share.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                // Opens the share screen with this lesson's overall score.
                                GuanqiaShareActivity.start(false, 1, totalScore);
                            }
                        });

                        next.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                // Closing the report also finishes this activity.
                                reportPopup.dismiss();
                                finish();
                            }
                        });
                    }
                }).setAnimationStyle(R.style.PopAnimScale).setFocusable(false)
                .setOutsideTouchable(false).create();

        reportPopup.showAtLocation(rootView, Gravity.CENTER, 0, 0);
    }

    /**
     * Shows a full-screen popup that plays a guide video from the app assets. Closing it by the
     * close button, the lock button or an outside touch releases all video players and advances to
     * the next lesson.
     */
    private void showVideoGuide() {
        videoPopup = new ConfigurablePopup.Builder(this).setView(R.layout.popup_video2)
                .setBackgroundLevel(0.3f)
                .setWidthAndHeight(-1, -1).setViewCallback(new ConfigurablePopup.PopupViewCallback() {
                    @Override
                    public void onViewReady(View v, int layoutResId) {
                        TextView close = (TextView) v.findViewById(R.id.id_popup_video_close);
                        VideoPlayerCartoon videoPlayer = (VideoPlayerCartoon) v
                                .findViewById(R.id.id_popup_video);

                        try {
                            cn.jzvd.JZDataSource sampleMedia = new cn.jzvd.JZDataSource(
                                    getAssets().openFd("vd_guanqia_mm_guide.mp4"));
                            videoPlayer.setUp(sampleMedia, 3);

                            // 设置实现类为AndroidPlayer
                            cn.jzvd.Jzvd.setMediaInterface(new AndroidPlayer(sampleMedia));
                        } catch (IOException e) {
                            // If the asset cannot be opened, the error is only printed and the
                            // player is still started without a source.
                            e.printStackTrace();
                        }

                        videoPlayer.tinyBackImageView.setVisibility(View.INVISIBLE);
                        videoPlayer.startVideo();

                        close.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                videoPopup.dismiss();
                            }
                        });

                        videoPlayer.setOnVideoListener(new VideoPlayerCartoon.CartoonVideoListener() {
                            @Override
                            public void onLockClick() {
                                videoPopup.dismiss();
                            }

                            @Override
                            public void onProjectionClick() {
                            }
                        });
                    }
                }).setAnimationStyle(R.style.PopAnimScale).setOutsideTouchable(true).create();

        videoPopup.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                // Every way of closing the popup goes through here, so each one releases the video
                // and runs goNext.
                cn.jzvd.Jzvd.releaseAllVideos();
                goNext();
            }
        });

        videoPopup.showAtLocation(rootView, Gravity.CENTER, 0, 0);
    }

    /**
     * Forwards permission results to the evaluator manager so it can react to the recording
     * permission request.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions,
            @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        SpeechEvaluatorManager.getInstance().onRequestPermissionsResult(this, requestCode,
                grantResults);
    }

    /**
     * Executes every delayed step of the exercise against the activity obtained from activityRef.
     */
    static class ShortsHandler extends TimerHandler {

        public ShortsHandler(GuanqiaShortsActivity activity) {
            super(activity);
        }

        @Override
        public void handleMessage(Message msg) {
            // Does nothing once activityRef no longer yields the activity, or when the base class
            // intercepts the message (for example, to hold it while a popup is open).
            GuanqiaShortsActivity activity = (GuanqiaShortsActivity) activityRef.get();
            if (activity == null || activity.interceptMessage(msg, this)) {
                return;
            }

            super.handleMessage(msg);

            // This runs outside the index check below because shortIndex already equals the list
            // size when ALL_FINISHED arrives; lesson types other than "5" and "3" show nothing.
            if(msg.what == MSG_WHAT_SHORT_ALL_FINISHED) {
                if ("5".equals(activity.clasList.get(activity.clasIndex).getType())) {
                    activity.showReport();
                } else if ("3".equals(activity.clasList.get(activity.clasIndex).getType())) {
                    activity.showVideoGuide();
                }
            }

            // Per-item messages are ignored once every item is done, which also stops stale ticks
            // or playback requests after the last item.
            if (activity.shortIndex < activity.shorts.size()) {
                if (msg.what == MSG_WHAT_SHORT_PLAY) {
                    if (activity.voicePlayer != null
                            && !SpeechEvaluatorManager.getInstance().isSpeaking()) {
                        activity.voicePlayer.playUrl(activity.shorts.get(activity.shortIndex).getUrl(),
                                true);
                        activity.playButton.setImageResource(R.drawable.ic_guanqia3_5_voice_pause);
                    }
                } else if (msg.what == MSG_WHAT_SHORT_PLAY_COMPLETED) {
                    activity.startRecording();
                } else if (msg.what == MSG_WHAT_SHORT_TOGGLE) {
                    activity.refreshShort();
                } else if (msg.what == MSG_WHAT_RECORD_COUNTDOWN) {
                    // A non-zero tick shows the remaining seconds, schedules the next lower value,
                    // and stops any audio that started during recording.
                    if (msg.arg1 != 0) {
                        activity.countdownText.setText(
                                activity.getString(R.string.label_guanqia3_record_countdown, msg.arg1));
                        sendMessageDelayed(activity.createMessage(msg.what, msg.arg1 - 1), 1000);
                        if (activity.voicePlayer.isPlaying()) {
                            activity.voicePlayer.stop();
                            activity.playButton.setImageResource(R.drawable.ic_guanqia3_5_voice_play);
                        }
                    } else {
                        // The final tick ends the recording, and the evaluator result then drives
                        // the next step.
                        activity.stopRecording();
                    }
                }
            }
        }
    }

}
