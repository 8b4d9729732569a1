/*
 * Checks that VideoPlayerTV, set up with a playlist of two scene videos, plays the first and then
 * moves on to the second by itself. On the move, the title and the selected entry of its list
 * adapter change as well. Here the plain addresses are registered with ShadowMediaPlayer, and the
 * player is expected to end on SECOND itself.
 */
package com.selsavia.android.yaya.ui.view.videoPlay;

import static com.selsavia.android.yaya.ui.view.videoPlay.Players.clip;
import static com.selsavia.android.yaya.ui.view.videoPlay.Players.idleUntil;
import static com.selsavia.android.yaya.ui.view.videoPlay.Players.play;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;

import com.google.gson.Gson;
import com.selsavia.android.yaya.domain.evaluate.VideoItem;
import com.selsavia.android.yaya.domain.method.media.IjkPlayer;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import java.time.Duration;
import java.util.Arrays;
import java.util.List;

import cn.jzvd.JZMediaManager;
import cn.jzvd.Jzvd;

@RunWith(RobolectricTestRunner.class)
public class VideoPlayerTVTest {
    private static final String FIRST = "http://127.0.0.1/video/scene1.mp4";
    private static final String SECOND = "http://127.0.0.1/video/scene2.mp4";

    @After
    public void tearDown() {
        // Releases all players after each test, so the next test starts without one playing.
        Jzvd.releaseAllVideos();
    }

    private static VideoItem video(String title, String url) {
        // Builds a VideoItem from JSON through Gson, with only title and url set. Both strings are
        // pasted into the JSON unescaped, so a quote or backslash in either would break the parse.
        return new Gson().fromJson("{\"title\":\"" + title + "\",\"url\":\"" + url + "\"}", VideoItem.class);
    }

    @Test
    public void sceneVideosPlayOneAfterAnother() {
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(FIRST), clip());
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(SECOND), clip());
        Activity activity = Players.host();
        final VideoPlayerTV player = new VideoPlayerTV(activity);
        activity.setContentView(player);
        Jzvd.setMediaInterface(new IjkPlayer());
        List<VideoItem> videos = Arrays.asList(video("Hello", FIRST), video("Goodbye", SECOND));
        // The playlist starts at index 0, so Hello plays first.
        player.setUpPlaylist(videos, 0, Jzvd.SCREEN_WINDOW_LIST, true);

        play(player);
        assertEquals("Hello", player.titleTextView.getText().toString());

        // 1100 ms of looper time outlasts the 1000 ms first clip, which triggers the move to the
        // next scene.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1100));
        // Waits for the adapter to select index 1 and for the player to be playing, both at once.
        idleUntil(() -> player.getLibAdapter().getSelectedIndex() == 1
                && player.currentState == Jzvd.CURRENT_STATE_PLAYING);
        assertEquals("Goodbye", player.titleTextView.getText().toString());
        assertEquals(SECOND, JZMediaManager.getCurrentUrl());
    }
}
