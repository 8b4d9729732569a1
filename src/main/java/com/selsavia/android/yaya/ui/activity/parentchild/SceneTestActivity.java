/*
 * Runs a listening quiz. Each question shows its text and answer options, and in listening mode
 * the first three option recordings play in turn, each followed by a short beep. Questions arrive
 * through onActionResult after loadQuestions sends a request chosen by type. Tapping an answer
 * locks input, records a wrong choice in errorVoices, stops all audio and opens a result popup.
 * The popup's button moves to the next question or, after the last one, computes the score and
 * opens SceneTestedActivity. Playback, beeps and question changes are all sequenced as
 * SceneHandler messages, so clearing the handler's queue halts every pending step at once.
 */
package com.selsavia.android.yaya.ui.activity.parentchild;

import android.media.MediaPlayer;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.constraint.ConstraintLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.appframe.android.core.app.ApiResponse;
import com.appframe.android.core.app.ActivityLauncher;
import com.selsavia.android.yaya.R;
import com.selsavia.android.yaya.domain.detail.Playlist;
import com.selsavia.android.yaya.domain.evaluate.AudioItem;
import com.selsavia.android.yaya.domain.method.AnimUtils;
import com.selsavia.android.yaya.domain.method.AnalyticsEvents;
import com.selsavia.android.yaya.domain.method.AudioPlayer;
import com.selsavia.android.yaya.ui.activity.common.BaseTitleActivity;
import com.selsavia.android.yaya.ui.adapter.parentchild.SceneTestAdapter;
import com.selsavia.android.yaya.ui.view.popup.ConfigurablePopup;
import com.selsavia.android.yaya.utils.Logger;
import com.zhy.adapter.recyclerview.MultiItemTypeAdapter;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

public class SceneTestActivity extends BaseTitleActivity {
    /**
     * These constants name message codes 0 and 1. Codes 2 (play the beep) and 3 (score and finish)
     * are sent as bare numbers, and SceneHandler compares every code against literals.
     */
    private final int msgPlayVoice = 0;
    private final int msgNextQuestion = 1;
    TextView tvContent;
    RecyclerView rvOptions;
    ImageView ivResult;
    TextView tvPage;
    ConstraintLayout rootLayout;
    TextView tvMode;

    SceneTestAdapter adapter;
    /**
     * Null until the first successful response arrives, so code that reads it must run after that
     * or check for null, as the mode toggle does.
     */
    List<Playlist> questions;
    /**
     * This is the list the adapter was built with. showQuestion refills this same object for each
     * question rather than replacing it.
     */
    List<AudioItem> options;
    String sid;
    int oldScore;
    int type;
    /**
     * Only SceneHandler message 1 advances this index.
     */
    int currentIndex;
    /**
     * Gives the option of the current question that plays next. Values 0 to 2 play; 3 or more ends
     * the auto-play chain. It is reset to 0 for each new question.
     */
    int playIndex;
    /**
     * Holds the wrong options the user picked, at most one per question because a tap locks input
     * until the next question. Its size drives the final score.
     */
    List<AudioItem> errorVoices;
    /**
     * True only while a question is waiting for an answer. showQuestion sets it and the first
     * accepted tap clears it.
     */
    boolean canClick;
    /**
     * 0 is listening mode with auto-play. 1 is reading mode, where a recording plays only when its
     * play button is tapped.
     */
    int mode;
    AudioPlayer voicePlayer;
    SceneHandler handler;
    MediaPlayer diPlayer;
    ConfigurablePopup resultPopup;

    /**
     * type selects the backend. 1 and 2 pick the two request families used in loadQuestions; any
     * other value loads nothing.
     */
    public static void start(boolean finishSelf, String sid, int oldScore, int type) {
        Bundle bundle = new Bundle();
        bundle.putString("sid", sid);
        bundle.putInt("oldScore", oldScore);
        bundle.putInt("type", type);
        ActivityLauncher.getInstance().start(SceneTestActivity.class, finishSelf, bundle, new int[0]);
    }


