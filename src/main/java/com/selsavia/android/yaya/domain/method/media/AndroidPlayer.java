/*
 * Adapts Android's MediaPlayer to the JZMediaInterface contract, playing a source supplied as an
 * AssetFileDescriptor. prepare() builds a fresh MediaPlayer, registers this object for every
 * playback callback and starts asynchronous preparation. Each callback is handed to the main
 * thread and reaches whichever view JzvdMgr reports as current when it runs. The mediaPlayer field
 * is the only per-instance state. Transport calls need prepare() to have run first, while release
 * and the position, duration and playing queries return quietly when it is null.
 */
package com.selsavia.android.yaya.domain.method.media;

import android.content.res.AssetFileDescriptor;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.view.Surface;

import cn.jzvd.JZDataSource;
import cn.jzvd.JZMediaInterface;
import cn.jzvd.JZMediaManager;
import cn.jzvd.JzvdMgr;

/**
 * 使用原生的MediaPlayer
 */

public class AndroidPlayer extends JZMediaInterface implements MediaPlayer.OnBufferingUpdateListener, MediaPlayer.OnCompletionListener,
        MediaPlayer.OnErrorListener, MediaPlayer.OnInfoListener, MediaPlayer.OnPreparedListener,
        MediaPlayer.OnSeekCompleteListener, MediaPlayer.OnVideoSizeChangedListener {

    /**
     * Null until prepare() runs. seekTo, setSurface, pause, setVolume, setSpeed and start
     * dereference it without a check, so calling them before prepare() throws
     * NullPointerException.
     */
    public MediaPlayer mediaPlayer;

    /**
     * Keeps the given source in the inherited field jzDataSource; prepare() later reads the file
     * descriptor from it.
     */
    public AndroidPlayer(JZDataSource dataSourceObjects) {
        jzDataSource = dataSourceObjects;

    }

    @Override
    public void prepare() {
        try {
            // A new player is built on every prepare(), and the field is replaced before the
            // listeners and the source are attached.
            mediaPlayer = new MediaPlayer();
            mediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
            mediaPlayer.setOnPreparedListener(this);
            mediaPlayer.setOnCompletionListener(this);
            mediaPlayer.setOnBufferingUpdateListener(this);
            mediaPlayer.setScreenOnWhilePlaying(true);
            mediaPlayer.setOnSeekCompleteListener(this);
            mediaPlayer.setOnErrorListener(this);
            mediaPlayer.setOnInfoListener(this);
            mediaPlayer.setOnVideoSizeChangedListener(this);
            // The cast requires getCurrentUrl() to return an AssetFileDescriptor. Any other object
            // throws ClassCastException, which the catch below turns into an error report.
            AssetFileDescriptor afd = (AssetFileDescriptor) jzDataSource.getCurrentUrl();
            // Passing the start offset and length makes the player read only the descriptor's
            // slice, such as one asset packed inside a larger file, rather than the whole file.
            mediaPlayer.setDataSource(afd.getFileDescriptor(), afd.getStartOffset(), afd.getLength());
            // Returns at once. Playback begins later in onPrepared(), so the view learns of
            // readiness only through the callbacks below.
            mediaPlayer.prepareAsync();
        } catch (Exception e) {
            e.printStackTrace();
            // Setup failures take the same path as player errors, so the current view receives
            // onError(MEDIA_ERROR_UNKNOWN, 0) on the main thread.
            onError(mediaPlayer, MediaPlayer.MEDIA_ERROR_UNKNOWN, 0);
        }

    }

    @Override
    public void seekTo(long time) {
        // The long is narrowed to int, so positions above Integer.MAX_VALUE milliseconds (about
        // 24.8 days) wrap around.
        mediaPlayer.seekTo((int) time);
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
        return mediaPlayer != null ? mediaPlayer.getCurrentPosition() : 0;
    }

    @Override
    public long getDuration() {
        return mediaPlayer != null ? mediaPlayer.getDuration() : 0;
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
        // Reads the current PlaybackParams and changes only the speed, so the other playback
        // settings carry over.
        mediaPlayer.setPlaybackParams(mediaPlayer.getPlaybackParams().setSpeed(speed));
    }


    @Override
    public void onBufferingUpdate(MediaPlayer mp, final int percent) {
        // Each callback is reposted through JZMediaManager.instance().mainThreadHandler, and
        // JzvdMgr.getCurrentJzvd() is checked when the Runnable runs, not when it is posted.
        JZMediaManager.instance().mainThreadHandler.post(new Runnable() {
            @Override
            public void run() {
                if (JzvdMgr.getCurrentJzvd() != null)
                    JzvdMgr.getCurrentJzvd().setBufferProgress(percent);
            }
        });
    }

    @Override
    public void onCompletion(MediaPlayer mp) {
        JZMediaManager.instance().mainThreadHandler.post(new Runnable() {
            @Override
            public void run() {
                if (JzvdMgr.getCurrentJzvd() != null)
                    JzvdMgr.getCurrentJzvd().onAutoCompletion();
            }
        });
    }

    @Override
    public boolean onError(MediaPlayer mp, final int what, final int extra) {
        JZMediaManager.instance().mainThreadHandler.post(new Runnable() {
            @Override
            public void run() {
                if (JzvdMgr.getCurrentJzvd() != null)
                    JzvdMgr.getCurrentJzvd().onError(what, extra);
            }
        });
        // Returning true marks the error as handled, so MediaPlayer does not also fire
        // onCompletion, and the view does not get onAutoCompletion after an error.
        return true;
    }

    @Override
    public boolean onInfo(MediaPlayer mp, final int what, final int extra) {
        JZMediaManager.instance().mainThreadHandler.post(new Runnable() {
            @Override
            public void run() {
                if (JzvdMgr.getCurrentJzvd() != null) {
                    // For video, readiness is signalled at the first rendered frame rather than at
                    // prepare time, so the view does not switch to playing before any picture
                    // exists.
                    if (what == MediaPlayer.MEDIA_INFO_VIDEO_RENDERING_START) {
                        JzvdMgr.getCurrentJzvd().onPrepared();
                    } else {
                        JzvdMgr.getCurrentJzvd().onInfo(what, extra);
                    }

                }
            }
        });
        return false;
    }

    @Override
    public void onPrepared(MediaPlayer mp) {
        // Playback starts as soon as preparation ends, with no wait for a start() call from the
        // view.
        mp.start();
        // Audio-only sources never report rendering start, so for them onPrepared is posted here.
        // Sources with a video track wait for onInfo instead.
        if (!hasVideoTrack(mp)) {
            JZMediaManager.instance().mainThreadHandler.post(new Runnable() {
                @Override
                public void run() {
                    if (JzvdMgr.getCurrentJzvd() != null)
                        JzvdMgr.getCurrentJzvd().onPrepared();
                }
            });
        }
    }

    /**
     * Scans the track list and returns true at the first video track. A source with no video track
     * returns false.
     */
    private static boolean hasVideoTrack(MediaPlayer mp) {
        for (MediaPlayer.TrackInfo info : mp.getTrackInfo()) {
            if (info.getTrackType() == MediaPlayer.TrackInfo.MEDIA_TRACK_TYPE_VIDEO) {
                return true;
            }
        }
        return false;
    }

    @Override
    public void onSeekComplete(MediaPlayer mp) {
        JZMediaManager.instance().mainThreadHandler.post(new Runnable() {
            @Override
            public void run() {
                if (JzvdMgr.getCurrentJzvd() != null)
                    JzvdMgr.getCurrentJzvd().onSeekComplete();
            }
        });
    }

    @Override
    public void onVideoSizeChanged(MediaPlayer mp, int width, int height) {
        // Width and height are stored in JZMediaManager on the callback thread before the
        // notification is posted, so the view reads the new size when onVideoSizeChanged runs.
        JZMediaManager.instance().currentVideoWidth = width;
        JZMediaManager.instance().currentVideoHeight = height;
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
