/*
 * Tests the picture-book screen on the book of scene sc1. The book() helper starts the stub and
 * runs Scenes.setUp, so each sound lasts one second and frames wait for the clock. It then parses
 * the scene detail and takes the book from the fourth card. The first test lets the book read and
 * turn its two pages to the end screen. The second test taps a word, using native graphics so the
 * text is measured as on a device. The third pauses and resumes the screen before the first sound
 * and checks that reading goes on.
 */
package com.selsavia.android.yaya.ui.activity.newscene;

import static com.selsavia.android.yaya.ui.Screens.get;
import static com.selsavia.android.yaya.ui.Screens.next;
import static com.selsavia.android.yaya.ui.Screens.text;
import static com.selsavia.android.yaya.ui.activity.newscene.Scenes.shown;
import static com.selsavia.android.yaya.ui.activity.newscene.Scenes.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.SystemClock;
import android.text.Layout;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import com.selsavia.android.yaya.R;
import com.selsavia.android.yaya.backend.BackendStub;
import com.selsavia.android.yaya.domain.home.SceneCards;
import com.selsavia.android.yaya.domain.home.StoryBook;
import com.selsavia.android.yaya.domain.json.GsonHelper;
import com.selsavia.android.yaya.domain.method.TimeKeeper;
import com.selsavia.android.yaya.domain.method.TranslatePopup;
import com.selsavia.android.yaya.ui.activity.common.other.ShowWebImageActivity;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;

@RunWith(RobolectricTestRunner.class)
public class SceneHuiBenActivityTest {

    @After
    public void tearDown() {
        Scenes.tearDown();
    }

    @Test
    public void thePictureBookReadsItsPagesAloudTurningThemToTheEnd() throws Exception {
        // book() has to run before start, because it starts the stub and sets up the media
        // player's one-second sounds.
        StoryBook book = book();
        SceneHuiBenActivity.start(false, book, 0);
        final SceneHuiBenActivity screen = next(SceneHuiBenActivity.class);
        final TextView indicator = (TextView) screen.findViewById(R.id.id_activity_scene_huiben_indicator);
        assertEquals("My Kitchen", ((TextView) screen.findViewById(R.id.id_activity_scene_huiben_title)).getText().toString());
        assertEquals("1/2", indicator.getText().toString());
        // shown waits until the banner's current page is laid out at its scroll position before
        // its text is read.
        assertTrue(text(shown(screen.bannerView.getViewPager())).contains("I like apples."));

        // the page's sound plays, then the book turns to the next page
        waitUntil(() -> screen.audioPlayer.isPlaying());
        // Each sound lasts one second under Scenes.setUp, so waitUntil's clock steps carry the
        // book to its second page.
        waitUntil(() -> "2/2".equals(indicator.getText().toString()));
        waitUntil(() -> text(shown(screen.bannerView.getViewPager())).contains("Let's wash our hands."));
        // after the last page the end screen offers a replay
        waitUntil(() -> screen.finishLayout.getVisibility() == View.VISIBLE);
        assertEquals("重播", screen.replayButton.getText().toString());

        // The cover image opens the full-size viewer with the second (last) page's background, the
        // page the book stopped on.
        screen.coverImage.performClick();
        ShowWebImageActivity image = next(ShowWebImageActivity.class);
        assertEquals(book.getJuzis().get(1).getVideoBackground(), image.getIntent().getStringExtra("image"));
    }

    /** Native graphics: the page's text is measured as on a device, so the finger lands on the word. */
    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void aTappedWordOfThePageIsLookedUp() throws Exception {
        SceneHuiBenActivity.start(false, book(), 0);
        SceneHuiBenActivity screen = next(SceneHuiBenActivity.class);
        // a finger on "like" of "I like apples."
        TextView page = (TextView) shown(screen.bannerView.getViewPager()).findViewById(R.id.id_item_huiben_en);
        Layout lines = page.getLayout();
        float x = page.getTotalPaddingLeft() + lines.getPrimaryHorizontal(3);
        // One pixel above the first line's baseline, which is still within the glyphs of that
        // line.
        float y = page.getTotalPaddingTop() + lines.getLineBaseline(0) - 1;
        long now = SystemClock.uptimeMillis();
        // A down, then an up 50 ms later at the same point, make a tap rather than a long press.
        page.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, y, 0));
        page.dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, x, y, 0));
        // The lookup answer comes back off the main thread, so the test steps the clock until the
        // static popup is showing.
        waitUntil(() -> TranslatePopup.getPopup() != null && TranslatePopup.getPopup().isShowing());
        assertTrue(text(TranslatePopup.getPopup().getContentView()).contains("v. 喜欢"));
    }

    @Test
    public void aBookLeftBeforeItsFirstPageSoundsGoesOnOnReturn() throws Exception {
        SceneHuiBenActivity.start(false, book(), 0);
        TimeKeeper.getInstance().pause();
        // The intent that start fired is taken and built by hand, so that the test drives the
        // lifecycle itself.
        Intent intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        ActivityController<SceneHuiBenActivity> controller = Robolectric.buildActivity(SceneHuiBenActivity.class, intent).setup();
        // left and back within the second before the first page's sound
        controller.pause().resume();
        final SceneHuiBenActivity screen = controller.get();
        final TextView indicator = (TextView) screen.findViewById(R.id.id_activity_scene_huiben_indicator);
        // Reaching "2/2" shows that reading went on after the return.
        waitUntil(() -> "2/2".equals(indicator.getText().toString()));
    }

    /** The picture book of the scene "In the Kitchen", the sounds and the clock set up. */
    private static StoryBook book() throws Exception {
        // Each call starts a fresh stub; the card at index 3 of sc1 is the picture book, as in the
        // card order of the card screen test.
        BackendStub stub = BackendStub.start();
        Scenes.setUp();
        return GsonHelper.getInstance().fromJson(get(stub, "appscene/scenedetailnew2?sid=sc1").toString(),
                SceneCards.class).getCard().get(3).getHuiben();
    }
}
