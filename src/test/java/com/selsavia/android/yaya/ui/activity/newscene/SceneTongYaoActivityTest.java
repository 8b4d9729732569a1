/*
 * Plays the rhyme card of scene sc1 with a phone-sized screen configuration. The test parses the
 * scene detail from the stub, starts the rhyme screen on card 2's rhymes, and waits for the player
 * to start by itself. It then checks the title and name texts and the three pages of the pager. On
 * the annotation page it checks the sentence and its note. Scenes sets up the one-second sounds
 * and stops the turning cover afterwards.
 */
package com.selsavia.android.yaya.ui.activity.newscene;

import static com.selsavia.android.yaya.ui.Screens.get;
import static com.selsavia.android.yaya.ui.Screens.next;
import static com.selsavia.android.yaya.ui.Screens.text;
import static com.selsavia.android.yaya.ui.activity.newscene.Scenes.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.support.v4.view.ViewPager;
import android.widget.TextView;

import com.selsavia.android.yaya.R;
import com.selsavia.android.yaya.backend.BackendStub;
import com.selsavia.android.yaya.domain.home.SceneCards;
import com.selsavia.android.yaya.domain.json.GsonHelper;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/** A phone's screen: the annotation page is tall enough to show its top and bottom spacing at once. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class SceneTongYaoActivityTest {

    @After
    public void tearDown() {
        Scenes.tearDown();
    }

    @Test
    public void aRhymePlaysWithItsLyricsAndItsAnnotationPage() throws Exception {
        BackendStub stub = BackendStub.start();
        Scenes.setUp();
        SceneCards scene = GsonHelper.getInstance().fromJson(get(stub, "appscene/scenedetailnew2?sid=sc1").toString(),
                SceneCards.class);
        // Card 2 of sc1 is the rhyme card.
        SceneTongYaoActivity.start(false, scene.getCard().get(2).getTongyaos());
        final SceneTongYaoActivity screen = next(SceneTongYaoActivity.class);
        // Playback starts without a tap, and the texts are checked only once it has.
        waitUntil(() -> screen.player.isPlaying());

        assertEquals("Twinkle, twinkle, little star, how I wonder what you are.",
                ((TextView) screen.findViewById(R.id.base_title_text)).getText().toString());
        assertEquals("小星星", ((TextView) screen.findViewById(R.id.id_play_page_tv)).getText().toString());
        // cover, lyrics and the annotation of "It is red."
        ViewPager pages = (ViewPager) screen.findViewById(R.id.id_activity_scene_tongyao_vp);
        // Three pages: the cover, the lyrics and the annotation.
        assertEquals(3, pages.getAdapter().getCount());
        // Index 2 is the annotation page.
        pages.setCurrentItem(2);
        // The annotation list fills after the page is selected, so the test steps the clock until
        // the sentence appears.
        waitUntil(() -> text(screen.findViewById(R.id.id_play_page_rv)).contains("It is red."));
        assertTrue(text(screen.findViewById(R.id.id_play_page_rv)).contains("【解读】: 用 It is 加颜色说东西是什么颜色"));
    }
}
