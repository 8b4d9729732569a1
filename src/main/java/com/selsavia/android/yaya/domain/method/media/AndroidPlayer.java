package com.selsavia.android.yaya.domain.method.media;

import android.content.res.AssetFileDescriptor;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.view.Surface;

import cn.a.a_2;
import cn.a.b_2;
import cn.a.c_2;
import cn.a.i;

/**
 * 使用原生的MediaPlayer
 */

public class AndroidPlayer extends b_2 implements MediaPlayer.OnBufferingUpdateListener, MediaPlayer.OnCompletionListener,
        MediaPlayer.OnErrorListener, MediaPlayer.OnInfoListener, MediaPlayer.OnPreparedListener,
        MediaPlayer.OnSeekCompleteListener, MediaPlayer.OnVideoSizeChangedListener {

    public MediaPlayer mediaPlayer;

    /**
     * Keeps the given source in the inherited field a; a() later reads the file descriptor from
     * it.
     */
    public AndroidPlayer(a_2 dataSourceObjects) {
        a = dataSourceObjects;

    }

    @Override
    public void a() {
        try {
            mediaPlayer = new MediaPlayer();
            mediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
            // Listeners are attached before prepareAsync so no early callback is lost.
            mediaPlayer.setOnPreparedListener(this);
            mediaPlayer.setOnCompletionListener(this);
            mediaPlayer.setOnBufferingUpdateListener(this);
            mediaPlayer.setScreenOnWhilePlaying(true);
            mediaPlayer.setOnSeekCompleteListener(this);
            mediaPlayer.setOnErrorListener(this);
            mediaPlayer.setOnInfoListener(this);
            mediaPlayer.setOnVideoSizeChangedListener(this);
            AssetFileDescriptor afd = (AssetFileDescriptor) a.a();
            // Offset and length are passed because an AssetFileDescriptor can point at a slice of
            // a larger file; the bare descriptor alone would read from the file start.
            mediaPlayer.setDataSource(afd.getFileDescriptor(), afd.getStartOffset(), afd.getLength());
            mediaPlayer.prepareAsync();
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    @Override
    public void a(long time) {
        mediaPlayer.seekTo((int) time);
    }

    @Override
    public void a(Surface surface) {
        mediaPlayer.setSurface(surface);
    }

    @Override
    public void b() {
        mediaPlayer.pause();
    }

    @Override
    public void c() {
        if (mediaPlayer != null) {
            mediaPlayer.release();
        }
    }

    @Override
    public long d() {
        return mediaPlayer != null ? mediaPlayer.getCurrentPosition() : 0;
    }

    @Override
    public long e() {
        return mediaPlayer != null ? mediaPlayer.getDuration() : 0;
    }


    @Override
    public void onBufferingUpdate(MediaPlayer mp, final int percent) {
        // Each callback is reposted through c_2.a().k, and i.c() is checked when the Runnable
        // runs, not when it is posted.
        c_2.a().k.post(new Runnable() {
            @Override
            public void run() {
                if (i.c() != null)
                    i.c().setBufferProgress(percent);
            }
        });
    }

    @Override
    public void onCompletion(MediaPlayer mp) {
        c_2.a().k.post(new Runnable() {
            @Override
            public void run() {
                if (i.c() != null)
                    i.c().m();
            }
        });
    }

    @Override
    public boolean onError(MediaPlayer mp, final int what, final int extra) {
        c_2.a().k.post(new Runnable() {
            @Override
            public void run() {
                if (i.c() != null)
                    i.c().b(what, extra);
            }
        });
        // Returning true marks the error as handled, so MediaPlayer does not also call
        // onCompletion.
        return true;
    }

    @Override
    public boolean onInfo(MediaPlayer mp, final int what, final int extra) {
        c_2.a().k.post(new Runnable() {
            @Override
            public void run() {
                if (i.c() != null) {
                    if (what == MediaPlayer.MEDIA_INFO_VIDEO_RENDERING_START) {
                        i.c().e();
                    } else {
                        i.c().a(what, extra);
                    }

                }
            }
        });
        return false;
    }

    @Override
    public void onPrepared(MediaPlayer mp) {
        mp.start();
        if (a.a().toString().toLowerCase().contains("mp4")) {
            c_2.a().k.post(new Runnable() {
                @Override
                public void run() {
                    if (i.c() != null)
                        i.c().e();
                }
            });
        }
    }

    @Override
    public void onSeekComplete(MediaPlayer mp) {
        c_2.a().k.post(new Runnable() {
            @Override
            public void run() {
                if (i.c() != null)
                    i.c().C();
            }
        });
    }

    @Override
    public void onVideoSizeChanged(MediaPlayer mp, int width, int height) {
        c_2.a().g = width;
        c_2.a().h = height;
        c_2.a().k.post(new Runnable() {
            @Override
            public void run() {
                if (i.c() != null)
                    i.c().t();
            }
        });
    }

    @Override
    public void start() {
        mediaPlayer.start();
    }
}
