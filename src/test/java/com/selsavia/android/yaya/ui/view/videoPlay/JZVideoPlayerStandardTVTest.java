/*
 * Checks that the TV player, given two episodes, plays the first and then moves on to the second
 * by itself. Playback goes through the address MediaUrlUtils.getPlayUrl builds. Each address the
 * engine may open is registered with ShadowMediaPlayer as a 1 s clip, and Players drives the main
 * looper while the engine answers from its own thread.
 */
package com.selsavia.android.yaya.ui.view.videoPlay;

import static com.selsavia.android.yaya.ui.view.videoPlay.Players.clip;
import static com.selsavia.android.yaya.ui.view.videoPlay.Players.idleUntil;
import static com.selsavia.android.yaya.ui.view.videoPlay.Players.play;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;

import com.selsavia.android.yaya.domain.method.media.IjkPlayer;
import com.selsavia.android.yaya.domain.model.video.EpisodeInfo;
import com.selsavia.android.yaya.utils.MediaUrlUtils;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import java.time.Duration;
import java.util.Arrays;

import cn.jzvd.JZMediaManager;
import cn.jzvd.Jzvd;

@RunWith(RobolectricTestRunner.class)
public class JZVideoPlayerStandardTVTest {
    private static final String FIRST = "http://127.0.0.1/video/bus1.mp4";
    private static final String SECOND = "http://127.0.0.1/video/bus2.mp4";

    @After
    public void tearDown() {
        // Releases every Jzvd player after each test, so no video is left playing into the next
        // one.
        Jzvd.releaseAllVideos();
    }

    @Test
    public void theNextEpisodeFollowsThroughTheProxy() {
        Activity activity = Players.host();
        // The rewritten address for the second episode, which the final assertion expects the
        // engine to end on.
        String second = MediaUrlUtils.getPlayUrl(activity, SECOND);
        // The first episode is registered only under its rewritten address.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(MediaUrlUtils.getPlayUrl(activity, FIRST)), clip());
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(second), clip());
        // Jzvd's own changeUrl prepares the plain address first; the media thread may open it before the proxied one
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(SECOND), clip());
        final JZVideoPlayerStandardTV player = new JZVideoPlayerStandardTV(activity);
        activity.setContentView(player);
        Jzvd.setMediaInterface(new IjkPlayer());
        // Starting index 0 makes Bus 1 play first.
        player.setEpisodes(Arrays.asList(new EpisodeInfo("Bus 1", FIRST), new EpisodeInfo("Bus 2", SECOND)), 0);

        play(player);
        assertEquals("Bus 1", player.titleTextView.getText().toString());

        // 1100 ms of main-looper time runs past the 1000 ms clip, so the first episode completes.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1100));
        // Both the second title and the playing state must hold at once before the test goes on.
        idleUntil(() -> "Bus 2".equals(player.titleTextView.getText().toString())
                && player.currentState == Jzvd.CURRENT_STATE_PLAYING);
        // Although the plain SECOND address is also registered, the player must end on the
        // rewritten one.
        assertEquals(second, JZMediaManager.getCurrentUrl());
    }
}
