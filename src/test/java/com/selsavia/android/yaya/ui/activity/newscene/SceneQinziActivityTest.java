/*
 * Tests the sentence-reading screen of scene sc1. The open helper parses the scene detail from the
 * stub and starts the screen on the sentences of card 1. The first test signs in and has the fake
 * microphone hear one long voice and then short ones. It reads all three sentences, checks the
 * scores on the result screen, and checks that only the weak sentences were collected on the stub.
 * The second test checks that tapping a row makes that sentence the current one.
 */
package com.selsavia.android.yaya.ui.activity.newscene;

import static com.selsavia.android.yaya.ui.Screens.get;
import static com.selsavia.android.yaya.ui.Screens.next;
import static com.selsavia.android.yaya.ui.Screens.signIn;
import static com.selsavia.android.yaya.ui.activity.newscene.Scenes.microphone;
import static com.selsavia.android.yaya.ui.activity.newscene.Scenes.waitUntil;
import static org.junit.Assert.assertEquals;

import android.support.v7.widget.RecyclerView;
import android.widget.Switch;
import android.widget.TextView;

import com.google.gson.JsonArray;
import com.selsavia.android.yaya.R;
import com.selsavia.android.yaya.backend.BackendStub;
import com.selsavia.android.yaya.domain.home.SceneCards;
import com.selsavia.android.yaya.domain.json.GsonHelper;
import com.selsavia.android.yaya.ui.activity.guanqia.EvaluateResultActivity;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class SceneQinziActivityTest {

    @After
    public void tearDown() {
        Scenes.tearDown();
    }

    @Test
    public void theReadSentencesGiveTheRadarAndTheWeakOnesAreCollected() throws Exception {
        BackendStub stub = BackendStub.start();
        // The signed-in uid is what the stub files the collected sentences under, and the final
        // query asks for that uid.
        String uid = signIn(stub, "13900000013");
        Scenes.setUp();
        // "Good morning!" read through; "I like apples." and "What color is it?" only half a second
        microphone(4500, 500);
        // Written before the screen opens, so the value is already in place when the screen reads
        // it.
        RuntimeEnvironment.getApplication().getSharedPreferences("SpeechTip", 0).edit().putBoolean("tip", false).commit();
        final SceneQinziActivity screen = open(stub);
        // switched to read along: each sentence is heard, then recorded after the beep
        ((Switch) screen.findViewById(R.id.id_activity_scene_qinzi_switch)).setChecked(false);
        // Index 2 is the third and last sentence, so once it is recorded all three have been read.
        waitUntil(() -> screen.sentences.get(2).isRecorded());
        RecyclerView list = (RecyclerView) screen.findViewById(R.id.id_activity_scene_qinzi_rv);
        // The row at position 3, past the three sentences, holds the finish button; it is scrolled
        // in so that its view holder exists.
        list.scrollToPosition(3);
        waitUntil(() -> list.findViewHolderForAdapterPosition(3) != null);
        list.findViewHolderForAdapterPosition(3).itemView.findViewById(R.id.id_qinzi_finish).performClick();

        final EvaluateResultActivity result = next(EvaluateResultActivity.class);
        // The result header loads after the screen opens, so the test steps the clock until its
        // score view exists.
        waitUntil(() -> result.findViewById(R.id.id_head_evaluate_lc_tv) != null);
        // the evaluator stand-in's word scores of 3.75, 1.26 and 1.25 of 5 average to 41 of 100, and 2, 1
        // and 1 of 2, 3 and 4 words heard to 52
        assertEquals("41", ((TextView) result.findViewById(R.id.id_head_evaluate_lc_tv)).getText().toString());
        // The averages are truncated, not rounded: 6.26 / 3 = 2.087 of 5 gives 41.7, shown as
        // "41", and 1.583 / 3 of the words gives 52.8, shown as "52".
        assertEquals("52", ((TextView) result.findViewById(R.id.id_head_evaluate_wz_tv)).getText().toString());
        // This field shows the same 41 as the first score.
        assertEquals("41", ((TextView) result.findViewById(R.id.id_head_evaluate_zq_tv)).getText().toString());

        result.findViewById(R.id.id_head_evaluate_shou).performClick();
        waitUntil(() -> "收藏成功".equals(ShadowToast.getTextOfLatestToast()));
        // The stub's list of collected sentences for this user.
        JsonArray collected = get(stub, "applearn/listshoures?uid=" + uid).getAsJsonArray("data");
        // only the two weak sentences
        assertEquals(2, collected.size());
        // The two weak sentences come back in the reverse of their reading order.
        assertEquals("What color is it?", collected.get(0).getAsJsonObject().get("en_text").getAsString());
        assertEquals("I like apples.", collected.get(1).getAsJsonObject().get("en_text").getAsString());
    }

    @Test
    public void tappingASentencesRowMakesItTheOneToRead() throws Exception {
        BackendStub stub = BackendStub.start();
        Scenes.setUp();
        final SceneQinziActivity screen = open(stub);
        // Scenes.click waits until row 1 is laid out before tapping it.
        Scenes.click((RecyclerView) screen.findViewById(R.id.id_activity_scene_qinzi_rv), 1);
        waitUntil(() -> screen.currentIndex == 1);
    }

    /** The sentences of the scene "In the Kitchen", as its card opens them. */
    private static SceneQinziActivity open(BackendStub stub) throws Exception {
        SceneCards scene = GsonHelper.getInstance().fromJson(get(stub, "appscene/scenedetailnew2?sid=sc1").toString(),
                SceneCards.class);
        // Card 1 of sc1 holds the sentences, and 0 is the index of the sentence the screen starts
        // on.
        SceneQinziActivity.start(false, "sc1", scene.getCard().get(1).getVoices(), 0, "In the Kitchen 厨房里-亲子对话");
        return next(SceneQinziActivity.class);
    }
}
