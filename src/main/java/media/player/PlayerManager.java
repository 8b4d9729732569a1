package media.player;

import cn.jzvd.Jzvd;

/**
 * The app's entry to the video player for screens: releases every player view and lets a
 * fullscreen or tiny player take the back key first.
 */
public class PlayerManager {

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
