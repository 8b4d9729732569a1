package com.selsavia.android.yaya.ui.activity.newscene;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.media.AudioRecord;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.view.View;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAudioRecord;
import org.robolectric.shadows.ShadowChoreographer;
import org.robolectric.shadows.ShadowMediaPlayer;

import java.time.Duration;
import java.util.HashMap;
import java.util.Map;
import java.util.function.BooleanSupplier;

/** Runs the scene screens with the clock moving on: the rhyme cover turns for ever, so frames come only with time. */
final class Scenes {

    private Scenes() {
    }

    /** Every sound plays for a second; frames wait for the clock; the evaluator may record. */
    static void setUp() {
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(1000, 0));
        ShadowChoreographer.setPaused(true);
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE);
    }

    /** The n-th recording hears a voice for the n-th of these ms (the last one again after), then silence. */
    static void microphone(final int... voiceMillis) {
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

    static void waitUntil(BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 30000;
        do {
            if (System.currentTimeMillis() > end) {
                fail("timed out");
            }
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
            Thread.yield();
        } while (!condition.getAsBoolean());
    }

    /** The page the pager shows, once it has come to rest. */
    static View shown(final ViewPager pager) {
        final View[] page = new View[1];
        waitUntil(() -> {
            for (int i = 0; i < pager.getChildCount(); i++) {
                View child = pager.getChildAt(i);
                if (child.getLeft() == pager.getScrollX() && child.getWidth() > 0
                        && pager.getCurrentItem() * child.getWidth() == child.getLeft()) {
                    page[0] = child;
                }
            }
            StringBuilder b = new StringBuilder("DBG cur=" + pager.getCurrentItem() + " sx=" + pager.getScrollX() + " w=" + pager.getWidth());
            for (int i = 0; i < pager.getChildCount(); i++) {
                b.append(" [" + pager.getChildAt(i).getLeft() + "," + pager.getChildAt(i).getWidth() + "]");
            }
            System.out.println(b);
            return page[0] != null;
        });
        return page[0];
    }
}
