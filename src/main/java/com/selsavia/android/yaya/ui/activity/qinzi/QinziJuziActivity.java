/*
 * Runs the reading and quiz flow for a list of sentences passed in by start, beginning at the
 * given index. A JuziFragment (mode 0) plays and records the current sentence. When that fragment
 * reports the sentence finished, a ThroughFragment quiz (mode 1) is added over it using the same
 * audio items. Both fragments share one SpeechEvaluatorManager, whose callbacks are routed by
 * mode: errors restart or stop recording, results are scored into the matching AudioItem, and
 * volume levels drive the active fragment's meter. From the quiz, onNext moves to the following
 * sentence, or finishes the activity after the last one.
 */
package com.selsavia.android.yaya.ui.activity.qinzi;

import android.os.Bundle;
import android.support.annotation.NonNull;
import android.view.KeyEvent;

import com.selsavia.android.yaya.R;
import com.selsavia.android.yaya.domain.evaluate.AudioItem;
import com.selsavia.android.yaya.domain.course2.SentenceItem;
import com.selsavia.android.yaya.domain.method.speech.ReadChapter;
import com.selsavia.android.yaya.domain.method.speech.SpeechEvaluatorManager;
import com.selsavia.android.yaya.ui.activity.common.BaseActivity;
import com.selsavia.android.yaya.ui.adapter.qinzi.QinziAdapter;
import com.selsavia.android.yaya.ui.practice.reading.JuziFragment;
import com.selsavia.android.yaya.ui.practice.reading.ThroughFragment;
import com.selsavia.android.yaya.utils.Logger;

import java.util.ArrayList;
import java.util.List;
import com.appframe.android.core.app.ActivityLauncher;

public class QinziJuziActivity extends BaseActivity {

    public JuziFragment cardFragment;
    public ThroughFragment quizFragment;
    List<SentenceItem> cards;
    List<AudioItem> pageData;
    String title;
    int index;
    int mode; // 0=read 1=quiz

    /**
     * A fresh ThroughFragment is built from the current pageData on each call. The card fragment's
     * playback is stopped and the card fragment is hidden beneath the quiz.
     */
    private void showQuizFragment() {
        quizFragment = ThroughFragment.newInstance(pageData);
        if (!quizFragment.isAdded()) {
            getSupportFragmentManager().beginTransaction().add(R.id.id_activity_qinzi_container, quizFragment, "through").commit();
            cardFragment.stopPlayback();
            getSupportFragmentManager().beginTransaction().hide(cardFragment).commit();
        }
        mode = 1;
        quizFragment.setListener(new ThroughFragment.ThroughActionListener() {
            @Override
            public void onRestart() {
                // Restart removes the current quiz and builds a new one from the same pageData.
                hideQuizFragment();
                showQuizFragment();
            }

            @Override
            public void onNext() {
                // Example: with 4 cards at index 2, onNext loads card 3 into the card fragment and
                // returns to reading. At index 3 the activity finishes instead.
                if (index < cards.size() - 1) {
                    index++;
                    pageData = cards.get(index).getResList();
                    title = cards.get(index).getName();
                    cardFragment.updateVoices(pageData, title);
                    hideQuizFragment();
                } else {
                    finish();
                }
            }

            @Override
            public void onExit() {
                hideQuizFragment();
            }
        });
    }

    /**
     * Each change is committed as its own transaction. The card fragment is shown and mode is set
     * back to 0 even when no quiz exists.
     */
    private void hideQuizFragment() {
        if (quizFragment != null) {
            getSupportFragmentManager().beginTransaction().remove(quizFragment).commit();
            quizFragment = null;
        }
        getSupportFragmentManager().beginTransaction().show(cardFragment).commit();
        mode = 0;
    }

    public static void start(boolean isFinish, List<SentenceItem> datas, int pos) {
        Bundle bundle = new Bundle();
        // The cast requires the caller's list to be an ArrayList, and SentenceItem must be
        // Parcelable to travel in the bundle.
        bundle.putParcelableArrayList("juziList", (ArrayList<? extends SentenceItem>) datas);
        bundle.putInt("currentCard", pos);
        ActivityLauncher.getInstance().launch(QinziJuziActivity.class, isFinish, bundle);
    }

    @Override
    protected void initViews(Bundle savedInstanceState) {
        super.initViews(savedInstanceState);

        // On recreation the fragment manager restores the "juzi" fragment itself, so it is added
        // only on a fresh start. cardFragment is null here when initAfterCreate returned early.
        if (savedInstanceState == null && cardFragment != null) {
            getSupportFragmentManager().beginTransaction().add(R.id.id_activity_qinzi_container, cardFragment, "juzi").commit();
        }
    }

