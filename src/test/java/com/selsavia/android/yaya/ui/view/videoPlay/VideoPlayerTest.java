/*
 * Plays two of the app's player views to their end. CommonVideoPlayer plays from a URL with the
 * IjkPlayer engine, and VideoPlayerCartoon plays from a file descriptor with the AndroidPlayer
 * engine. Each test registers a 1 s clip with ShadowMediaPlayer, starts it through Players.play,
 * runs it out with playToTheEnd and checks what the view does when the clip completes.
 */
package com.selsavia.android.yaya.ui.view.videoPlay;

import static com.selsavia.android.yaya.ui.view.videoPlay.Players.clip;
import static com.selsavia.android.yaya.ui.view.videoPlay.Players.play;
import static com.selsavia.android.yaya.ui.view.videoPlay.Players.playToTheEnd;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.res.AssetFileDescriptor;
import android.os.ParcelFileDescriptor;
import android.view.View;

import com.selsavia.android.yaya.domain.method.media.AndroidPlayer;
import com.selsavia.android.yaya.domain.method.media.IjkPlayer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import java.io.File;

import cn.jzvd.JZDataSource;
import cn.jzvd.Jzvd;

@RunWith(RobolectricTestRunner.class)
public class VideoPlayerTest {
    private static final String URL = "http://127.0.0.1/video/lesson.mp4";

    private Activity activity;

    @Before
    public void setUp() {
        // Players.host also clears JZMediaManager.jzMediaManager, so each test gets a new engine
        // instead of the last test's.
        activity = Players.host();
    }

    @After
    public void tearDown() {
        Jzvd.releaseAllVideos();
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

        // After completion the replay label must be visible. Clicking start then prepares again.
        playToTheEnd(player);
        assertEquals(View.VISIBLE, player.replayTextView.getVisibility());
        player.startButton.performClick();
        // Checked straight after the click, before the engine has answered.
        assertEquals(Jzvd.CURRENT_STATE_PREPARING, player.currentState);
        // Playback resumes only after a surface arrives again, so the test hands one over by hand.
        Players.surfaceArrives();
        Players.idleUntil(() -> player.currentState == Jzvd.CURRENT_STATE_PLAYING);
    }

    @Test
    public void cartoonGuideTellsItsListenerWhenTheClipEnds() throws Exception {
        // An empty temp file, opened read-only and described as offset 0, length 1.
        // ShadowMediaPlayer matches the clip by the same descriptor, offset and length.
        File file = File.createTempFile("guide", ".mp4");
        AssetFileDescriptor afd = new AssetFileDescriptor(
                ParcelFileDescriptor.open(file, ParcelFileDescriptor.MODE_READ_ONLY), 0, 1);
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(afd.getFileDescriptor(), 0, 1), clip());
        final VideoPlayerCartoon player = new VideoPlayerCartoon(activity);
        activity.setContentView(player);
        // A one-element array lets the anonymous listener set the flag. A local boolean could not
        // be assigned from inside it.
        final boolean[] ended = new boolean[1];
        player.setOnVideoListener(new VideoPlayerCartoon.CartoonVideoListener() {
            @Override
            public void onProjectionClick() {
            }

            // This test counts a call to onLockClick as the signal that the clip ended.
            @Override
            public void onLockClick() {
                ended[0] = true;
            }
        });
        JZDataSource media = new JZDataSource(afd);
        player.setUp(media, Jzvd.SCREEN_WINDOW_TINY);
        // AndroidPlayer is given the same JZDataSource that the view was set up with.
        Jzvd.setMediaInterface(new AndroidPlayer(media));

        play(player);
        playToTheEnd(player);
        assertTrue(ended[0]);
    }
}
