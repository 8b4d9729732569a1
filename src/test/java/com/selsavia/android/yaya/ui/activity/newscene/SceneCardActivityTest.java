/*
 * Opens the card screen of scene sc1 from the backend stub and checks that each of its four cards
 * opens its own screen. The test reaches each card by paging the banner one step at a time and
 * tapping the card's background. Scenes sets up the one-second sounds and the paused frames before
 * the screen starts, and its tearDown stops the leftover animation and microphone.
 */
package com.selsavia.android.yaya.ui.activity.newscene;

import static com.selsavia.android.yaya.ui.Screens.next;
import static com.selsavia.android.yaya.ui.activity.newscene.Scenes.shown;
import static com.selsavia.android.yaya.ui.activity.newscene.Scenes.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.app.Activity;
import android.support.v4.view.ViewPager;
import android.widget.TextView;

import com.selsavia.android.yaya.R;
import com.selsavia.android.yaya.backend.BackendStub;
import com.zhouwei.mzbanner.MZBannerView;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class SceneCardActivityTest {

    @After
    public void tearDown() {
        Scenes.tearDown();
    }

    @Test
    public void eachCardOfTheSceneOpensItsScreen() {
        BackendStub.start();
        Scenes.setUp();
        SceneCardActivity.start(false, "sc1", "In the Kitchen 厨房里");
        SceneCardActivity cards = next(SceneCardActivity.class);
        final TextView indicator = (TextView) cards.findViewById(R.id.id_activity_scene_card_indicator);
        // The indicator stays empty until the cards have loaded.
        waitUntil(() -> indicator.getText().length() > 0);
        // MZBannerView wraps a ViewPager, and the test pages that pager directly.
        ViewPager pager = ((MZBannerView) cards.findViewById(R.id.id_activity_scene_card_vp)).getViewPager();

        // the stand-in's cards of sc1, in order: videos, sentences, rhymes, picture book
        Class<?>[] screens = {SceneVideoActivity.class, SceneQinziActivity.class, SceneTongYaoActivity.class,
                SceneHuiBenActivity.class};
        for (int i = 0; i < screens.length; i++) {
            if (i > 0) {
                // The jump is not animated, so the new page is current at once; the first card is
                // already shown when i is 0.
                pager.setCurrentItem(pager.getCurrentItem() + 1, false);
            }
            // For example, with i = 2 the indicator must read "3/4".
            assertEquals((i + 1) + "/4", indicator.getText().toString());
            // shown waits until the pager has scrolled to the current page's child, so the tap
            // lands on the card now on screen.
            shown(pager).findViewById(R.id.id_item_scene_carad_bg).performClick();
            // next returns the activity of this class that the tap started, and fails if there is
            // none.
            Activity screen = next((Class<? extends Activity>) screens[i]);
            assertFalse(screen.isFinishing());
        }
    }
}
