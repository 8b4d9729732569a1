/*
 * Runs a three-card listening quiz for each word of the chosen lesson. For each question, the
 * three candidate audio items are shuffled into a group. The screen plays each card in turn, flips
 * all three, shows and plays the target word, then pulses the cards until the player taps one.
 * WordsHandler carries out the steps with codes 100–106. Meanwhile, the speaker's completion
 * callback advances stage (0–2 card playback, 3 word playback, 4 answering) and, after a correct
 * answer, index. A wrong tap flips the card back and reopens answering; after the last question
 * the base done popup appears and an ItemState event is posted.
 */
package com.selsavia.android.yaya.ui.activity.guanqia.newguanqia;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.os.Bundle;
import android.os.Message;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.appframe.android.core.app.ActivityLauncher;
import com.selsavia.android.yaya.R;
import com.selsavia.android.yaya.domain.event.ItemState;
import com.selsavia.android.yaya.domain.method.AudioPlayer;
import com.selsavia.android.yaya.domain.method.anim.BackgroundStyler;
import com.selsavia.android.yaya.domain.course.LessonInfo;
import com.selsavia.android.yaya.domain.course.WordInfo;
import com.selsavia.android.yaya.domain.evaluate.AudioItem;
import com.selsavia.android.yaya.ui.adapter.guanqia.WordAdapter;
import com.selsavia.android.yaya.utils.DateUtils;
import com.selsavia.android.yaya.utils.Logger;
import com.selsavia.android.yaya.utils.SystemUtils;
import com.zhy.adapter.recyclerview.MultiItemTypeAdapter;

