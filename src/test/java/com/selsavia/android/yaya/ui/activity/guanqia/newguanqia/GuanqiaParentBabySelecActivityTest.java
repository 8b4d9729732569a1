/*
 * Takes class c1 through its lessons: two videos played one after the other in the same screen, a
 * web dialogue game, and then the quiz. It also checks that the class records the lessons done.
 * Steps prepares sounds and the cast service, and playToTheEnd supplies a display surface and
 * waits for the done popup after each clip. The second test points cast discovery at a local TV
 * renderer. It lets a clip end while the device list is open, casts to the TV, quits casting, and
 * expects the screen to move on to the next video.
 */
package com.selsavia.android.yaya.ui.activity.guanqia.newguanqia;

import static com.selsavia.android.yaya.ui.Screens.click;
import static com.selsavia.android.yaya.ui.Screens.idleUntil;
import static com.selsavia.android.yaya.ui.Screens.text;
import static com.selsavia.android.yaya.ui.activity.guanqia.newguanqia.Steps.lessonsOf;
import static com.selsavia.android.yaya.ui.activity.guanqia.newguanqia.Steps.opened;
import static com.selsavia.android.yaya.ui.activity.guanqia.newguanqia.Steps.row;
import static com.selsavia.android.yaya.ui.activity.guanqia.newguanqia.Steps.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.SurfaceTexture;
import android.support.v7.widget.RecyclerView;

import com.selsavia.android.yaya.R;
import com.selsavia.android.yaya.backend.BackendStub;
import com.selsavia.android.yaya.domain.method.ClassDetailStore;

import org.fourthline.cling.controlpoint.ControlPoint;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Arrays;

import cn.jzvd.JZMediaManager;
import standin.TvRenderer;

@RunWith(RobolectricTestRunner.class)
public class GuanqiaParentBabySelecActivityTest {

    @Test
    public void aClassPlaysItsVideosOneAfterAnotherThenItsWebLessonThenItsQuiz() throws Exception {
        Steps.sounds();
        Steps.castService();
        // Clears the static media manager so this test does not reuse one left by an earlier test.
        JZMediaManager.jzMediaManager = null;
        // Media URLs are the stub's base URL with "yaya_admin/" swapped for "media/"; for a base
        // ending in ".../yaya_admin/", the first video is ".../media/v1.mp4".
        String media = BackendStub.start().getBaseUrl().replace("yaya_admin/", "media/");
        GuanqiaParentBabySelecActivity lessons = lessonsOf("c1");
        assertEquals(7, lessons.items.size());

        // the first two lessons are videos: the second follows the first in the same screen
        row(lessons, 0).itemView.performClick();
        final GuanqiaVideoActivity video = opened(GuanqiaVideoActivity.class).get();
        assertEquals(media + "v1.mp4", video.videoUrl);
        playToTheEnd(video);
        // episodeIndex 1 is the second video, shown in the same screen rather than a new one.
        waitUntil(() -> video.episodeIndex == 1);
        assertEquals(media + "v3.mp4", video.videoUrl);
        playToTheEnd(video);

        // then the dialogue game, whose page says when it is done
        waitUntil(() -> shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity() != null);
        GuanqiaWebActivity web = opened(GuanqiaWebActivity.class).get();
        assertTrue(video.isFinishing());
        assertEquals("对话游戏", web.titleView.getText().toString());
        assertEquals(media + "bl5.html", web.webUrl);
        ((GuanqiaWebActivity.JsBridge) shadowOf(web.webView).getJavascriptInterface("tipPop")).showDonePop();
        waitUntil(() -> shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity() != null);
        // The quiz screen opens at lesson index 3.
        assertEquals(3, opened(GuanqiaWordsActivity.class).get().lessonIndex);

        // the class list keeps the lessons done
        assertTrue(Arrays.asList(ClassDetailStore.getInstance().getDetail("c1").split(","))
                .containsAll(Arrays.asList("bl1", "bl4", "bl5")));
    }

    @Test
    public void aVideoEndedWhileCastingHandsOnToTheNextOneAfterTheCastIsQuit() throws Exception {
        TvRenderer tv = new TvRenderer();
        tv.start();
        // The property is set before any screen starts so cast discovery finds the renderer, and
        // it is cleared again in the finally block.
        System.setProperty(ControlPoint.LOCATIONS, tv.getLocation());
        try {
            Steps.sounds();
            Steps.castService();
            JZMediaManager.jzMediaManager = null;
            BackendStub.start();
            row(lessonsOf("c1"), 0).itemView.performClick();
            final GuanqiaVideoActivity video = opened(GuanqiaVideoActivity.class).get();

            // the TV list is open when the clip ends; the TV is picked, then casting quit
            video.findViewById(R.id.projection).performClick();
            RecyclerView devices = (RecyclerView) video.findViewById(R.id.id_activity_videoplay_rv);
            // The device list is filled once discovery reaches the renderer.
            idleUntil(() -> text(devices).contains("Stand-in TV"));
            // The clip ends while the device list is still open, the case under test.
            playToTheEnd(video);
            click(devices, 1);
            // The renderer reporting PLAYING confirms that casting began before it is quit.
            idleUntil(() -> "PLAYING".equals(tv.getState()));
            video.findViewById(R.id.id_activity_videoplay_quit).performClick();

            // The move to the next video happens only after casting is quit.
            waitUntil(() -> video.episodeIndex == 1);
            playToTheEnd(video);
        } finally {
            System.clearProperty(ControlPoint.LOCATIONS);
            tv.stop();
        }
    }

    /** The display's surface arrives, and the clip plays through. */
    private static void playToTheEnd(final GuanqiaVideoActivity video) throws InterruptedException {
        // The media manager receives a 320 x 180 surface, which lets the clip play.
        JZMediaManager.instance().onSurfaceTextureAvailable(new SurfaceTexture(0), 320, 180);
        waitUntil(video::isDonePopupShowing);
    }
}
