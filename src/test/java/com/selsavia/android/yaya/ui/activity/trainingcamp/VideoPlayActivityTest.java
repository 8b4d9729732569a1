/*
 * Drives VideoPlayActivity under Robolectric against a local TvRenderer and the backend stub. The
 * tests check three things: a video can be cast to a TV found on the network and then stopped, a
 * screen opened without a URL finishes, and on first use the tip holds playback back until it is
 * dismissed. setUp starts the renderer, passes its location to the UPnP control point through a
 * system property, and binds ClingUpnpService so the activity's bindService reaches a real service
 * instance. tearDown releases the player, clears the property and stops the renderer. Before
 * starting the activity, each test that plays clears JZMediaManager's static instance.
 */
package com.selsavia.android.yaya.ui.activity.trainingcamp;

import static com.selsavia.android.yaya.ui.Screens.click;
import static com.selsavia.android.yaya.ui.Screens.idleUntil;
import static com.selsavia.android.yaya.ui.Screens.next;
import static com.selsavia.android.yaya.ui.Screens.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.graphics.SurfaceTexture;
import android.media.MediaPlayer;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.selsavia.android.yaya.R;
import com.selsavia.android.yaya.backend.BackendStub;
import com.selsavia.android.yaya.ui.view.videoPlay.CommonVideoPlayer;
import com.selsavia.android.yaya.utils.MediaUrlUtils;

import cn.jzvd.JZMediaManager;
import cn.jzvd.Jzvd;

import org.fourthline.cling.controlpoint.ControlPoint;
import org.ixrotor.android.kit.ps.cling.ClingUpnpService;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import standin.TvRenderer;

@RunWith(RobolectricTestRunner.class)
public class VideoPlayActivityTest {
    /**
     * JUnit builds a new test instance for each test method, so each test gets its own renderer,
     * started in setUp and stopped in tearDown.
     */
    private final TvRenderer tv = new TvRenderer();

    @Before
    public void setUp() throws Exception {
        tv.start();
        // Passes the renderer's location to the control point before any search runs; tearDown
        // clears it so the property does not leak into other tests.
        System.setProperty(ControlPoint.LOCATIONS, tv.getLocation());
        Application app = RuntimeEnvironment.getApplication();
        ClingUpnpService service = Robolectric.setupService(ClingUpnpService.class);
        // Robolectric binds no service by itself. This maps the ClingUpnpService intent to the
        // binder of the instance set up above, so the activity's bindService receives that binder.
        shadowOf(app).setComponentNameAndServiceForBindServiceForIntent(new Intent(app, ClingUpnpService.class),
                new ComponentName(app, ClingUpnpService.class), service.onBind(null));
    }

    @After
    public void tearDown() {
        // the player's progress timer would go on into the next test
        Jzvd.releaseAllVideos();
        System.clearProperty(ControlPoint.LOCATIONS);
        tv.stop();
    }