import org.greenrobot.eventbus.EventBus;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class GuanqiaWordsActivity extends GuanqiaBaseActivity {


    /**
     * Plays card and word audio, and its completion callback drives stage progress; soundHelper in
     * the base plays only effects and guide narration.
     */
    AudioPlayer speaker;


    ImageView backButton;
    RecyclerView wordsRecycler;
    TextView indicatorText;
    TextView wordText;
    ImageView guideButton;
    ImageView guideHeadImage;

    /**
     * The running pulse animation, replaced on each pulseCard call.
     */
    AnimatorSet animatorSet;
    WordAdapter adapter;
    /**
     * The adapter's data, holding the current question's shuffled group. showQuestion clears and
     * refills it in place rather than replacing it, because the adapter was given this list
     * object.
     */
    List<AudioItem> words;
    /**
     * Zero-based current question. It equals wordGroups.size() once all questions are answered,
     * and then WordsHandler skips its own codes.
     */
    int index;
    String className;

    /**
     * data must be an ArrayList at run time because it is cast to one; initAfterCreate reads the
     * keys clas and clasIndex back.
     */
    public static void start(boolean finishCurrent, List<LessonInfo> data, int index) {
        Bundle bundle = new Bundle();
        bundle.putParcelableArrayList("clas", (ArrayList) data);
        bundle.putInt("clasIndex", index);
        ActivityLauncher.getInstance().launch(GuanqiaWordsActivity.class, finishCurrent, bundle, new int[0]);
    }

    @Override
    protected void initViews(Bundle savedInstanceState) {
        super.initViews(savedInstanceState);

        rootView = findView(rootView, R.id.id_activity_guanqia_root);
        backButton = findView(backButton, R.id.id_activity_guanqia_back);
        wordsRecycler = findView(wordsRecycler, R.id.id_activity_guanqia_words_rv);
        indicatorText = findView(indicatorText, R.id.id_activity_guanqia_indicat);
        wordText = findView(wordText, R.id.id_activity_guanqia_words_word);
        guideButton = findView(guideButton, R.id.id_activity_guanqia_guide);
        guideHeadImage = findView(guideHeadImage, R.id.id_activity_guanqia_guide_head);
        wordsRecycler.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false));
        // words is created in initAfterCreate, so that method must have run before this one.
        adapter = new WordAdapter(this, words);
        wordsRecycler.setAdapter(adapter);

        // Starts the first question; its code 100 follows after one second.
        showQuestion();
    }

    @Override
    protected void initAfterCreate(Bundle savedInstanceState) {
        super.initAfterCreate(savedInstanceState);
        Bundle bundle = getIntent().getExtras();
        // lessonIndex picks the lesson whose words become the questions; that lesson's id becomes
        // className for the completion event.
        lessons = bundle.getParcelableArrayList("clas");
        lessonIndex = bundle.getInt("clasIndex");
        questions = lessons.get(lessonIndex).getWords();
        className=lessons.get(lessonIndex).getId();
        if (questions == null)
            questions = new ArrayList<>();

        speaker = new AudioPlayer();
        handler = new WordsHandler(this);
        SystemUtils.keepScreenOn(this);

        wordGroups = new ArrayList<>();
        // Example: a question with items A, B, C may become the group [C, A, B]. Card position p
        // then maps to wordGroups.get(index).get(p) for both playback and answer checking.
        for (int i = 0; i < questions.size(); i++) {
            List<AudioItem> tempGroup = new ArrayList<>();
            tempGroup.add(questions.get(i).getOtherObj1());
            tempGroup.add(questions.get(i).getOtherObj2());
            tempGroup.add(questions.get(i).getOtherObj3());

            Collections.shuffle(tempGroup);
            wordGroups.add(tempGroup);
        }
        words = new ArrayList<>();

        // finish is requested when the lesson has no words; this method does not return early.
        if (wordGroups.size() == 0) {
            Logger.log(GuanqiaWordsActivity.class.getName(), "data is null");
            this.finish();
        }
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_guanqia_words;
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

        adapter.setOnItemClickListener(new MultiItemTypeAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(View view, RecyclerView.ViewHolder viewHolder, int position) {
                // handle item click here
                if (answering && DateUtils.allowCall() && stage == 4) {
                    // Taps count only in stage 4 while answering is true and allowCall permits.
                    // answering is cleared before animatorSet.end, so the end listener does not
                    // schedule another pulse, and further taps are ignored.
                    answering = false;
                    selectedPosition = position;
                    flipCard(position, 800);
                    // Code 103 runs checkAnswer at once, while the 800 ms flip is still playing.
                    handler.sendEmptyMessage(103);
                    if (animatorSet != null && animatorSet.isRunning()) {
                        animatorSet.end();
                    }
                }
            }

            @Override
            public boolean onItemLongClick(View view, RecyclerView.ViewHolder holder, int position) {
                return false;
            }
        });

        speaker.setPlayerCallback(new AudioPlayer.PlayerCallback() {
            @Override
            public void onPlaybackCompleted(int resId) {
                // After a correct answer, code 106 replays the word with advancePending set, so
                // this completion moves to the next question instead of advancing stage. Example:
                // with 5 questions, finishing index 4 makes index 5, so -1 opens the done popup
                // and the event is posted.
                if (advancePending) {
                    advancePending = false;
                    index++;
                    if (index < wordGroups.size()) {
                        handler.sendMessage(createMessage(101, true, 0));
                    } else {
                        handler.sendEmptyMessage(-1);
                        EventBus.getDefault().post(new ItemState(className,lessonIndex));
                    }
                    return;
                }
                // handle audio completion here
                if (stage != 4) {
                    stage++;
                    if (stage < 3) {
                        handler.sendEmptyMessageDelayed(100, 300);
                    } else if (stage == 3) {
                        adapter.setSelectedPosition(-1);
                        handler.sendMessageDelayed(createMessage(101, true, 0), 500);
                    } else if (stage == 4) {
                        answering = true;
                        pulseCard(0);
                    }
                }
            }
        });

        guideButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showGuidePopup(R.drawable.ic_guanqia3_5_words_guide, R.raw.game_word_clue, speaker);
            }
        });

        wordText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Replays the target word only while answering and while nothing is playing, so
                // replays never overlap.
                if (!speaker.isPlaying() && answering) {
                    speaker.playUrl(questions.get(index).getAnswerObj().getUrl(), true);
                }
            }
        });
    }

    @Override
    protected void dismissPopup() {
        // After the popup closes, this resends the message held by interceptMessage after 200 ms,
        // unless one with the same what is already queued. The held copy is sent at most once, and
        // only through this method.
        super.dismissPopup();
        if (pendingMessage != null && hasPendingMessage) {
            if (!handler.hasMessages(pendingMessage.what) && !handler.hasMessages(pendingMessage.what, pendingMessage.obj)) {
                hasPendingMessage = false;
                handler.sendMessageDelayed(pendingMessage, 200);
            }
        }
    }

    @Override
    protected void retryStage() {
        super.retryStage();
        // Restarts from the first question. Code 101 flips the cards, and because the word text is
        // still visible from the last question, the chain ends in code 104 and showQuestion for
        // index 0.
        index = 0;
        handler.sendMessage(createMessage(101, true, 0));
    }

    @Override
    protected void goNext() {
        // lessonIndex + 1 must be a valid position in lessons; the next screen is launched before
        // this one finishes.
        startLesson(lessons, lessonIndex + 1);
        super.goNext();
    }

    @Override
    public void onBackPressed() {
        handleBack();
    }


    @Override
    protected void onDestroy() {
        handler.removeCallbacksAndMessages(null);  // 移除所有消息并防止内存泄漏的风险
        speaker.release();
        speaker = null;
        answering = false;
        if (animatorSet != null)
            animatorSet.cancel();
        super.onDestroy();
    }

    private void flipCard(int position, int duration) {
        // Flips the card at position over duration ms, using its root, front and back layouts from
        // the adapter.
        BackgroundStyler.flip(adapter.getRootLayouts().get(position),
                adapter.getFrontLayouts().get(position),
                adapter.getBackLayouts().get(position), duration);
    }

    /**
     * Scales the card up by 20% and back over one second, then moves on 0 → 1 → 2 → 0 for as long
     * as answering stays true. The parameter shadows the index field.
     */
    private void pulseCard(final int index) {
        ObjectAnimator zoomInX = ObjectAnimator.ofFloat(adapter.getRootLayouts().get(index), "scaleX", 1.0f, 1.2f, 1.0f);
        ObjectAnimator zoomInY = ObjectAnimator.ofFloat(adapter.getRootLayouts().get(index), "scaleY", 1.0f, 1.2f, 1.0f);

        animatorSet = new AnimatorSet();
        animatorSet.playTogether(zoomInX, zoomInY);
        animatorSet.setDuration(1000);
        animatorSet.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                super.onAnimationEnd(animation);
                if (answering)
                    pulseCard(index < 2 ? index + 1 : 0);
            }
        });
        animatorSet.start();
    }

    private void showQuestion() {
        // Resets stage and selection, fills the cards with the current group and hides the word
        // until code 102 reveals it. The indicator gets index + 1 and the total, so the second of
        // five questions passes 2 and 5.
        if (questions == null || index >= wordGroups.size())
            return;
        stage = 0;
        selectedPosition = -1;
        indicatorText.setText(getResources().getString(R.string.label_guanqia3_indicator, index + 1, questions.size()));
        wordText.setText(questions.get(index).getAnswerObj().getEnText());
        wordText.setVisibility(View.GONE);
        words.clear();
        words.addAll(wordGroups.get(index));
        adapter.notifyDataSetChanged();

        handler.sendEmptyMessageDelayed(100, 1000);
    }

    private void checkAnswer() {
        // Compares the lesson's answer id with the id of the tapped card's item. On a correct
        // answer, it plays a sound, shows a tip that closes after 1.8 s and sends code 106 after 2
        // s. On a wrong answer, code 101 with obj false runs after 800 ms.
        Logger.log("xjxjx", "checkCard " + index + " --- " + selectedPosition);
        if (index < wordGroups.size()) {
            if (questions.get(index).getAnswerId().equals(wordGroups.get(index).get(selectedPosition).getId())) {
                soundHelper.playResource(this, R.raw.perfect);
                showTipPopup(R.drawable.ic_guanqia_perfect);

                handler.sendEmptyMessageDelayed(106, 2000);
            } else {
                soundHelper.playResource(this, R.raw.wrong);
                handler.sendMessageDelayed(createMessage(101, false, selectedPosition), 800);
            }
        }
    }

    WordsHandler handler;
    boolean answering;
    int stage;
    boolean advancePending;
    int lessonIndex;
    /**
     * Stays -1 until a card is tapped, and showQuestion resets it.
     */
    int selectedPosition = -1;
    List<LessonInfo> lessons;
    List<WordInfo> questions;
    List<List<AudioItem>> wordGroups;

    static class WordsHandler extends TimerHandler {

        public WordsHandler(GuanqiaWordsActivity activity) {
            super(activity);
        }

        @Override
        public void handleMessage(Message msg) {
            GuanqiaWordsActivity activity = (GuanqiaWordsActivity) activityRef.get();
            if (activity == null || activity.interceptMessage(msg, this))
                return;

            super.handleMessage(msg);

            // Once index has passed the last question, codes 100–106 are ignored; base codes were
            // already handled by the super call.
            if (activity.index < activity.wordGroups.size()) {
                if (msg.what == 100) {
                    // stage < 3 keeps the lookup inside the three-item group.
                    if (activity.speaker != null && activity.stage < 3) {
                        activity.speaker.playUrl(activity.wordGroups.get(activity.index).get(activity.stage).getUrl(), true);
                        activity.adapter.setSelectedPosition(activity.stage);
                    }
                } else if (msg.what == 101) {
                    int position = msg.arg1;
                    // When obj is true, positions 0, 1 and 2 are flipped 100 ms apart, and the
                    // card the player tapped is skipped with no delay. After position 2, the word
                    // is revealed on the first pass of a question; if the word is already shown,
                    // the next question starts. When obj is false, only the wrong card flips back,
                    // and answering reopens from it 900 ms later.
                    if ((boolean) msg.obj) {
                        if (activity.selectedPosition != position)
                            activity.flipCard(position, 400);

                        if (position == 0) {
                            sendMessageDelayed(activity.createMessage(101, true, 1), activity.selectedPosition == position ? 0 : 100);
                        } else if (position == 1) {
                            sendMessageDelayed(activity.createMessage(101, true, 2), activity.selectedPosition == position ? 0 : 100);
                        } else if (position == 2) {
                            if (activity.wordText.getVisibility() == View.GONE)
                                sendEmptyMessageDelayed(102, 800);
                            else
                                sendEmptyMessageDelayed(104, 300);
                        }
                    } else {
                        activity.flipCard(position, 800);
                        sendMessageDelayed(activity.createMessage(105, position), 900);
                    }
                } else if (msg.what == 102) {
                    activity.wordText.setVisibility(View.VISIBLE);
                    activity.speaker.playUrl(activity.questions.get(activity.index).getAnswerObj().getUrl(), true);
                } else if (msg.what == 103) {
                    activity.checkAnswer();
                } else if (msg.what == 104) {
                    activity.showQuestion();
                } else if (msg.what == 105) {
                    activity.answering = true;
                    activity.pulseCard(msg.arg1);
                } else if (msg.what == 106) {
                    activity.advancePending = true;
                    // The advancePending branch of the speaker callback handles the end of this
                    // playback.
                    activity.speaker.playUrl(activity.questions.get(activity.index).getAnswerObj().getUrl(), true);
                }
            }
        }
    }
}
