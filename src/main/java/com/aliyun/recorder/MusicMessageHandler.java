/*
 * Handles the message that loads background music. It stops the player, resolves the music path
 * and starts playback only when that path names an existing file, and it clears the loading flag
 * on every outcome.
 */
package com.aliyun.recorder;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;

import com.aliyun.struct.effect.EffectBean;

import java.io.File;

class MusicMessageHandler implements Handler.Callback {
    final Recorder recorder;

    MusicMessageHandler(Recorder recorder) {
        this.recorder = recorder;
    }

    @Override
    public boolean handleMessage(Message msg) {
        if(msg.what == 1){
            recorder.audioPlayer.stop();
            Bundle data = msg.getData();
            String path = data.getString("music");
            // The bundled duration is divided by 1000 before it is stored, so 5000 becomes 5.
            long duration = data.getLong("duration") / 1000;

            if(recorder.useMusic) {
                recorder.musicBean = new EffectBean();
                recorder.musicBean.setPath(path);
                recorder.musicBean.setStartTime(0);
                recorder.musicBean.setDuration(duration);
            } else {
                // Without useMusic the path of the previously stored music bean is used, so
                // musicBean must already be set at this point.
                path = recorder.musicBean.getPath();
            }

            if (TextUtils.isEmpty(path)) {
                Log.e("audio_player", "mv music or music path null");
                recorder.musicLoading = false;
                return false;
            }
            File bgmFile = new File(path);
            if (!bgmFile.exists()) {
                Log.e("audio_player", "mv music or music file not exits");
                recorder.musicLoading = false;
                return false;
            } else {
                recorder.playMusic();
                recorder.musicLoading = false;
            }
        }

        // Returning false lets the Handler's own handleMessage run as well.
        return false;
    }
}
