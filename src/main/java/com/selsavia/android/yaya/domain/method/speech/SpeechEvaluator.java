package com.selsavia.android.yaya.domain.method.speech;

import android.os.Handler;

import com.selsavia.android.yaya.utils.FileStorage;
import com.selsavia.android.yaya.utils.Logger;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;

/**
 * Collects the audio of one recording (16 kHz mono 16-bit PCM, as the recognizer streams it).
 * stop saves what was fed as a WAV file named by the key and posts its path to the handler as
 * message 999 (path in obj); nothing is saved or posted when no audio came.
 */
public class SpeechEvaluator {
    private static final int RATE = 16000;
    private ByteArrayOutputStream audio;
    private String key;
    private Handler handler;

    public void start(String key, Handler handler) {
        this.key = key;
        this.handler = handler;
        audio = new ByteArrayOutputStream();
    }

    public void feed(byte[] data) {
        if (audio != null && data != null) {
            audio.write(data, 0, data.length);
        }
    }

    public void stop() {
        if (audio == null) {
            return;
        }
        byte[] pcm = audio.toByteArray();
        audio = null;
        if (pcm.length == 0) {
            return;
        }
        File file = new File(FileStorage.ensureDir("Speech"), key + ".wav");
        ByteBuffer header = ByteBuffer.allocate(44).order(ByteOrder.LITTLE_ENDIAN);
        header.put("RIFF".getBytes()).putInt(36 + pcm.length).put("WAVEfmt ".getBytes()).putInt(16)
                .putShort((short) 1).putShort((short) 1).putInt(RATE).putInt(RATE * 2)
                .putShort((short) 2).putShort((short) 16).put("data".getBytes()).putInt(pcm.length);
        try (FileOutputStream out = new FileOutputStream(file)) {
            out.write(header.array());
            out.write(pcm);
        } catch (IOException e) {
            Logger.logException(e);
            return;
        }
        handler.sendMessage(handler.obtainMessage(999, file.getAbsolutePath()));
    }
}