    @Override
    protected void initAfterCreate(Bundle savedInstanceState) {
        super.initAfterCreate(savedInstanceState);
        Bundle bundle = getIntent().getExtras();
        cards = bundle.getParcelableArrayList("juziList");
        index = bundle.getInt("currentCard");
        // A missing or empty list ends the activity before the evaluator or fragment is set up,
        // which leaves cardFragment null.
        if (cards == null || cards.size() == 0) {
            Logger.error("QinziJuzi", "juziList is null");
            finish();
            return;
        }
        SpeechEvaluatorManager.getInstance().initEvaluator(this);
        pageData = cards.get(index).getResList();
        title = cards.get(index).getName();
        // The tag is looked up first so that a restored fragment is reused instead of a second one
        // being created.
        cardFragment = (JuziFragment) getSupportFragmentManager().findFragmentByTag("juzi");
        if (cardFragment == null) {
            cardFragment = JuziFragment.newInstance(pageData, title);
        }
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_qinzi_juzi;
    }

    @Override
    protected void initListeners() {
        super.initListeners();
        SpeechEvaluatorManager.getInstance().setCallback(new SpeechEvaluatorManager.RecognitionCallback() {
            @Override
            public void onSpeechEnd() {

            }

            @Override
            public void onEvaluatorError(int code) {
                // Code -1 reinitialises the evaluator. In reading mode it then restarts recording,
                // while any other code stops the card's expanded state. In quiz mode recording is
                // ended, then restarted for codes -1 and 10114.
                if (code == -1) {
                    SpeechEvaluatorManager.getInstance().initEvaluator(QinziJuziActivity.this);
                }
                if (mode == 0) {
                    if (cardFragment != null) {
                        if (code == -1) {
                            cardFragment.startRecording();
                        } else {
                            cardFragment.getAdapter().setExpandState(QinziAdapter.QINZI_STATE_STOP);
                        }
                    }
                } else if (mode == 1) {
                    if (quizFragment != null) {
                        quizFragment.endRecording();
                        if (code == -1 || code == 10114) {
                            quizFragment.beginRecording();
                        }
                    }
                }
            }

            @Override
            public void onResult(ReadChapter result, String sentenceText) {
                // In reading mode the result is stored only while cardFragment.hasNext() is true,
                // on the item at the fragment's current index.
                if (mode == 0) {
                    if (cardFragment.hasNext()) {
                        AudioItem audioItem = cardFragment.getAdapter().getDatas().get(cardFragment.getCurrentIndex());
                        audioItem.setResultText(sentenceText);
                        audioItem.setScore(audioItem.evaluate(audioItem.getEnText(), result));
                        cardFragment.getAdapter().setExpandState(QinziAdapter.QINZI_STATE_STOP);
                    }
                } else if (mode == 1) {
                    if (quizFragment != null) {
                        quizFragment.endRecording();
                        // The quiz scores only its first item and passes that score on before
                        // advancing.
                        AudioItem audioItem = quizFragment.getAdapter().getDatas().get(0);
                        audioItem.evaluate(audioItem.getEnText(), result);
                        quizFragment.setTotalScore(audioItem.getScore());
                        quizFragment.nextSentence();
                    }
                }
            }
        });

        SpeechEvaluatorManager.getInstance().setVolumeListener(new SpeechEvaluatorManager.VolumeListener() {
            @Override
            public void onVolume(int volume) {
                // Integer arithmetic: a volume of 9 gives 9 * 10 / 3 = 30, then 30 * 1.5 = 45 is
                // sent to the meter. Both modes use the same scale.
                int value = volume * 10 / 3;
                if (mode == 0) {
                    cardFragment.getAdapter().setExpandVolume((int) (value * 1.5));
                } else if (mode == 1) {
                    if (quizFragment != null) {
                        quizFragment.setVolume((int) (value * 1.5));
                    }
                }
            }
        });

        // Skipped when initAfterCreate bailed out, so no listener is attached in that case.
        if (cardFragment != null) cardFragment.setOnSentenceFinishListener(new JuziFragment.OnSentenceFinishListener() {
            @Override
            public void onFinished() {
                showQuizFragment();
            }
        });
    }

    @Override
    protected void onDestroy() {
        // The evaluator is a shared singleton, so it is released when this activity is destroyed.
        SpeechEvaluatorManager.getInstance().release();
        super.onDestroy();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // In quiz mode, unless a countdown is showing, back cancels the evaluator and removes the
        // quiz, returning to reading. super.onKeyDown is not called for this key, so the default
        // back handling does not run.
        if (keyCode == KeyEvent.KEYCODE_BACK && mode == 1) {
            if (quizFragment == null || !quizFragment.isCountdownShowing()) {
                SpeechEvaluatorManager.getInstance().cancel();
                hideQuizFragment();
            }
            return false;
        } else {
            return super.onKeyDown(keyCode, event);
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Forwards the result so the evaluator sees the outcome of its permission request.
        SpeechEvaluatorManager.getInstance().onRequestPermissionsResult(this, requestCode, grantResults);
    }
}
