package com.selsavia.android.yaya.ui.view.videoPlay;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.graphics.SurfaceTexture;
import android.media.MediaPlayer;
import android.os.Looper;

import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowMediaPlayer;

import java.time.Duration;
import java.util.function.BooleanSupplier;

import cn.jzvd.JZMediaManager;
import cn.jzvd.Jzvd;

/** Runs the app's player views under Robolectric: a fresh player engine, 1 s clips, the display's surface. */
final class Players {

    private Players() {
    }

    /** An activity to hold a player, with JiaoZi's engine made anew for this test. */
    static Activity host() {
        JZMediaManager.jzMediaManager = null;
        return Robolectric.buildActivity(Activity.class).setup().get();
    }

    /** A 1 s clip whose first frame shows 1 ms in, as a device reports it. */
    static ShadowMediaPlayer.MediaInfo clip() {
        ShadowMediaPlayer.MediaInfo info = new ShadowMediaPlayer.MediaInfo(1000, 0);
        info.scheduleInfoAtOffset(1, MediaPlayer.MEDIA_INFO_VIDEO_RENDERING_START, 0);
        return info;
    }

    /** Runs the main looper until the player, answering from its own thread, gets there. */
    static void idleUntil(BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 30000;
        while (!condition.getAsBoolean()) {
            if (System.currentTimeMillis() > end) {
                fail("timed out");
            }
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1));
            try {
                Thread.sleep(2);
            } catch (InterruptedException e) {
                throw new IllegalStateException(e);
            }
        }
    }

    /** Starts the player as the screens do, with the display's surface arriving. */
    static void play(final Jzvd player) {
        player.startVideo();
        surfaceArrives();
        idleUntil(() -> player.currentState == Jzvd.CURRENT_STATE_PLAYING);
    }

    /** The display hands the surface to the player's texture view. */
    static void surfaceArrives() {
        JZMediaManager.instance().onSurfaceTextureAvailable(new SurfaceTexture(0), 320, 180);
    }

    static void playToTheEnd(final Jzvd player) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1100));
        idleUntil(() -> player.currentState == Jzvd.CURRENT_STATE_AUTO_COMPLETE);
    }
}
