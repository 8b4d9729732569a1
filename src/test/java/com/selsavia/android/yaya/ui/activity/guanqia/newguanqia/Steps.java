package com.selsavia.android.yaya.ui.activity.guanqia.newguanqia;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;

import org.ixrotor.android.kit.ps.cling.ClingUpnpService;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAudioRecord;
import org.robolectric.shadows.ShadowChoreographer;
import org.robolectric.shadows.ShadowMediaPlayer;

import java.time.Duration;
import java.util.function.BooleanSupplier;

/** Runs the 3-5 lessons: the clock moving on while they wait, 1 s sounds, a voice at the microphone. */
final class Steps {

    private Steps() {
    }

    /**
     * Every sound and clip plays for a third of a second; the user has let the lessons store files and record.
     * Frames come one per vsync as on a device, so a looping animation leaves the clock to move on.
     */
    static void sounds() {
        ShadowChoreographer.setPaused(true);
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(300, 0));
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE,
                Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.RECORD_AUDIO);
    }

    /** The casting service the video lessons bind to, with no TV around. */
    static void castService() {
        Application app = RuntimeEnvironment.getApplication();
        ClingUpnpService service = Robolectric.setupService(ClingUpnpService.class);
        shadowOf(app).setComponentNameAndServiceForBindServiceForIntent(new Intent(app, ClingUpnpService.class),
                new ComponentName(app, ClingUpnpService.class), service.onBind(null));
    }

    /** Each recording hears half a second of voice, then silence. */
    static void voice() {
        ShadowAudioRecord.setSourceProvider(record -> new ShadowAudioRecord.AudioRecordSource() {
            private int sample;

            @Override
            public int readInShortArray(short[] data, int offset, int size, boolean blocking) {
                for (int i = 0; i < size; i++, sample++) {
                    data[offset + i] = sample < 8000 ? (short) (8000 * Math.sin(sample / 5.0)) : 0;
                }
                return size;
            }
        });
    }

    /**
     * Runs the main looper, moving the clock on, until the screens get there. While the speech
     * recogniser hears the microphone (on its own thread, in real time) the clock waits for it.
     * Each step also gives a millisecond of real time to the players' own threads.
     */
    static void waitUntil(BooleanSupplier condition) throws InterruptedException {
        for (int steps = 0, waits = 0; !condition.getAsBoolean(); ) {
            if (listening()) {
                if (++waits == 30000) {
                    fail("the recogniser never ended");
                }
                Thread.sleep(1);
                shadowOf(Looper.getMainLooper()).idle();
                continue;
            }
            if (++steps == 3000) {
                fail("timed out");
            }
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
            Thread.sleep(1);
        }
    }

    private static boolean listening() {
        Thread[] threads = new Thread[Thread.activeCount() + 8];
        for (int i = Thread.enumerate(threads) - 1; i >= 0; i--) {
            if ("SpeechEvaluator".equals(threads[i].getName())) {
                return true;
            }
        }
        return false;
    }

    /** The screen the last one started, from the intent it built, kept running. */
    static <T extends Activity> ActivityController<T> opened(Class<T> type) {
        Intent intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        if (intent == null || intent.getComponent() == null || !type.getName().equals(intent.getComponent().getClassName())) {
            fail("expected " + type.getName() + " to start, got " + intent);
        }
        return Robolectric.buildActivity(type, intent).setup().visible();
    }

    /** A class's lesson list as the program shows it, loaded from the stand-in. */
    static GuanqiaParentBabySelecActivity lessonsOf(String classId) throws InterruptedException {
        GuanqiaParentBabySelecActivity.start(false, classId);
        final GuanqiaParentBabySelecActivity lessons = opened(GuanqiaParentBabySelecActivity.class).get();
        waitUntil(() -> lessons.items.size() > 0 && row(lessons, lessons.items.size() - 1) != null);
        return lessons;
    }

    static RecyclerView.ViewHolder row(GuanqiaParentBabySelecActivity lessons, int position) {
        return lessons.recyclerView.findViewHolderForAdapterPosition(position);
    }
}
