/*
 * Runs the word-card exercise e4 of level g1 and checks that each word is scored by how many tries
 * it took. After both cards play and the screen switches to quiz mode, the first word is answered
 * wrongly once and then correctly, and the second word is answered correctly on the first try. The
 * test then checks the scores, the star total and the rating. picture() and find() locate a quiz
 * picture by the answer tag stored on its view, searching the banner's pager depth first.
 */
package com.selsavia.android.yaya.ui.activity.guanqia;

import static com.selsavia.android.yaya.ui.activity.guanqia.Lessons.exercise;
import static com.selsavia.android.yaya.ui.activity.guanqia.Lessons.opened;
import static com.selsavia.android.yaya.ui.activity.guanqia.Lessons.sounds;
import static com.selsavia.android.yaya.ui.activity.guanqia.Lessons.waitUntil;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;

import android.view.View;
import android.view.ViewGroup;

import com.selsavia.android.yaya.R;
import com.selsavia.android.yaya.backend.BackendStub;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class WordCardsActivityTest {

    @Test
    public void afterListeningEachWordIsScoredByTheTriesItTookAndTheRunEndsInStars() throws Exception {
        BackendStub stub = BackendStub.start();
        sounds();
        WordCardsActivity.start(false, "g1", "Hello!", "e4", exercise(stub, "g1", "e4").getWords());
        final WordCardsActivity cards = opened(WordCardsActivity.class).get();
        // both cards are played, then the countdown opens the picture quiz
        waitUntil(() -> picture(cards, "right") != null);

        picture(cards, "error1").performClick();
        // The wrong pick plays retrySound; the right picture is tapped only after that sound
        // stops.
        waitUntil(() -> !cards.retrySound.isPlaying());
        picture(cards, "right").performClick();
        // currentIndex 1 means the quiz has moved to the second word, whose pictures are looked up
        // again instead of reusing the earlier views.
        waitUntil(() -> cards.currentIndex == 1 && picture(cards, "right") != null);
        picture(cards, "right").performClick();
        waitUntil(() -> cards.finishPanel.getVisibility() == View.VISIBLE);

        // two tries give 2 points, a first try 3; 5 of 6 is three stars
        assertArrayEquals(new int[]{2, 3}, cards.scores);
        // The total is 2 + 3 = 5 points out of a possible 6.
        assertEquals("5", cards.starsText.getText().toString());
        assertEquals(3f, cards.starRating.getRating(), 0f);
    }

    /** A picture of the quiz, by its answer tag. */
    private static View picture(WordCardsActivity cards, String answer) {
        // Outside quiz mode (mode 1) this returns null, so the waits that call it keep polling
        // until the quiz opens.
        return cards.mode == 1 ? find(cards.bannerView.getViewPager(), answer) : null;
    }

    /**
     * Checks the view itself before its children and returns the first view whose answer tag
     * matches, or null when no view in the subtree has that tag.
     */
    private static View find(View view, String answer) {
        if (answer.equals(view.getTag(R.id.tag_answer))) {
            return view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                View found = find(((ViewGroup) view).getChildAt(i), answer);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }
}
