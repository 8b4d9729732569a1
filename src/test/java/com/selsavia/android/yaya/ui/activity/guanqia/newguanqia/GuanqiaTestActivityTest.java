/*
 * Drives the lesson screens end to end under Robolectric against BackendStub, using the Steps
 * helpers to run the main looper until a screen reaches a wanted state. The first test goes from
 * class c1's lesson list into the sentence practice, closes its clip and follows the hand-off into
 * the oral test. There the fake microphone supplies voice for each word. It then checks that the
 * backend records the class as finished and that the share card carries the same score. The second
 * test checks only the flags ConfigurablePopup.Builder passes on to the popup.
 */
package com.selsavia.android.yaya.ui.activity.guanqia.newguanqia;

import static com.selsavia.android.yaya.ui.Screens.get;
import static com.selsavia.android.yaya.ui.Screens.signIn;
import static com.selsavia.android.yaya.ui.activity.guanqia.newguanqia.Steps.lessonsOf;
import static com.selsavia.android.yaya.ui.activity.guanqia.newguanqia.Steps.opened;
import static com.selsavia.android.yaya.ui.activity.guanqia.newguanqia.Steps.row;
import static com.selsavia.android.yaya.ui.activity.guanqia.newguanqia.Steps.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.widget.PopupWindow;

import com.selsavia.android.yaya.R;
import com.selsavia.android.yaya.backend.BackendStub;
import com.selsavia.android.yaya.ui.view.popup.ConfigurablePopup;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import cn.jzvd.Jzvd;

@RunWith(RobolectricTestRunner.class)
public class GuanqiaTestActivityTest {

    @Test
    public void afterTheSentencePracticeTheOralTestSubmitsItsScoreAndShowsTheScoreCard() throws Exception {
        // Both are set before any screen opens, so the media players and recordings the screens
        // create later use the short clip length and the synthetic voice.
        Steps.sounds();
        Steps.voice();
        final BackendStub stub = BackendStub.start();
        final String uid = signIn(stub, "13800000036");
        // the sentence practice before it ends on its guide clip, then hands on to the test
        row(lessonsOf("c1"), 5).itemView.performClick();
        ActivityController<GuanqiaShortsActivity> shorts = opened(GuanqiaShortsActivity.class);
        waitUntil(() -> shorts.get().videoPopup != null && shorts.get().videoPopup.isShowing());
        closeClip(shorts.get().videoPopup);
        final GuanqiaTestActivity test = opened(GuanqiaTestActivity.class).get();
        // The practice screen is torn down once the test screen is built, because Robolectric
        // keeps a finished activity alive until it is destroyed by hand.
        shorts.pause().stop().destroy();
        // The class is still unfinished here, so the later wait on the same check shows that the
        // oral test itself reports it.
        assertFalse(classFinished(stub, uid));

        // the intro video first; closing it starts the words: each is heard, then read and scored
        waitUntil(() -> test.videoPopup != null && test.videoPopup.isShowing());
        closeClip(test.videoPopup);
        waitUntil(() -> test.reportPopup != null && test.reportPopup.isShowing());
        // By the time the report shows, the first two words have both been scored; words beyond
        // index 1 are not checked.
        assertTrue(test.words.get(0).isEvaluated() && test.words.get(1).isEvaluated());
        // The score submission can land after the report popup appears, so this waits for the
        // finish flag rather than checking it once.
        waitUntil(() -> classFinished(stub, uid));

        // The report's again button opens the share card, which must carry the test screen's own
        // score.
        test.reportPopup.getContentView().findViewById(R.id.id_popup_report_again).performClick();
        GuanqiaShareActivity card = opened(GuanqiaShareActivity.class).get();
        assertEquals(test.score, card.score);
        assertTrue(card.percentText.getText().toString().startsWith("宝宝超过了"));
    }

    @Test
    public void aPopupBuiltNotFocusableTakesNoFocusThoughATapOutsideClosesIt() {
        ConfigurablePopup popup = new ConfigurablePopup.Builder(Robolectric.buildActivity(Activity.class).setup().get())
                .setLayoutId(R.layout.popup_guanqia_test_anima)
                .setFocusable(false)
                .setOutsideTouchable(true)
                .create();
        assertTrue(popup.isOutsideTouchable());
        assertFalse(popup.isFocusable());
    }

    /** Closes a popup's clip, which has one of the app's assets to play. */
    private static void closeClip(PopupWindow popup) {
        // Fails if the clip view has no data source, that is, if the popup was shown with nothing
        // to play.
        assertNotNull(((Jzvd) popup.getContentView().findViewById(R.id.id_popup_video)).jzDataSource);
        popup.getContentView().findViewById(R.id.id_popup_video_close).performClick();
    }

    /** Whether the stand-in now shows the class the test belongs to as finished for this user. */
    private static boolean classFinished(BackendStub stub, String uid) {
        try {
            // Reads datas[0].clazs[0].finish from the line-detail reply for line l3. Any request
            // or parse failure is rethrown unchecked, so the call can sit inside a BooleanSupplier
            // lambda.
            return get(stub, "apppassnew/linedetailnew?lid=l3&uid=" + uid).getAsJsonArray("datas").get(0)
                    .getAsJsonObject().getAsJsonArray("clazs").get(0).getAsJsonObject().get("finish").getAsBoolean();
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }
}
