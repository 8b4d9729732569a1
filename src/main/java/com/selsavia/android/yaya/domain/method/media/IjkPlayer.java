/*
 * Adapts IjkMediaPlayer to the JZMediaInterface contract, playing a source given as a path or URL
 * string. prepare() creates a new player, sets its decoding and format options, registers this
 * object for all callbacks and prepares asynchronously. Callbacks are reposted to the main thread
 * and delivered to the view JzvdMgr reports as current when they run. The view is told it is
 * prepared either at the first rendered video frame or, for sources whose URL contains "mp3",
 * right after preparation. The mediaPlayer field is the shared state, and most calls assume
 * prepare() has already created it.
 */
package com.selsavia.android.yaya.domain.method.media;

import android.media.AudioManager;
import android.view.Surface;

import cn.jzvd.JZMediaInterface;
import cn.jzvd.JZMediaManager;
import cn.jzvd.JzvdMgr;

import java.io.IOException;

import tv.danmaku.ijk.media.player.IMediaPlayer;
import tv.danmaku.ijk.media.player.IjkMediaPlayer;
import tv.danmaku.ijk.media.player.IjkTimedText;

/**
 * 使用开源项目ijkPlayer
 */

public class IjkPlayer extends JZMediaInterface implements IMediaPlayer.OnBufferingUpdateListener, IMediaPlayer.OnCompletionListener,
        IMediaPlayer.OnErrorListener, IMediaPlayer.OnInfoListener, IMediaPlayer.OnPreparedListener,
        IMediaPlayer.OnSeekCompleteListener, IMediaPlayer.OnTimedTextListener, IMediaPlayer.OnVideoSizeChangedListener {


    /**
     * Null until prepare(). Only release() and isPlaying() check for null, so the other calls,
     * including getCurrentPosition and getDuration, throw NullPointerException if they run first.
     */
    IjkMediaPlayer mediaPlayer;

    @Override
    public void prepare() {
        mediaPlayer = new IjkMediaPlayer();
        // Options are set on the fresh player before the data source and prepareAsync, so they
        // apply to this playback session.
        mediaPlayer.setOption(IjkMediaPlayer.OPT_CATEGORY_PLAYER, "mediacodec", 1);//开启硬解码
        mediaPlayer.setOption(IjkMediaPlayer.OPT_CATEGORY_PLAYER, "mediacodec_mpeg4", 1);
        mediaPlayer.setOption(IjkMediaPlayer.OPT_CATEGORY_PLAYER, "framedrop", 1);
        // Auto-start is switched off here. onPrepared() calls start() itself and then decides
        // whether to signal readiness.
        mediaPlayer.setOption(IjkMediaPlayer.OPT_CATEGORY_PLAYER, "start-on-prepared", 0);
        mediaPlayer.setOption(IjkMediaPlayer.OPT_CATEGORY_FORMAT, "http-detect-range-support", 0);
        mediaPlayer.setOption(IjkMediaPlayer.OPT_CATEGORY_CODEC, "skip_loop_filter", 48);
        mediaPlayer.setOnPreparedListener(this);
        mediaPlayer.setOnVideoSizeChangedListener(this);
        mediaPlayer.setOnCompletionListener(this);
        mediaPlayer.setOnErrorListener(this);
        mediaPlayer.setOnInfoListener(this);
        mediaPlayer.setOnBufferingUpdateListener(this);
        mediaPlayer.setOnSeekCompleteListener(this);
        mediaPlayer.setOnTimedTextListener(this);
        try {
            // The source is passed as the string form of jzDataSource.getCurrentUrl(), so it must be a
            // path or URL.
            mediaPlayer.setDataSource(jzDataSource.getCurrentUrl().toString());
            mediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
            mediaPlayer.setScreenOnWhilePlaying(true);
            // Only IOException is caught, and it is only printed, so a failure here sends no
            // onError to the view.
            mediaPlayer.prepareAsync();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void seekTo(long time) {
        // The long position is passed through unchanged, with no int narrowing.
        mediaPlayer.seekTo(time);
    }

    @Override
    public void setSurface(Surface surface) {
        mediaPlayer.setSurface(surface);
    }

    @Override
    public void pause() {
        mediaPlayer.pause();
    }

    @Override
    public void release() {
        if (mediaPlayer != null) {
            mediaPlayer.release();
        }
    }

    @Override
    public long getCurrentPosition() {
        // No null guard, unlike isPlaying(), so this must not run before prepare().
        return mediaPlayer.getCurrentPosition();
    }

    @Override
    public long getDuration() {
        return mediaPlayer.getDuration();
    }

    @Override
    public boolean isPlaying() {
        return mediaPlayer != null && mediaPlayer.isPlaying();
    }

    @Override
    public void setVolume(float leftVolume, float rightVolume) {
        mediaPlayer.setVolume(leftVolume, rightVolume);
    }

    @Override
    public void setSpeed(float speed) {
        mediaPlayer.setSpeed(speed);
    }

    @Override
    public void onBufferingUpdate(IMediaPlayer mp, final int percent) {
        // Callbacks are reposted through JZMediaManager.instance().mainThreadHandler, and
        // JzvdMgr.getCurrentJzvd() is checked only when the Runnable runs.
        JZMediaManager.instance().mainThreadHandler.post(new Runnable() {
            @Override
            public void run() {
                if (JzvdMgr.getCurrentJzvd() != null)
                    JzvdMgr.getCurrentJzvd().setBufferProgress(percent);
            }
        });
    }

    @Override
    public void onCompletion(IMediaPlayer mp) {

        JZMediaManager.instance().mainThreadHandler.post(new Runnable() {
            @Override
            public void run() {
                if (JzvdMgr.getCurrentJzvd() != null)
                    JzvdMgr.getCurrentJzvd().onAutoCompletion();
            }
        });
    }

    @Override
    public boolean onError(IMediaPlayer mp, final int what, final int extra) {
        JZMediaManager.instance().mainThreadHandler.post(new Runnable() {
            @Override
            public void run() {
                if (JzvdMgr.getCurrentJzvd() != null)
                    JzvdMgr.getCurrentJzvd().onError(what, extra);
            }
        });
        return true;
    }

    @Override
    public boolean onInfo(IMediaPlayer mp, final int what, final int extra) {
        JZMediaManager.instance().mainThreadHandler.post(new Runnable() {
            @Override
            public void run() {
                if (JzvdMgr.getCurrentJzvd() != null) {
                    // Rendering start stands in for "prepared" for video sources, so the view
                    // switches to playing only once a frame is on screen.
                    if (what == IMediaPlayer.MEDIA_INFO_VIDEO_RENDERING_START) {
                        JzvdMgr.getCurrentJzvd().onPrepared();
                    } else {
                        JzvdMgr.getCurrentJzvd().onInfo(what, extra);
                    }

                }
            }
        });
        // Info events are always reported as not handled; rendering start goes to onPrepared(),
        // everything else to onInfo(what, extra).
        return false;
    }

    @Override
    public void onPrepared(IMediaPlayer mp) {
        // Starts through the field rather than the mp argument; both refer to the same player
        // created in prepare().
        mediaPlayer.start();
        // Audio is detected by a case-insensitive substring test on the URL. For example,
        // "…/Song.MP3" lowercases to contain "mp3" and readiness is posted now, while an ".aac"
        // URL does not match and waits for rendering start.
        if (jzDataSource.getCurrentUrl().toString().toLowerCase().contains("mp3")) {
            JZMediaManager.instance().mainThreadHandler.post(new Runnable() {
                @Override
                public void run() {
                    if (JzvdMgr.getCurrentJzvd() != null)
                        JzvdMgr.getCurrentJzvd().onPrepared();
                }
            });
        }
    }

    @Override
    public void onSeekComplete(IMediaPlayer mp) {
        JZMediaManager.instance().mainThreadHandler.post(new Runnable() {
            @Override
            public void run() {
                if (JzvdMgr.getCurrentJzvd() != null)
                    JzvdMgr.getCurrentJzvd().onSeekComplete();
            }
        });
    }

    /**
     * Timed text events are accepted and ignored.
     */
    @Override
    public void onTimedText(IMediaPlayer mp, IjkTimedText text) {
    }

    @Override
    public void onVideoSizeChanged(IMediaPlayer mp, int width, int height, int sar_num, int sar_den) {
        // The size is read back from the player rather than taken from the width and height
        // arguments. The sample aspect ratio arguments are not used.
        JZMediaManager.instance().currentVideoWidth = mp.getVideoWidth();
        JZMediaManager.instance().currentVideoHeight = mp.getVideoHeight();
        JZMediaManager.instance().mainThreadHandler.post(new Runnable() {
            @Override
            public void run() {
                if (JzvdMgr.getCurrentJzvd() != null)
                    JzvdMgr.getCurrentJzvd().onVideoSizeChanged();
            }
        });
    }

    @Override
    public void start() {
        mediaPlayer.start();
    }
}
