/*
 * Plays through the picture quiz opened from row 3 of class c1's lesson list. After the options
 * and the word play, a tap on a wrong card leaves the quiz answering with no tip and not
 * completed. A tap on the card whose word id is j6 then shows the tip and, after it, the done
 * popup. Taps are spaced in real time because the quiz counts quick repeat taps only once.
 */
package com.selsavia.android.yaya.ui.activity.guanqia.newguanqia;

import static com.selsavia.android.yaya.ui.Screens.click;
import static com.selsavia.android.yaya.ui.activity.guanqia.newguanqia.Steps.lessonsOf;
import static com.selsavia.android.yaya.ui.activity.guanqia.newguanqia.Steps.opened;
import static com.selsavia.android.yaya.ui.activity.guanqia.newguanqia.Steps.row;
import static com.selsavia.android.yaya.ui.activity.guanqia.newguanqia.Steps.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.view.View;

import com.selsavia.android.yaya.backend.BackendStub;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class GuanqiaWordsActivityTest {

    @Test
    public void theQuizRejectsAnotherPictureAndAcceptsTheOneOfTheWordHeard() throws Exception {
        Steps.sounds();
        BackendStub.start();
        row(lessonsOf("c1"), 3).itemView.performClick();
        final GuanqiaWordsActivity quiz = opened(GuanqiaWordsActivity.class).get();

        // the three options play, the cards turn over, then the word shows and is heard
        waitUntil(() -> quiz.answering);
        assertEquals(View.VISIBLE, quiz.wordText.getVisibility());
        assertEquals("Thank you, Mommy.", quiz.wordText.getText().toString());
        int right = 0;
        // Finds the index of the card holding word j6, the expected answer; the loop relies on
        // that word being among the cards.
        while (!"j6".equals(quiz.words.get(right).getId())) {
            right++;
        }

        // (right + 1) % 3 picks a different card of the three and wraps around: right 2 gives card
        // 0, right 0 gives card 1.
        tap(quiz, (right + 1) % 3);
        waitUntil(() -> quiz.answering);
        assertNull(quiz.tipPopup);
        assertFalse(quiz.completed);

        tap(quiz, right);
        waitUntil(() -> quiz.tipPopup != null);
        assertTrue(quiz.tipPopup.isShowing());
        waitUntil(quiz::isDonePopupShowing);
        assertTrue(quiz.completed);
    }

    /** A child's tap on a card; taps closer than half a second apart (on the wall clock) count once. */
    private static void tap(GuanqiaWordsActivity quiz, int card) throws InterruptedException {
        // 600 ms of real sleep is longer than the half-second window, so this tap is not merged
        // with the one before.
        Thread.sleep(600);
        click(quiz.wordsRecycler, card);
    }
}