    @Test
    public void theVideoIsCastToThePickedTvAndQuittingStopsIt() {
        // The media URL comes from the stub's base URL with the admin path segment swapped, so a
        // base ending in yaya_admin/ becomes one ending in media/v1.mp4 on the same stub.
        String url = BackendStub.start().getBaseUrl().replace("yaya_admin/", "media/v1.mp4");
        // a returning user: the screen tip was seen, so playing starts at once
        RuntimeEnvironment.getApplication().getSharedPreferences("VIDEO_PLAY", 0).edit()
                .putBoolean("is_screen_tiped", true).commit();
        // A 60000 ms clip with no preparation delay, which reports
        // MEDIA_INFO_VIDEO_RENDERING_START 1 ms into playback.
        ShadowMediaPlayer.MediaInfo clip = new ShadowMediaPlayer.MediaInfo(60000, 0);
        clip.scheduleInfoAtOffset(1, MediaPlayer.MEDIA_INFO_VIDEO_RENDERING_START, 0);
        // Registered under the URL as MediaUrlUtils resolves it, so ShadowMediaPlayer finds this
        // clip when the player sets that source.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(MediaUrlUtils.resolveUrl(RuntimeEnvironment.getApplication(), url)), clip);
        // Drops any manager left over from an earlier test in the same JVM.
        JZMediaManager.jzMediaManager = null;
        VideoPlayActivity.start(false, url, null, "Hello Song");
        final VideoPlayActivity activity = next(VideoPlayActivity.class);
        // the display hands its surface to the player, which then plays
        JZMediaManager.instance().onSurfaceTextureAvailable(new SurfaceTexture(0), 320, 180);
        final CommonVideoPlayer player = (CommonVideoPlayer) activity.findViewById(R.id.id_activity_videoplay_video);
        // Playing is reached asynchronously once the surface is set, so the test idles the looper
        // until the state flips.
        idleUntil(() -> player.currentState == Jzvd.CURRENT_STATE_PLAYING);

        // the cast button shows the device list and searches the network
        activity.findViewById(R.id.projection).performClick();
        RecyclerView devices = (RecyclerView) activity.findViewById(R.id.id_activity_videoplay_rv);
        assertEquals(View.VISIBLE, devices.getVisibility());
        // Rows appear only after the UPnP search reaches the renderer, so the test waits until the
        // renderer's name is part of the list text.
        idleUntil(() -> text(devices).contains("Stand-in TV"));
        // the list's header comes first
        click(devices, 1);
        final View casting = activity.findViewById(R.id.id_activity_videoplay_black_rv);
        // The black overlay is shown once casting is under way; only then are the renderer's URI
        // and state checked.
        idleUntil(() -> casting.getVisibility() == View.VISIBLE);
        assertEquals(url, tv.getUri());
        assertEquals("PLAYING", tv.getState());
        assertEquals(View.GONE, devices.getVisibility());
        assertTrue(text(casting).contains("退出投屏"));

        // Quitting stops the renderer asynchronously, so the test waits for STOPPED before
        // checking that the overlay hides and the local player is visible again.
        activity.findViewById(R.id.id_activity_videoplay_quit).performClick();
        idleUntil(() -> "STOPPED".equals(tv.getState()));
        assertEquals(View.GONE, casting.getVisibility());
        assertEquals(View.VISIBLE, player.getVisibility());
    }

    @Test
    public void aScreenOpenedWithoutAVideoCloses() {
        // With a null URL the activity is expected to have finished itself by the time next hands
        // it back.
        VideoPlayActivity.start(false, null, null, "Hello Song");
        VideoPlayActivity activity = next(VideoPlayActivity.class);
        assertTrue(activity.isFinishing());
    }

    @Test
    public void onFirstUseTheVideoStartsWhenTheTipIsTouchedAway() {
        // No tip preference is written here, so the first-use popup appears and the player stays
        // in its normal state until the popup goes.
        String url = BackendStub.start().getBaseUrl().replace("yaya_admin/", "media/v1.mp4");
        JZMediaManager.jzMediaManager = null;
        VideoPlayActivity.start(false, url, null, "Hello Song");
        final VideoPlayActivity activity = next(VideoPlayActivity.class);
        idleUntil(() -> activity.headTipPopup != null && activity.headTipPopup.isShowing());
        final CommonVideoPlayer player = (CommonVideoPlayer) activity.findViewById(R.id.id_activity_videoplay_video);
        assertEquals(Jzvd.CURRENT_STATE_NORMAL, player.currentState);
        // a touch outside the tip closes it as the tip's own tap does
        activity.headTipPopup.dismiss();
        // Dismissing the popup moves the player straight to PREPARING and stores is_screen_tiped
        // as true, which is the flag the casting test writes up front.
        assertEquals(Jzvd.CURRENT_STATE_PREPARING, player.currentState);
        assertTrue(RuntimeEnvironment.getApplication().getSharedPreferences("VIDEO_PLAY", 0)
                .getBoolean("is_screen_tiped", false));
    }
}
