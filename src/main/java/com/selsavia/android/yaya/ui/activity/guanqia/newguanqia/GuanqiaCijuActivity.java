/*
 * Runs a picture quiz over the question items of one lesson: for each item it shows the question
 * text, plays its audio and lays out three shuffled pictures, one correct, which the child drags
 * onto the blackboard. Control passes between CijuHandler messages and the voice player's
 * completion callback. Code 100 plays the question audio, and its completion turns touch on. A
 * correct drop schedules 102, which replays the audio with advancePending set; that completion
 * moves levelIndex on and sends 101 to show the next item or, after the last, posts an ItemState
 * event. Drags, drops and the guide hand all read optionBounds, which layout listeners fill, and
 * the data, player, handler and gif built in initAfterCreate must exist before initViews and
 * initListeners run.
 */
package com.selsavia.android.yaya.ui.activity.guanqia.newguanqia;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Message;
import android.os.Parcelable;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.appframe.android.core.app.ActivityLauncher;
import com.selsavia.android.yaya.R;
import com.selsavia.android.yaya.domain.event.ItemState;
import com.selsavia.android.yaya.domain.method.AudioPlayer;
import com.selsavia.android.yaya.domain.method.ImageLoader;
import com.selsavia.android.yaya.domain.course.LessonInfo;
import com.selsavia.android.yaya.domain.course.QuestionItem;
import com.selsavia.android.yaya.utils.DateUtils;
import com.selsavia.android.yaya.utils.Logger;
import com.selsavia.android.yaya.utils.SystemUtils;

import org.greenrobot.eventbus.EventBus;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import pl.droidsonroids.gif.GifDrawable;

/**
 * Each drag is judged against the option groups built once per launch, and onTouch routes the
 * three option images here as their own touch listener.
 */
public class GuanqiaCijuActivity extends GuanqiaBaseActivity implements View.OnTouchListener {
    /**
     * Position of the current lesson in classes; goNext opens the one at classIndex + 1.
     */
    int classIndex;
    List<LessonInfo> classes;
    ImageView backButton;
    TextView indicatorText;
    RelativeLayout blackboard;
    ImageView bubbleImage;
    ImageView optionImage1, optionImage2, optionImage3;
    TextView juziText;
    ImageView yayaImage;
    ImageView guideButton, guideHand;

    GifDrawable yayaGif;
    AudioPlayer voicePlayer;
    CijuHandler handler;

    // bounds of each option image; the last slot holds the blackboard bounds
    int[][] optionBounds;
    /**
     * touchEnabled gates onTouch and stays false until a question has been heard; advancePending
     * marks the 102 replay so that its completion advances the level instead of re-enabling touch.
     */
    boolean touchEnabled, advancePending;
    float lastX, lastY;
    /**
     * Index of the option last dropped on the blackboard, reset to -1 each time a level is shown,
     * and passed with 101 so that option can be shown again.
     */
    int selectedIndex = -1;
    /**
     * Current guide-hand animation, kept so a touch-down and onDestroy can stop it.
     */
    AnimatorSet animatorSet;
    /**
     * Loaded from preferences and cleared by the first touch-down during a guide run, which stops
     * the hand from cycling further.
     */
    boolean runGuide;

    String classId;
    List<QuestionItem> levels;
    /**
     * Shared position in levels and optionGroups; once it reaches optionGroups.size() the lesson
     * is finished and the handler ignores quiz codes.
     */
    int levelIndex;

    /**
     * One list per level holding three shuffled options, exactly one marked correct.
     */
    List<List<ClueOption>> optionGroups;
    /**
     * Order matches optionBounds and the indexes onTouch passes, so index i always means the same
     * image everywhere.
     */
    List<ImageView> optionImages;

    /**
     * Judges the option at index for the current level. A correct drop locks touch, shrinks the
     * dragged picture away and pops the answer bubble in, then 102 fires two seconds later. A
     * wrong drop plays a sound and slides the picture back, leaving touch on so the child can try
     * again.
     */
    private void checkAnswer(View view, int index) {
        if (levelIndex < optionGroups.size()) {
            selectedIndex = index;
            ClueOption cuteWord = optionGroups.get(levelIndex).get(index);
            if (cuteWord.isCorrect()) {
                // correct
                touchEnabled = false;
                soundHelper.play(this, R.raw.perfect);
                showTipPopup(R.drawable.ic_guanqia_perfect);
                handler.sendEmptyMessageDelayed(102, 2000);
                hideOption(view, index);
                bubbleImage.setVisibility(View.VISIBLE);
                scaleIn(bubbleImage);
            } else {
                // wrong
                soundHelper.play(this, R.raw.wrong);
                returnOption(view, index);
            }
        }
    }

