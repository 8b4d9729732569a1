package com.selsavia.android.yaya.ui.activity.newscene;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.media.AudioRecord;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.selsavia.android.yaya.domain.method.AnimationHelper;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAudioRecord;
import org.robolectric.shadows.ShadowChoreographer;
import org.robolectric.shadows.ShadowMediaPlayer;

import java.time.Duration;
import java.util.HashMap;
import java.util.Map;
import java.util.function.BooleanSupplier;

/** Runs the scene screens with the clock moving on: the rhyme cover turns for ever, so frames come only with time. */
public final class Scenes {

    private Scenes() {
    }

    /** Every sound plays for a second; frames wait for the clock; the evaluator may record. */
    public static void setUp() {
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(1000, 0));
        ShadowChoreographer.setPaused(true);
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE,
                Manifest.permission.RECORD_AUDIO);
    }

    /** Stops what the screens a test leaves open still run on this thread: the rhyme cover's turning, the microphone. */
    public static void tearDown() {
        AnimationHelper.stopRotation();
        ShadowAudioRecord.clearSource();
    }

    /** The n-th recording hears a voice for the n-th of these ms (the last one again after), then silence. */
    public static void microphone(final int... voiceMillis) {
        // the shadow asks for the source at every read: one per recording
        final Map<AudioRecord, ShadowAudioRecord.AudioRecordSource> sources = new HashMap<>();
        ShadowAudioRecord.setSourceProvider(record -> sources.computeIfAbsent(record, r -> new ShadowAudioRecord.AudioRecordSource() {
            private final int voice = voiceMillis[Math.min(sources.size(), voiceMillis.length - 1)];
            private int sample;

            @Override
            public int readInShortArray(short[] data, int offset, int size, boolean blocking) {
                for (int i = 0; i < size; i++, sample++) {
                    data[offset + i] = sample < voice * 16 ? (short) (8000 * Math.sin(sample / 5.0)) : 0;
                }
                return size;
            }
        }));
    }

    /** Moves the clock on until the condition holds, for a minute at most of both the clock and real time. */
    public static void waitUntil(BooleanSupplier condition) {
        long end = SystemClock.uptimeMillis() + 60000;
        long realEnd = System.currentTimeMillis() + 60000;
        do {
            if (SystemClock.uptimeMillis() > end && System.currentTimeMillis() > realEnd) {
                fail("timed out");
            }
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
            try {
                // the stand-in server and the evaluator answer from other threads
                Thread.sleep(1);
            } catch (InterruptedException e) {
                throw new IllegalStateException(e);
            }
        } while (!condition.getAsBoolean());
    }

    /** Taps the row the list shows at this position, once it is laid out. */
    public static void click(final RecyclerView list, final int position) {
        waitUntil(() -> list.findViewHolderForAdapterPosition(position) != null);
        list.findViewHolderForAdapterPosition(position).itemView.performClick();
    }

    /** The page the pager shows, once laid out and scrolled there (no frame is drawn here to move the scroll on). */
    public static View shown(final ViewPager pager) {
        final View[] page = new View[1];
        waitUntil(() -> {
            pager.computeScroll();
            for (int i = 0; i < pager.getChildCount(); i++) {
                View child = pager.getChildAt(i);
                if (child.getLeft() == pager.getScrollX() && child.getWidth() > 0) {
                    page[0] = child;
                }
            }
            return page[0] != null;
        });
        return page[0];
    }
}
