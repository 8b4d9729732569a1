package com.selsavia.android.yaya.ui.activity.guanqia.newguanqia;

import static com.selsavia.android.yaya.ui.Screens.get;
import static com.selsavia.android.yaya.ui.Screens.signIn;
import static com.selsavia.android.yaya.ui.activity.guanqia.newguanqia.Steps.lessonsOf;
import static com.selsavia.android.yaya.ui.activity.guanqia.newguanqia.Steps.opened;
import static com.selsavia.android.yaya.ui.activity.guanqia.newguanqia.Steps.row;
import static com.selsavia.android.yaya.ui.activity.guanqia.newguanqia.Steps.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.selsavia.android.yaya.R;
import com.selsavia.android.yaya.backend.BackendStub;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class GuanqiaTestActivityTest {

    @Test
    public void theOralTestSubmitsItsScoreAndShowsTheScoreCard() throws Exception {
        Steps.sounds();
        Steps.voice();
        final BackendStub stub = BackendStub.start();
        final String uid = signIn(stub, "13800000036");
        row(lessonsOf("c1"), 6).itemView.performClick();
        final GuanqiaTestActivity test = opened(GuanqiaTestActivity.class).get();
        assertFalse(classFinished(stub, uid));

        // the intro video first; closing it starts the words: each is heard, then read and scored
        waitUntil(() -> test.videoPopup != null && test.videoPopup.isShowing());
        test.videoPopup.getContentView().findViewById(R.id.id_popup_video_close).performClick();
        waitUntil(() -> test.reportPopup != null && test.reportPopup.isShowing());
        assertTrue(test.words.get(0).isEvaluated() && test.words.get(1).isEvaluated());
        waitUntil(() -> classFinished(stub, uid));

        test.reportPopup.getContentView().findViewById(R.id.id_popup_report_again).performClick();
        GuanqiaShareActivity card = opened(GuanqiaShareActivity.class).get();
        assertEquals(test.score, card.score);
        assertTrue(card.percentText.getText().toString().startsWith("宝宝超过了"));
    }

    /** Whether the stand-in now shows the class the test belongs to as finished for this user. */
    private static boolean classFinished(BackendStub stub, String uid) {
        try {
            return get(stub, "apppassnew/linedetailnew?lid=l3&uid=" + uid).getAsJsonArray("datas").get(0)
                    .getAsJsonObject().getAsJsonArray("clazs").get(0).getAsJsonObject().get("finish").getAsBoolean();
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }
}