    /**
     * Grows the view from nothing to full size on both axes over 200 ms, the reverse of
     * hideOption's shrink.
     */
    private void scaleIn(View view) {
        ObjectAnimator scaleAnimatorX = ObjectAnimator.ofFloat(view, "scaleX", 0.0f, 1.0f);
        ObjectAnimator scaleAnimatorY = ObjectAnimator.ofFloat(view, "scaleY", 0.0f, 1.0f);
        AnimatorSet set = new AnimatorSet();
        set.setDuration(200);
        set.playTogether(scaleAnimatorX, scaleAnimatorY);
        set.start();
    }

    /**
     * Moves the option with the finger by applying the raw-coordinate change since the last event
     * straight to its layout box: a move from (100,200) to (130,190) shifts left and right by 30
     * and top and bottom by -10. Up and cancel both end the drag through dropOption, which tests
     * the last raw point.
     */
    private void handleDrag(View view, MotionEvent event, int index) {
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                lastX = event.getRawX();
                lastY = event.getRawY();
                // A touch-down while the guide hand runs switches the guide off: ending the set
                // runs its end listener, which sees runGuide false, hides the hand and saves the
                // flag.
                if (runGuide && animatorSet != null && animatorSet.isRunning()) {
                    runGuide = false;
                    animatorSet.end();
                }
                break;
            case MotionEvent.ACTION_MOVE:
                int dx = (int) (event.getRawX() - lastX);
                int dy = (int) (event.getRawY() - lastY);
                view.layout(view.getLeft() + dx, view.getTop() + dy, view.getRight() + dx, view.getBottom() + dy);
                lastX = event.getRawX();
                lastY = event.getRawY();
                break;
            case MotionEvent.ACTION_CANCEL:
            case MotionEvent.ACTION_UP:
                lastX = event.getRawX();
                lastY = event.getRawY();
                dropOption(view, index);
                break;
        }
        Logger.log("xjxjx", "lastX:" + lastX + "  lastY:" + lastY + "  left:" + view.getLeft() + "  top:" + view.getTop() + "  right:" + view.getRight() + " bottom:" + view.getBottom()
                + "  x:" + view.getX() + "  y:" + view.getY());
    }

    private void dropOption(View view, int index) {
        // a drop counts only when the last finger position lies strictly inside the blackboard's
        // bounds on screen; edges do not count
        int[] boardLoc = new int[2];
        // getLocationOnScreen gives the blackboard in the same screen frame as getRawX and
        // getRawY, so the finger point can be compared with it directly.
        blackboard.getLocationOnScreen(boardLoc);
        if (lastX > boardLoc[0] && lastX < boardLoc[0] + blackboard.getWidth() && lastY > boardLoc[1] && lastY < boardLoc[1] + blackboard.getHeight()) {
            // dropped on the blackboard
            checkAnswer(view, index);
        } else {
            // dropped elsewhere
            returnOption(view, index);
        }
    }

    /**
     * Animates the hand so its top-left corner travels from the centre of option index to the
     * centre of the blackboard in 1.5 s, moving all four edges together so its size stays fixed.
     * While runGuide holds, each end starts the next option in the cycle 0, 1, 2, 0. Once the flag
     * is cleared, the hand hides and the preference is written so later launches skip the guide.
     */
    private void moveGuideHand(final int index) {
        guideHand.setVisibility(View.VISIBLE);
        ObjectAnimator hAnimatorL = ObjectAnimator.ofInt(guideHand, "left", (optionBounds[index][0] + optionBounds[index][2]) / 2, optionBounds[3][0] + blackboard.getWidth() / 2);
        ObjectAnimator vAnimatorL = ObjectAnimator.ofInt(guideHand, "top", (optionBounds[index][1] + optionBounds[index][3]) / 2, optionBounds[3][1] + blackboard.getHeight() / 2);
        ObjectAnimator hAnimatorR = ObjectAnimator.ofInt(guideHand, "right", (optionBounds[index][0] + optionBounds[index][2]) / 2 + guideHand.getWidth(), optionBounds[3][0] + blackboard.getWidth() / 2 + guideHand.getWidth());
        ObjectAnimator vAnimatorR = ObjectAnimator.ofInt(guideHand, "bottom", (optionBounds[index][1] + optionBounds[index][3]) / 2 + guideHand.getHeight(), optionBounds[3][1] + blackboard.getHeight() / 2 + guideHand.getHeight());
        animatorSet = new AnimatorSet();
        animatorSet.playTogether(hAnimatorL, vAnimatorL, hAnimatorR, vAnimatorR);
        animatorSet.setDuration(1500);
        animatorSet.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                super.onAnimationEnd(animation);
                if (runGuide) {
                    if (index < 2) {
                        moveGuideHand(index + 1);
                    } else {
                        moveGuideHand(0);
                    }
                } else {
                    guideHand.setVisibility(View.INVISIBLE);
                    SharedPreferences.Editor editor = getSharedPreferences("guanqia", Context.MODE_PRIVATE).edit();
                    editor.putBoolean("ciju_runGuide", false);
                    editor.apply();
                }
            }
        });
        animatorSet.start();
    }

    /**
     * Slides the option back to the box recorded at layout time by animating its four edges from
     * where the drag left them, over 300 ms.
     */
    private void returnOption(View view, int index) {
        int[] oriBound = optionBounds[index];
        Logger.log("xjxjx", "lastX:" + lastX + "  lastY:" + lastY + "  oriLeft:" + oriBound[0] + "  oriTop:" + oriBound[1]);
        ObjectAnimator hAnimatorL = ObjectAnimator.ofInt(view, "left", view.getLeft(), oriBound[0]);
        ObjectAnimator vAnimatorL = ObjectAnimator.ofInt(view, "top", view.getTop(), oriBound[1]);
        ObjectAnimator hAnimatorR = ObjectAnimator.ofInt(view, "right", view.getRight(), oriBound[2]);
        ObjectAnimator vAnimatorR = ObjectAnimator.ofInt(view, "bottom", view.getBottom(), oriBound[3]);
        AnimatorSet set = new AnimatorSet();
        set.playTogether(hAnimatorL, vAnimatorL, hAnimatorR, vAnimatorR);
        set.setDuration(300);
        set.start();

    }

    /**
     * Shrinks the correct option to nothing in 200 ms, then puts it back at its recorded box at
     * full scale but invisible, so a later 101 can show it in place for the next level.
     */
    private void hideOption(View view, final int index) {
        ObjectAnimator scaleAnimatorX = ObjectAnimator.ofFloat(view, "scaleX", 1.0f, 0.0f);
        ObjectAnimator scaleAnimatorY = ObjectAnimator.ofFloat(view, "scaleY", 1.0f, 0.0f);
        AnimatorSet set = new AnimatorSet();
        set.setDuration(200);
        set.playTogether(scaleAnimatorX, scaleAnimatorY);
        set.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                super.onAnimationEnd(animation);
                int[] oriBounds = optionBounds[index];
                view.layout(oriBounds[0], oriBounds[1], oriBounds[2], oriBounds[3]);
                view.setScaleX(1.0f);
                view.setScaleY(1.0f);
                view.setVisibility(View.INVISIBLE);
            }
        });
        set.start();
    }

    /**
     * Fills the screen for levelIndex, then schedules code 100 to play the question a second
     * later. The indicator shows the 1-based position, so levelIndex 2 of 5 items shows 3 and 5.
     * The marquee scroll needs single-line, selected and focusable text together. Each picture
     * goes to its slot in shuffled order, and the correct one also to the bubble shown after a
     * correct drop.
     */
    private void showCurrentLevel() {
        if (levels != null && levelIndex < optionGroups.size()) {
            selectedIndex = -1;
            indicatorText.setText(getResources().getString(R.string.label_guanqia3_indicator, (levelIndex + 1), levels.size()));
            juziText.setText(levels.get(levelIndex).getQuestionText());
            juziText.setEllipsize(TextUtils.TruncateAt.MARQUEE);
            juziText.setSingleLine(true);
            juziText.setSelected(true);
            juziText.setFocusable(true);
            juziText.setFocusableInTouchMode(true);
            for (int i = 0; i < optionImages.size(); i++) {
                ImageLoader.getInstance().loadImageWithFade(this, optionGroups.get(levelIndex).get(i).getText(), optionImages.get(i));
                if (optionGroups.get(levelIndex).get(i).isCorrect()) {
                    ImageLoader.getInstance().loadImageWithFade(this, optionGroups.get(levelIndex).get(i).getText(), bubbleImage);
                }
            }
            handler.sendEmptyMessageDelayed(100, 1000);
        }
    }

    /**
     * Launches the quiz for lesson clasIndex of classes under the keys initAfterCreate reads back;
     * the list must be an ArrayList at runtime or the cast throws ClassCastException.
     */
    public static void start(boolean animated, List<LessonInfo> classes, int clasIndex) {
        Bundle extras = new Bundle();
        extras.putParcelableArrayList("clas", (ArrayList<? extends Parcelable>) classes);
        extras.putInt("clasIndex", clasIndex);
        ActivityLauncher.getInstance().launch(GuanqiaCijuActivity.class, animated, extras);
    }

    @Override
    protected void initViews(Bundle savedInstanceState) {
        super.initViews(savedInstanceState);
        rootView = findView(rootView, R.id.id_activity_guanqia_root);
        backButton = findView(backButton, R.id.id_activity_guanqia_back);
        indicatorText = findView(indicatorText, R.id.id_activity_guanqia_indicat);
        blackboard = findView(blackboard, R.id.id_activity_guanqia_ciju_blackboard);
        yayaImage = findView(yayaImage, R.id.id_activity_guanqia_ciju_yaya);
        bubbleImage = findView(bubbleImage, R.id.id_activity_guanqia_ciju_iv);
        optionImage1 = findView(optionImage1, R.id.id_activity_guanqia_ciju_iv_1);
        optionImage2 = findView(optionImage2, R.id.id_activity_guanqia_ciju_iv_2);
        optionImage3 = findView(optionImage3, R.id.id_activity_guanqia_ciju_iv_3);
        juziText = findView(juziText, R.id.id_activity_guanqia_ciju_juzi);
        guideButton = findView(guideButton, R.id.id_activity_guanqia_guide);
        guideHand = findView(guideHand, R.id.id_activity_guanqia_guide_hand);
        yayaImage.setImageDrawable(yayaGif);
        setupOptions();
        showCurrentLevel();
    }

    @Override
    protected void initAfterCreate(Bundle savedInstanceState) {
        super.initAfterCreate(savedInstanceState);
        Bundle extras = getIntent().getExtras();
        classes = extras.getParcelableArrayList("clas");
        classIndex = extras.getInt("clasIndex");
        levels = classes.get(classIndex).getGames();
        classId = classes.get(classIndex).getId();
        try {
            yayaGif = new GifDrawable(getResources(), R.drawable.ic_guanqia_yaya);
            yayaGif.setLoopCount(0);
            yayaGif.seekTo(0);
            yayaGif.stop();
        } catch (IOException e) {
            e.printStackTrace();
        }
        SystemUtils.keepScreenOn(this);
        voicePlayer = new AudioPlayer();
        handler = new CijuHandler(this);
        optionGroups = new ArrayList<>();
        for (int i = 0; i < levels.size(); i++) {
            List<ClueOption> options = new ArrayList<>();
            options.add(new ClueOption(levels.get(i).getAnswerPic(), true));
            options.add(new ClueOption(levels.get(i).getOtherPic1(), false));
            options.add(new ClueOption(levels.get(i).getOtherPic2(), false));
            Collections.shuffle(options);
            optionGroups.add(options);
        }
        optionImages = new ArrayList<>();
        SharedPreferences preferences = getSharedPreferences("guanqia", Context.MODE_PRIVATE);
        runGuide = preferences.getBoolean("ciju_runGuide", true);
    }

    /**
     * Registers the three option images as touch targets and, on every layout pass, records each
     * one's box in its parent plus the blackboard's in the extra last slot of optionBounds.
     */
    private void setupOptions() {
        optionImages.add(optionImage1);
        optionImages.add(optionImage2);
        optionImages.add(optionImage3);
        optionBounds = new int[optionImages.size() + 1][];
        for (int i = 0; i < optionImages.size(); i++) {
            final ImageView view = optionImages.get(i);
            final int position = i;
            view.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
                @Override
                public void onGlobalLayout() {
                    optionBounds[position] = new int[]{view.getLeft(), view.getTop(), view.getRight(), view.getBottom()};
                }
            });
            view.setOnTouchListener(this);
        }
        blackboard.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                optionBounds[optionImages.size()] = new int[]{blackboard.getLeft(), blackboard.getTop(), blackboard.getRight(), blackboard.getBottom()};
            }
        });
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_guanqia_ciju;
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
        yayaImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Tapping Yaya replays the voice only when DateUtils.allowCall() agrees and
                // nothing is playing; that playback's end then runs the callback below like any
                // other.
                if (DateUtils.allowCall() && !voicePlayer.isPlaying()) {
                    voicePlayer.start();
                    yayaGif.start();
                }
            }
        });
        // Every playback end rewinds the gif to its first frame. After the 102 replay, the level
        // advances: 101 shows the next item and reshows the option hidden by the correct drop, or
        // after the last item -1 is sent and ItemState reports the lesson done. After any other
        // playback, dragging is allowed and the guide hand starts if it is still wanted.
        voicePlayer.setPlayerCallback(new AudioPlayer.PlayerCallback() {
            @Override
            public void onPlaybackCompleted(int audioId) {
                if (yayaGif.isPlaying()) {
                    yayaGif.seekTo(0);
                    yayaGif.stop();
                }

                if (advancePending) {
                    advancePending = false;
                    levelIndex++;
                    if (levelIndex < optionGroups.size()) {
                        handler.sendMessage(createMessage(101, selectedIndex));
                    } else {
                        handler.sendEmptyMessage(-1);
                        EventBus.getDefault().post(new ItemState(classId, classIndex));
                    }
                } else {
                    touchEnabled = true;
                    if (runGuide) {
                        moveGuideHand(0);
                    }
                }
            }
        });
        guideButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showGuidePopup(R.drawable.ic_guanqia3_5_ciju_guide, R.raw.game_ciju_clue, voicePlayer);
            }
        });
    }

    @Override
    protected void dismissPopup() {
        super.dismissPopup();
        if (pendingMessage != null && hasPendingMessage && !this.handler.hasMessages(pendingMessage.what) && !this.handler.hasMessages(pendingMessage.what, pendingMessage.obj)) {
            hasPendingMessage = false;
            this.handler.sendMessageDelayed(pendingMessage, 200);
        }
    }

    @Override
    protected void retryStage() {
        super.retryStage();
        levelIndex = 0;
        handler.sendMessage(createMessage(101, selectedIndex));
    }

    @Override
    protected void goNext() {
        startLesson(classes, classIndex + 1);
        super.goNext();
    }

    @Override
    public void onBackPressed() {
        handleBack();
    }

    @Override
    protected void onDestroy() {
        handler.removeCallbacksAndMessages(null);
        if (yayaGif != null) yayaGif.recycle();
        if (animatorSet != null) {
            animatorSet.removeAllListeners();
            animatorSet.cancel();
        }
        voicePlayer.release();
        voicePlayer = null;
        super.onDestroy();
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        if (touchEnabled) {
            switch (v.getId()) {
                case R.id.id_activity_guanqia_ciju_iv_1:
                    handleDrag(optionImage1, event, 0);
                    break;
                case R.id.id_activity_guanqia_ciju_iv_2:
                    handleDrag(optionImage2, event, 1);
                    break;
                case R.id.id_activity_guanqia_ciju_iv_3:
                    handleDrag(optionImage3, event, 2);
                    break;
            }
        }
        return true;
    }

    /**
     * One choice of a level: the picture reference handed to ImageLoader and whether it is the
     * answer.
     */
    class ClueOption {
        String text;
        boolean correct;

        public ClueOption(String text, boolean correct) {
            this.text = text;
            this.correct = correct;
        }

        public String getText() {
            return text;
        }

        public boolean isCorrect() {
            return correct;
        }
    }


    /**
     * Carries out the quiz steps, reaching the activity only through activityRef.
     */
    static class CijuHandler extends GuanqiaBaseActivity.TimerHandler {

        public CijuHandler(GuanqiaCijuActivity activity) {
            super(activity);
        }

        // 100: play the question audio, 101: show the next question, 102: replay the audio, then advance
        @Override
        public void handleMessage(Message msg) {
            GuanqiaCijuActivity activity = (GuanqiaCijuActivity) activityRef.get();
            // Messages are dropped when the activity is gone or interceptMessage claims them.
            if (activity == null || activity.interceptMessage(msg, this)) {
                return;
            }
            super.handleMessage(msg);
            // Once levelIndex has passed the last item, codes 100, 101 and 102 have no effect
            // here, so late messages after the finish change nothing.
            if (activity.levelIndex < activity.optionGroups.size()) {
                if (msg.what == 100) {
                    if (activity.voicePlayer != null) {
                        activity.voicePlayer.playUrl(activity.levels.get(activity.levelIndex).getQuestionUrl(), true);
                        activity.yayaGif.start();
                    }
                } else if (msg.what == 101) {
                    // arg1 is the option hidden by the last correct drop; hideOption left it
                    // invisible at its original box, so showing it restores the full set.
                    activity.optionImages.get(msg.arg1).setVisibility(View.VISIBLE);
                    activity.bubbleImage.setVisibility(View.INVISIBLE);
                    activity.showCurrentLevel();
                } else if (msg.what == 102) {
                    activity.advancePending = true;
                    activity.voicePlayer.playUrl(activity.levels.get(activity.levelIndex).getQuestionUrl(), true);
                    activity.yayaGif.start();
                }
            }
        }
    }
}