    @Override
    protected void initView(Bundle savedInstanceState) {
        super.initView(savedInstanceState);
        setTitleText("测试");
        setTitleBackground("#ffffeb");
        setTitleRightVisibility(View.GONE);
        rootLayout = findView(rootLayout, R.id.id_activity_test_root);
        tvContent = findView(tvContent, R.id.id_activity_test_content);
        ivResult = findView(ivResult, R.id.id_activity_test_iv);
        tvPage = findView(tvPage, R.id.id_activity_test_page);
        tvMode = findView(tvMode, R.id.id_activity_test_mode);
        rvOptions = findView(rvOptions, R.id.id_activity_test_lv);
        rvOptions.setLayoutManager(new LinearLayoutManager(this));
        // options must already be the list created in initData, since showQuestion refills that
        // object and then notifies the adapter.
        adapter = new SceneTestAdapter(this, options);
        rvOptions.setAdapter(adapter);
        // No question is shown here. showQuestion runs from onActionResult once a matching
        // successful response arrives.
        loadQuestions();
        // diPlayer must exist before initListener attaches its completion listener and before
        // stopBeep or message 2 use it.
        diPlayer = MediaPlayer.create(this, R.raw.di);
    }

    @Override
    public void onActionResult(ApiResponse alarmMessage) {
        super.onActionResult(alarmMessage);
        // Each type has its own action and code pair: type 1 uses parent_child_action 4241 and
        // type 2 uses home_action 8241, matching loadQuestions. Both branches then behave the
        // same. A status other than 1, or an empty list, leaves the screen without a question.
        if ("parent_child_action".equals(alarmMessage.getAction())) {
            if (4241 == alarmMessage.getCode() && 1 == alarmMessage.getStatus()) {
                questions = (List<Playlist>) alarmMessage.data;
                if (questions.size() > 0) {
                    showQuestion();
                }
            }
        } else if ("home_action".equals(alarmMessage.getAction())) {
            if (8241 == alarmMessage.getCode() && 1 == alarmMessage.getStatus()) {
                questions = (List<Playlist>) alarmMessage.data;
                if (questions.size() > 0) {
                    showQuestion();
                }
            }
        }
    }

    private void stopBeep() {
        // The beep is paused and rewound rather than stopped, because a stopped MediaPlayer needs
        // preparing again. This way message 2 can restart it from the beginning.
        if (diPlayer.isPlaying()) {
            diPlayer.pause();
            diPlayer.seekTo(0);
        }
    }

    private void loadQuestions() {
        if (type == 1) {
            sendAction("parent_child_action", 4241, 0, sid);
        } else if (type == 2) {
            sendAction("home_action", 8241, 0, sid);
        }
    }

    @Override
    protected void initData(Bundle savedInstanceState) {
        super.initData(savedInstanceState);
        Bundle bundle = getIntent().getExtras();
        sid = bundle.getString("sid");
        oldScore = bundle.getInt("oldScore", 0);
        type = bundle.getInt("type", 0);
        options = new ArrayList<>();
        currentIndex = 0;
        playIndex = 0;
        errorVoices = new ArrayList<>();
        canClick = false;
        mode = 0;
        voicePlayer = new AudioPlayer();
        handler = new SceneHandler(this);
    }

    private void showQuestion() {
        tvContent.setText(questions.get(currentIndex).getQuestion().getCnText());
        // The page label is 1-based. For example, currentIndex 0 of 5 questions shows "1/5".
        tvPage.setText(currentIndex + 1 + "/" + questions.size());
        options.clear();
        options.addAll(questions.get(currentIndex).getOptions());
        adapter.setAnswered(false);
        adapter.notifyDataSetChanged();
        ivResult.setImageResource(R.drawable.ic_test_normal);
        // In listening mode the option chain starts 1200 ms after the question appears, beginning
        // at playIndex, which is 0 on entry and after message 1.
        if (mode == 0) {
            handler.sendEmptyMessageDelayed(msgPlayVoice, 1200);
        }
        canClick = true;
    }


