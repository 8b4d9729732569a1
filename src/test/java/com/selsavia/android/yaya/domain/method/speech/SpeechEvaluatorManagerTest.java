/*
 * Feeds a synthetic microphone signal to SpeechEvaluatorManager through Robolectric's
 * ShadowAudioRecord and checks what comes back through its RecognitionCallback. Each test sets the
 * audio source first. start then grants the permissions, builds an activity, initialises the
 * manager, runs it on a text and polls the main looper until a result or an error code has been
 * stored. The shared outcome slot holds either a ReadChapter or an Integer error code, which is
 * why it is typed Object.
 */
package com.selsavia.android.yaya.domain.method.speech;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.os.Looper;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAudioRecord;

import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class SpeechEvaluatorManagerTest {
    /**
     * Both callback paths write this slot, and JUnit creates a new instance for each test, so
     * every test begins with null.
     */
    private final Object[] outcome = new Object[1];

    @After
    public void tearDown() {
        // The audio source is static shadow state, so it is cleared here to keep one test's
        // microphone from reaching the next.
        ShadowAudioRecord.clearSource();
    }

    @Test
    public void scoresTheGivenTextFromTheRecordedVoice() throws Exception {
        // half a second of voice, then silence until the end of speech is detected
        microphone(8000);
        start("Hello (big) world");
        // This cast holds only if onResult ran; an error code in the slot would make it throw
        // ClassCastException.
        List<ReadWord> words = ((ReadChapter) outcome[0]).getSentence().getWords();
        assertEquals(3, words.size());
        assertEquals("hello", words.get(0).getContent());
        assertEquals("world", words.get(2).getContent());
        assertTrue(Double.valueOf(words.get(0).getTotalScore()) > 3);
        assertEquals(0, Double.valueOf(words.get(2).getTotalScore()), 0);
    }

    @Test
    public void silenceReportsNoSpeechToTheCaller() throws Exception {
        microphone(0);
        start("Hello world");
        // With every sample at zero, the evaluator is expected to report error code 10118 through
        // onEvaluatorError, and that code is autoboxed into the slot.
        assertEquals(10118, outcome[0]);
    }

    /**
     * The anonymous source keeps its own sample counter across reads, so the tone carries on
     * across buffer boundaries and silence begins after exactly voicedSamples samples in total,
     * whatever the read size.
     */
    private void microphone(final int voicedSamples) {
        ShadowAudioRecord.setSource(new ShadowAudioRecord.AudioRecordSource() {
            private int sample;

            @Override
            public int readInShortArray(short[] data, int offset, int size, boolean blocking) {
                for (int i = 0; i < size; i++, sample++) {
                    // This is a sine of amplitude 8000 whose phase moves 0.2 radians per sample;
                    // for example, sample 10 gives (short) (8000 * sin 2), which is about 7274.
                    data[offset + i] = sample < voicedSamples ? (short) (8000 * Math.sin(sample / 5.0)) : 0;
                }
                // Every requested sample is reported as filled.
                return size;
            }
        });
    }

    private void start(String text) throws InterruptedException {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE,
                Manifest.permission.RECORD_AUDIO);
        Activity activity = Robolectric.setupActivity(Activity.class);
        SpeechEvaluatorManager.init(activity);
        SpeechEvaluatorManager manager = SpeechEvaluatorManager.getInstance();
        manager.ensureEvaluator(activity);
        manager.setCallback(new SpeechEvaluatorManager.RecognitionCallback() {
            @Override
            public void onResult(ReadChapter chapter, String content) {
                outcome[0] = chapter;
            }

            @Override
            public void onEvaluatorError(int errCode) {
                outcome[0] = errCode;
            }

            @Override
            public void onSpeechEnd() {
            }
        });
        manager.start(activity, text, "read_sentence");
        // The test polls for at most about ten seconds (200 rounds of 50 ms) and idles the main
        // looper each round so that callbacks posted there can run.
        for (int i = 0; i < 200 && outcome[0] == null; i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
        }
    }
}
