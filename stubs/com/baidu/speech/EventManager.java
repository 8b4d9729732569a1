// Stand-in for Baidu speech's recognizer (cloud recognition not available): on "asr.start" it records the
// microphone, reports the start and end of the voice it hears, and finishes without recognized words, with
// the SDK's "no match" error (7) when voice was heard and "no speech" (3) when none was; "asr.stop" and
// "asr.cancel" end the recording.
package com.baidu.speech;

import android.media.AudioFormat;
import android.media.AudioRecord;
import android.media.MediaRecorder;
import android.os.Handler;
import android.os.Looper;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class EventManager {
    private static final int RATE = 16000;
    private static final int FRAME = RATE / 50;
    private final List<EventListener> listeners = new CopyOnWriteArrayList<>();
    private final Handler main = new Handler(Looper.getMainLooper());
    private volatile boolean running;

    public void registerListener(EventListener listener) {
        listeners.add(listener);
    }

    /**
     * The params argument, which carries the SDK's recognition options, is ignored here, so
     * settings such as voice-end timeouts have no effect. A second "asr.start" while recording is
     * dropped.
     */
    public void send(String name, String params, byte[] data, int offset, int length) {
        if ("asr.start".equals(name) && !running) {
            running = true;
            new Thread(new Runnable() {
                @Override
                public void run() {
                    recognize();
                }
            }, "asr").start();
        } else if ("asr.stop".equals(name) || "asr.cancel".equals(name)) {
            running = false;
        }
    }

    private void recognize() {
        AudioRecord recorder = new AudioRecord(MediaRecorder.AudioSource.MIC, RATE, AudioFormat.CHANNEL_IN_MONO,
                AudioFormat.ENCODING_PCM_16BIT, Math.max(AudioRecord.getMinBufferSize(RATE, AudioFormat.CHANNEL_IN_MONO,
                AudioFormat.ENCODING_PCM_16BIT), FRAME * 2));
        short[] frame = new short[FRAME];
        int frames = 0, lastVoice = -1;
        recorder.startRecording();
        emit("asr.ready", "{}");
        while (running && recorder.read(frame, 0, FRAME) == FRAME && frames++ < 3000) {
            long sum = 0;
            for (short s : frame) {
                sum += s * s;
            }
            if (Math.sqrt(sum / (double) FRAME) > 500) {
                if (lastVoice < 0) {
                    emit("asr.begin", "{}");
                }
                lastVoice = frames;
            }
            if (lastVoice < 0 ? frames >= 250 : frames - lastVoice >= 40) {
                break;
            }
        }
        recorder.stop();
        recorder.release();
        running = false;
        if (lastVoice >= 0) {
            emit("asr.end", "{}");
        }
        emit("asr.finish", lastVoice < 0 ? "{\"error\":3,\"sub_error\":3101,\"desc\":\"Speech not detected\"}"
                : "{\"error\":7,\"sub_error\":7001,\"desc\":\"No recognition result match\"}");
        emit("asr.exit", "{}");
    }

    private void emit(final String name, final String params) {
        main.post(new Runnable() {
            @Override
            public void run() {
                for (EventListener listener : listeners) {
                    listener.onEvent(name, params, null, 0, 0);
                }
            }
        });
    }
}
