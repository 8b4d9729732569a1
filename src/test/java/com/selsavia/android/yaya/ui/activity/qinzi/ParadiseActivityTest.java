/*
 * Tests the parent-child class path, from the category screen down to reading a sentence, against
 * the backend stub. The first test goes from the categories to a class and then to its card's
 * sentence. There it reads the sentence through with a fake microphone and checks the saved score,
 * the progress and the learner count on the stub. secondSentenceOpened opens class qk2 and expands
 * its second sentence for the two smaller tests. learners looks up qk1's learner count on the
 * stub.
 */
package com.selsavia.android.yaya.ui.activity.qinzi;

import static com.selsavia.android.yaya.ui.Screens.get;
import static com.selsavia.android.yaya.ui.Screens.idleUntil;
import static com.selsavia.android.yaya.ui.Screens.next;
import static com.selsavia.android.yaya.ui.Screens.text;
import static com.selsavia.android.yaya.ui.activity.newscene.Scenes.click;
import static com.selsavia.android.yaya.ui.activity.newscene.Scenes.microphone;
import static com.selsavia.android.yaya.ui.activity.newscene.Scenes.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.google.gson.JsonElement;
import com.selsavia.android.yaya.R;
import com.selsavia.android.yaya.backend.BackendStub;
import com.selsavia.android.yaya.ui.activity.newscene.Scenes;
import com.selsavia.android.yaya.ui.view.WaveLine.WaveLineView;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class ParadiseActivityTest {

    @After
    public void tearDown() {
        Scenes.tearDown();
    }

    @Test
    public void aClassOfACategoryIsLearnedByReadingItsSentenceThrough() throws Exception {
        BackendStub stub = BackendStub.start();
        Scenes.setUp();
        // "Let's wash our hands.": three of the four words said
        microphone(4500);
        final Application app = RuntimeEnvironment.getApplication();
        ParadiseActivity.start(false);
        final ParadiseActivity paradise = next(ParadiseActivity.class);
        // Two categories come from the stub, and the first, at position 0, is tapped next.
        waitUntil(() -> paradise.categories.size() == 2);
        click((RecyclerView) paradise.findViewById(R.id.id_activity_paradise_rv_top), 0);

        final ParadiseGridActivity grid = next(ParadiseGridActivity.class);
        // the classes of "生活习惯"
        waitUntil(() -> grid.classes.size() == 2);
        click((RecyclerView) grid.findViewById(R.id.id_activity_paradise_rv), 0);

        final QinziClassActivity unit = next(QinziClassActivity.class);
        // The class "qk1" has one card, and nothing has been learned yet.
        waitUntil(() -> unit.cards.size() == 1);
        assertEquals("已学句子0/1", unit.progressText.getText().toString());
        // the progress header comes first
        click((RecyclerView) unit.findViewById(R.id.id_activity_qinzi_video_rv), 1);

        // Row 0 of the class list is the progress header, so the tap on row 1 above opens the
        // first card.
        QinziJuziActivity juzi = next(QinziJuziActivity.class);
        final RecyclerView sentences = (RecyclerView) juzi.findViewById(R.id.id_activity_qinzi_rv);
        waitUntil(() -> sentences.findViewHolderForAdapterPosition(1) != null);
        assertTrue(text(sentences).contains("Let's wash our hands."));
        // Row 1 holds the sentence, and its read-through button starts the countdown and the
        // recording.
        sentences.findViewHolderForAdapterPosition(1).itemView.findViewById(R.id.id_qinzi_through).performClick();
        // the countdown, the sentence read and scored, then the result
        waitUntil(() -> shadowOf(app).getLatestPopupWindow() != null && shadowOf(app).getLatestPopupWindow().isShowing()
                && shadowOf(app).getLatestPopupWindow().getContentView().findViewById(R.id.id_popup_through_next) != null);
        // The next button of the result popup ends the read-through.
        shadowOf(app).getLatestPopupWindow().getContentView().findViewById(R.id.id_popup_through_next).performClick();
        // A condition that is already true makes waitUntil step exactly once: 20 ms of clock and a
        // 1 ms sleep, which lets the work after the tap run.
        waitUntil(() -> true);

        // the evaluator stand-in's 5, 5, 5 and 0 of 5 make 75 points, kept for the card
        assertEquals(75, app.getSharedPreferences("qinzi_class", 0).getInt("qingzi_jzjz1", -1));
        // The 75 comes from 15 of 20 possible points (3.75 of 5). With the card's score saved, one
        // of the one cards counts as learned.
        assertEquals("已学句子1/1", unit.progressText.getText().toString());
        assertTrue(juzi.isFinishing());
        // every card learned: the class counts one more learner on the stand-in
        waitUntil(() -> learners(stub) == 36);
    }

    @Test
    public void aTapOnACollapsedSentenceOpensIt() {
        BackendStub.start();
        // Row 1 is now expanded, so its text includes the second sentence.
        RecyclerView sentences = secondSentenceOpened();
        assertTrue(text(sentences.findViewHolderForAdapterPosition(1).itemView).contains("Look at the star!"));
    }

    @Test
    public void aSentenceBeingRecordedShowsAMovingWave() {
        BackendStub.start();
        Scenes.setUp();
        microphone(4500);
        RecyclerView sentences = secondSentenceOpened();
        // The speech button starts recording the expanded sentence.
        sentences.findViewHolderForAdapterPosition(1).itemView.findViewById(R.id.id_qinzi_speech).performClick();
        // the row bound again for the recording, before the evaluator's answer comes in
        sentences.measure(View.MeasureSpec.makeMeasureSpec(sentences.getWidth(), View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(sentences.getHeight(), View.MeasureSpec.EXACTLY));
        // Scenes.setUp pauses frames, so without this manual measure and layout the changed row
        // would not be bound again.
        sentences.layout(sentences.getLeft(), sentences.getTop(), sentences.getRight(), sentences.getBottom());
        assertTrue(((WaveLineView) sentences.findViewHolderForAdapterPosition(1).itemView
                .findViewById(R.id.id_qinzi_record)).isRunning());
    }

    /** "Good Night": one card of two sentences, the first opened by itself; a tap opens the second. */
    private static RecyclerView secondSentenceOpened() {
        // Class qk2, "Good Night", which has one card of two sentences.
        QinziClassActivity.start(false, "qk2");
        final QinziClassActivity unit = next(QinziClassActivity.class);
        idleUntil(() -> unit.cards.size() == 1);
        // Row 0 is the progress header, so row 1 is the card.
        click((RecyclerView) unit.findViewById(R.id.id_activity_qinzi_video_rv), 1);
        final RecyclerView sentences = (RecyclerView) next(QinziJuziActivity.class).findViewById(R.id.id_activity_qinzi_rv);
        // Row 1 is the collapsed second sentence; the tap expands it.
        click(sentences, 1);
        // The play button exists only in an expanded row, so its presence shows the tap took
        // effect.
        idleUntil(() -> sentences.findViewHolderForAdapterPosition(1) != null
                && sentences.findViewHolderForAdapterPosition(1).itemView.findViewById(R.id.id_qinzi_play) != null);
        return sentences;
    }

    /**
     * Scans the stub's class list for qk1 and returns its learner count, or -1 if it is absent. A
     * failing request is rethrown unchecked so the method can be called inside a waitUntil
     * condition, which cannot throw checked exceptions.
     */
    private static int learners(BackendStub stub) {
        try {
            for (JsonElement c : get(stub, "appqinzike/listtypeclass").getAsJsonArray("classes")) {
                if ("qk1".equals(c.getAsJsonObject().get("id").getAsString())) {
                    return c.getAsJsonObject().get("learncount").getAsInt();
                }
            }
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
        return -1;
    }
}
