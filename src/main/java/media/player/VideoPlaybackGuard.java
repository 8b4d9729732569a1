package media.player;

import cn.jzvd.Jzvd;

/**
 * Stops video playback when a screen goes away, and hands the back key to a fullscreen or tiny
 * player first.
 */
public class VideoPlaybackGuard {

    public static void releaseAll() {
        Jzvd.releaseAllVideos();
    }

    /**
     * True when a fullscreen or tiny player consumed the back press.
     */
    public static boolean handleBackPress() {
        return Jzvd.backPress();
    }
}
