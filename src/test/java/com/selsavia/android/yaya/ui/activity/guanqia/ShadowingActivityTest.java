/*
 * Opens the shadowing exercise e3 of level g1 through shadow() with one-second sounds, then
 * controls how many milliseconds of voice each recording hears. With 4500 ms of voice the first
 * sentence is scored 75. With 0 ms the recording-permission tip appears and the sentence stays
 * unscored. Tapping row 1 moves the selection to it. tearDown removes the microphone source after
 * every test.
 */
package com.selsavia.android.yaya.ui.activity.guanqia;

import static com.selsavia.android.yaya.ui.activity.guanqia.Lessons.exercise;
import static com.selsavia.android.yaya.ui.activity.guanqia.Lessons.microphone;
import static com.selsavia.android.yaya.ui.activity.guanqia.Lessons.opened;
import static com.selsavia.android.yaya.ui.activity.guanqia.Lessons.sounds;
import static com.selsavia.android.yaya.ui.activity.guanqia.Lessons.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import com.selsavia.android.yaya.backend.BackendStub;
import com.selsavia.android.yaya.domain.evaluate.AudioItem;
import com.selsavia.android.yaya.ui.Screens;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAudioRecord;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class ShadowingActivityTest {

    @After
    public void tearDown() {
        ShadowAudioRecord.clearSource();
    }

    @Test
    public void theSentenceHeardAfterTheSampleIsScoredByTheEvaluator() throws Exception {
        // "Good morning!": both words said, the second trailing off into the silence that ends it
        microphone(4500);
        // voiceList holds one AudioItem per sentence; the first one is recorded first.
        final AudioItem sentence = shadow().voiceList.get(0);
        // Scoring happens once the sample has played and the recording has been evaluated, so this
        // waits on the item's own flag.
        waitUntil(sentence::isScored);
        // the evaluator gives the words 5 and 2.5 of 5: 75 points
        assertEquals(75, sentence.getScore());
    }

    @Test
    public void aSilentRecordingLeavesTheSentenceUnscoredWithTheRecordingTip() throws Exception {
        microphone(0);
        ShadowingActivity screen = shadow();
        // A recording that is entirely silent produces this tip instead of a score.
        waitUntil(() -> "请查看录音权限是否打开".equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(screen.voiceList.get(0).isScored());
    }

    @Test
    public void tappingASentencesRowMakesItTheOneToRead() throws Exception {
        microphone(0);
        final ShadowingActivity screen = shadow();
        // The adapter updates the selected position asynchronously after the tap, hence the wait.
        Screens.click(screen.recyclerView, 1);
        waitUntil(() -> screen.adapter.getSelectedPosition() == 1);
    }

    /** The level's shadowing exercise, opened: its first sentence plays, then the recording starts. */
    private ShadowingActivity shadow() throws Exception {
        BackendStub stub = BackendStub.start();
        sounds();
        ShadowingActivity.start(false, "g1", "Hello!", "e3", exercise(stub, "g1", "e3").getSentences());
        return opened(ShadowingActivity.class).get();
    }
}