    @Override
    protected void initListener() {
        super.initListener();
        adapter.setOnItemClickListener(new MultiItemTypeAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(View view, RecyclerView.ViewHolder holder, int position) {
                Logger.d("xjxjx", "mAdapter " + position);
                if (position > -1 && canClick) {
                    //禁止点击
                    canClick = false;
                    adapter.setAnswered(true);
                    adapter.setPlayingPosition(-1);
                    adapter.notifyDataSetChanged();

                    //显示弹窗
                    if (adapter.getDatas().get(position).getIsRight() == 1) {
                        //点击了正确的
                        showResultPopup(true);
                    } else {
                        //点击了错误的
                        showResultPopup(false);

                        // The chosen wrong option itself is stored, not the question. The result
                        // screen lists these items and collects them by id.
                        errorVoices.add(adapter.getDatas().get(position));
                    }

                    // Clearing the queue drops any pending play, beep or chain step, so nothing
                    // sounds behind the popup. The voice and beep are then stopped directly in
                    // case they are already playing.
                    handler.removeCallbacksAndMessages(null);
                    voicePlayer.stop();
                    stopBeep();
                }
            }

            @Override
            public boolean onItemLongClick(View view, RecyclerView.ViewHolder holder, int position) {
                return false;
            }
        });

        voicePlayer.setPlayerCallback(new AudioPlayer.PlayerCallback() {
            @Override
            public void onPlaybackCompleted(int position) {
                // playIndex is compared before it is incremented. Trace: option 0 ends, playIndex
                // becomes 1, beep; option 1 ends, 2, beep; option 2 ends, 3, beep; the beep's
                // completion then sees 3 and ends the chain.
                if (playIndex++ < 3) {
                    handler.sendEmptyMessageDelayed(2, 500);
                }
            }
        });

        diPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
            @Override
            public void onCompletion(MediaPlayer mp) {
                // After each beep the next option plays only in listening mode. In reading mode,
                // or once playIndex reaches 3, the highlight is cleared instead, so a manual play
                // in reading mode sounds one option plus its beep.
                if (playIndex < 3 && mode == 0) {
                    handler.sendEmptyMessageDelayed(msgPlayVoice, 1200);
                } else {
                    adapter.setPlayingPosition(-1);
                    adapter.notifyDataSetChanged();
                }
            }
        });

        adapter.setOnPlayClickListener(new SceneTestAdapter.OnPlayClickListener() {
            @Override
            public void onPlayClick(int position) {
                // Tapping play jumps the chain to that option, and in listening mode the chain
                // continues from there. Positions of 3 or more are ignored by message 0.
                playIndex = position;
                handler.removeCallbacksAndMessages(null);
                voicePlayer.stop();
                stopBeep();
                handler.sendEmptyMessageDelayed(msgPlayVoice, 300);
            }
        });

        tvMode.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The label names the mode the next tap switches to. Entering reading mode (logged
                // "READ") sets the listening-mode text, and vice versa. Entering reading mode
                // stops the voice but not a beep already sounding; that beep's completion sees
                // mode 1 and clears the highlight.
                if (mode == 0) {
                    mode = 1;
                    tvMode.setText("听力模式");
                    handler.removeCallbacksAndMessages(null);
                    voicePlayer.stop();
                    adapter.setPlayingPosition(-1);
                    adapter.setReadMode(true);
                    AnalyticsEvents.logSceneTestMode(SceneTestActivity.this, "READ");
                } else {
                    mode = 0;
                    tvMode.setText("阅读模式");
                    // A finished chain (playIndex 3 or more) restarts from the first option.
                    // Otherwise listening resumes at the option it was on.
                    if (playIndex >= 3) {
                        playIndex = 0;
                    }
                    // Message 0 reads questions, so nothing is scheduled before they have loaded.
                    if (questions != null) {
                        handler.sendEmptyMessageDelayed(msgPlayVoice,200);
                    }
                    adapter.setReadMode(false);
                    AnalyticsEvents.logSceneTestMode(SceneTestActivity.this, "LISTEN");
                }
                adapter.notifyDataSetChanged();
            }
        });
    }

    private void showResultPopup(boolean correct) {
        // ivResult stays hidden while the popup is shown and is made visible again by the dismiss
        // listener.
        ivResult.setVisibility(View.INVISIBLE);
        resultPopup = new ConfigurablePopup.Builder(SceneTestActivity.this)
                .setWidthAndHeight(-1, -1)
                .setBackGroundLevel(0.5f)
                .setView(R.layout.popup_test_wawa)
                .setViewOnclickListener(new ConfigurablePopup.ViewInterface() {
                    @Override
                    public void getChildView(View contentView, int layoutResId) {
                        ImageView iv = contentView.findViewById(R.id.id_test_popup_iv);
                        ImageView img_bg = contentView.findViewById(R.id.id_test_popup_iv_bg);
                        TextView btn = contentView.findViewById(R.id.id_test_popup_next);
                        if (correct) {
                            iv.setImageResource(R.drawable.ic_test_correct);
                        } else {
                            iv.setImageResource(R.drawable.ic_test_error);
                        }
                        AnimUtils.startBackgroundAnim(img_bg);
                        AnimUtils.startIconAnim(iv);
                        // The same test decides the button's action below. With 5 questions,
                        // indexes 0 to 3 show the next-question text and index 4 shows the finish
                        // text.
                        if (currentIndex + 1 < questions.size()) {
                            btn.setText("下一题");
                        } else {
                            btn.setText("完成");
                        }
                        btn.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                // The next step runs through the handler 200 ms later, after
                                // dismiss has run: message 1 shows the next question and message 3
                                // scores and leaves.
                                if (currentIndex + 1 < questions.size()) {
                                    handler.sendEmptyMessageDelayed(msgNextQuestion, 200);
                                } else {
                                    handler.sendEmptyMessageDelayed(3, 200);
                                }
                                resultPopup.dismiss();
                            }
                        });
                    }

                })
                .setOutsideTouchable(false)
                .create();
        resultPopup.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                AnimUtils.stopAnim();
                ivResult.setVisibility(View.VISIBLE);
            }
        });
        resultPopup.showAtLocation(rootLayout, Gravity.CENTER, 0, 0);
    }

    @Override
    public void onBackPressed() {
        // Back is ignored while the result popup is open. Together with
        // setOutsideTouchable(false), this leaves the popup's button as the only way forward.
        if (resultPopup == null || !resultPopup.isShowing()) {
            super.onBackPressed();
        }
    }

    @Override
    protected int getContentLayoutId() {
        return R.layout.activity_scene_test;
    }

    @Override
    protected void onDestroy() {
        // Queued messages are removed before the players are released, so a pending play or beep
        // cannot reach a released player. voicePlayer is nulled because message 0 checks it.
        handler.removeCallbacksAndMessages(null);
        voicePlayer.release();
        voicePlayer = null;
        diPlayer.release();
        adapter.release();
        super.onDestroy();
    }

    /**
     * Holds the activity through a WeakReference so delayed messages do not keep a finished
     * activity reachable. Message 0 plays the option at playIndex, 1 shows the next question, 2
     * plays the beep at 20% volume, and 3 scores and opens the result screen.
     */
    static class SceneHandler extends Handler {

        WeakReference<SceneTestActivity> activityRef;

        public SceneHandler(SceneTestActivity activity) {
            activityRef = new WeakReference<SceneTestActivity>(activity);
        }

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            SceneTestActivity activity = activityRef.get();
            if (msg.what == 0) {
                if (activity.voicePlayer != null) {
                    // Only options 0 to 2 are ever played. The voice URL is read from questions,
                    // not from the options list.
                    if (activity.playIndex < 3) {
                        activity.voicePlayer.playUrl(activity.questions.get(activity.currentIndex)
                                .getOptions().get(activity.playIndex).getVoiceUrl(), true);
                        activity.adapter.setPlayingPosition(activity.playIndex);
                        activity.adapter.notifyDataSetChanged();
                    }
                }
            } else if (msg.what == 1) {
                // playIndex is reset before showQuestion so the auto-play it schedules starts at
                // the first option.
                activity.playIndex = 0;
                activity.currentIndex++;
                activity.showQuestion();
            } else if (msg.what == 2) {
                activity.diPlayer.start();
                activity.diPlayer.setVolume(0.2f, 0.2f);
            } else if (msg.what == 3) {
                // The score uses integer arithmetic. With 3 questions and 1 wrong, 100 - 100/3 =
                // 100 - 33 = 67; with no errors the score is 100.
                int score = 100 - (activity.errorVoices.size() * 100 / activity.questions.size());
                Logger.d("xjxjx", (float) activity.errorVoices.size() + "....." + (float) activity.questions.size() + "......" + score);
                // finishSelf is true, so this screen is replaced. oldScore is passed on so the
                // result screen can decide whether to upload.
                SceneTestedActivity.start(true, activity.sid, activity.errorVoices, score, activity.oldScore, activity.type);
            }
        }
    }
}
