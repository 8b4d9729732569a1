package com.selsavia.android.yaya.ui.activity.guanqia;

import static com.selsavia.android.yaya.ui.Screens.get;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.media.AudioRecord;
import android.os.Looper;
import android.os.SystemClock;

import com.selsavia.android.yaya.backend.BackendStub;
import com.selsavia.android.yaya.domain.json.GsonHelper;
import com.selsavia.android.yaya.domain.method.TimeKeeper;
import com.selsavia.android.yaya.domain.model.Catalog;
import com.selsavia.android.yaya.domain.model.Exercise;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAudioRecord;
import org.robolectric.shadows.ShadowMediaPlayer;

import java.time.Duration;
import java.util.Map;
import java.util.WeakHashMap;
import java.util.function.BooleanSupplier;

/** Runs the course screens: the clock moving on while they wait, 1 s sounds, a microphone, a level's data. */
final class Lessons {

    private Lessons() {
    }

    /** Every sound plays for a second; the evaluator may record (it checks the microphone permission). */
    static void sounds() {
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(1000, 0));
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE,
                Manifest.permission.RECORD_AUDIO);
    }

    /** Each recording hears a voice for this many ms, then silence. */
    static void microphone(final int voiceMillis) {
        final Map<AudioRecord, ShadowAudioRecord.AudioRecordSource> recordings = new WeakHashMap<>();
        ShadowAudioRecord.setSourceProvider(record -> {
            synchronized (recordings) {
                return recordings.computeIfAbsent(record, r -> new ShadowAudioRecord.AudioRecordSource() {
                    private int sample;

                    @Override
                    public int readInShortArray(short[] data, int offset, int size, boolean blocking) {
                        for (int i = 0; i < size; i++, sample++) {
                            data[offset + i] = sample < voiceMillis * 16 ? (short) (8000 * Math.sin(sample / 5.0)) : 0;
                        }
                        return size;
                    }
                });
            }
        });
    }

    /** Runs the main looper, moving the clock on, until the screens get there (within two minutes of theirs). */
    static void waitUntil(BooleanSupplier condition) {
        long end = SystemClock.uptimeMillis() + 120000;
        while (!condition.getAsBoolean()) {
            if (SystemClock.uptimeMillis() > end) {
                fail("timed out");
            }
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
            Thread.yield();
        }
    }

    /** The screen the last one started, from the intent it built, kept running. */
    static <T extends Activity> ActivityController<T> opened(Class<T> type) {
        // as in Screens.next: the process's one learning timer, started again by this test's App
        TimeKeeper.getInstance().pause();
        Intent intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        if (intent == null || !type.getName().equals(intent.getComponent().getClassName())) {
            fail("expected " + type.getName() + " to start, got " + intent);
        }
        return Robolectric.buildActivity(type, intent).setup();
    }

    /** An exercise of a level as the stand-in serves it (to that user, if one is named). */
    static Exercise exercise(BackendStub stub, String levelId, String exerciseId, String... uid) throws Exception {
        String query = "apppass/passdetail?pid=" + levelId + (uid.length > 0 ? "&uid=" + uid[0] : "");
        Catalog level = GsonHelper.getInstance().fromJson(get(stub, query).toString(), Catalog.class);
        for (Exercise exercise : level.getExercises()) {
            if (exerciseId.equals(exercise.getId())) {
                return exercise;
            }
        }
        throw new AssertionError("no exercise " + exerciseId);
    }
}
