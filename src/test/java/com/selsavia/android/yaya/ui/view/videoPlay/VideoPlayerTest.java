package com.selsavia.android.yaya.ui.view.videoPlay;

import static com.selsavia.android.yaya.ui.Screens.idleUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.res.AssetFileDescriptor;
import android.graphics.SurfaceTexture;
import android.media.MediaPlayer;
import android.os.Looper;
import android.os.ParcelFileDescriptor;
import android.view.View;

import com.selsavia.android.yaya.domain.method.media.AndroidPlayer;
import com.selsavia.android.yaya.domain.method.media.IjkPlayer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import java.io.File;
import java.time.Duration;

import cn.jzvd.JZDataSource;
import cn.jzvd.JZMediaManager;
import cn.jzvd.Jzvd;

@RunWith(RobolectricTestRunner.class)
public class VideoPlayerTest {
    private static final String URL = "http://127.0.0.1/video/lesson.mp4";

    private Activity activity;

    @Before
    public void setUp() {
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        JZMediaManager.jzMediaManager = null;
    }

    @After
    public void tearDown() {
        Jzvd.releaseAllVideos();
    }

    /** A 1 s clip whose first frame shows at once, as a device reports it. */
    private static ShadowMediaPlayer.MediaInfo clip() {
        ShadowMediaPlayer.MediaInfo info = new ShadowMediaPlayer.MediaInfo(1000, 0);
        info.scheduleInfoAtOffset(0, MediaPlayer.MEDIA_INFO_VIDEO_RENDERING_START, 0);
        return info;
    }

    /** Starts the player as the screens do, with the display's surface arriving. */
    private void play(final Jzvd player) {
        player.startVideo();
        JZMediaManager.instance().onSurfaceTextureAvailable(new SurfaceTexture(0), 320, 180);
        idleUntil(() -> player.currentState == Jzvd.CURRENT_STATE_PLAYING);
    }

    private static void playToTheEnd(final Jzvd player) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1100));
        idleUntil(() -> player.currentState == Jzvd.CURRENT_STATE_AUTO_COMPLETE);
    }

    @Test
    public void commonPlayerPlaysWithItsTitleAndRestartsAfterTheEnd() {
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(URL), clip());
        final CommonVideoPlayer player = new CommonVideoPlayer(activity);
        activity.setContentView(player);
        Jzvd.setMediaInterface(new IjkPlayer());
        player.setUp(URL, "Lesson one", Jzvd.SCREEN_WINDOW_NORMAL);

        play(player);
        assertEquals("Lesson one", player.titleTextView.getText().toString());

        playToTheEnd(player);
        assertEquals(View.VISIBLE, player.replayTextView.getVisibility());
        player.startButton.performClick();
        assertEquals(Jzvd.CURRENT_STATE_PREPARING, player.currentState);
    }

    @Test
    public void cartoonGuideTellsItsListenerWhenTheClipEnds() throws Exception {
        File file = File.createTempFile("guide", ".mp4");
        AssetFileDescriptor afd = new AssetFileDescriptor(
                ParcelFileDescriptor.open(file, ParcelFileDescriptor.MODE_READ_ONLY), 0, 1);
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(afd.getFileDescriptor(), 0, 1), clip());
        final VideoPlayerCartoon player = new VideoPlayerCartoon(activity);
        activity.setContentView(player);
        final boolean[] ended = new boolean[1];
        player.setOnVideoListener(new VideoPlayerCartoon.CartoonVideoListener() {
            @Override
            public void onProjectionClick() {
            }

            @Override
            public void onLockClick() {
                ended[0] = true;
            }
        });
        JZDataSource media = new JZDataSource(afd);
        player.setUp(media, Jzvd.SCREEN_WINDOW_TINY);
        Jzvd.setMediaInterface(new AndroidPlayer(media));

        play(player);
        playToTheEnd(player);
        assertTrue(ended[0]);
    }
}
