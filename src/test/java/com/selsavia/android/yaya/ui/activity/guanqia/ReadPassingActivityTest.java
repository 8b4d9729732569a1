/*
 * Runs the follow-reading screen for exercise e5 of level g1 against the backend stub. Sounds are
 * shortened to one second and the microphone feeds 9 s of voice, which scores three stars per
 * sentence. In the signed-in test a local OSS server receives the uploads, and the test waits
 * until the backend holds the exercise's recordings. It then checks the per-sentence scores, the
 * star bar, the two stored recordings, the two uploaded objects and the stored score. The second
 * test lets both sentences be scored while signed out, signs in afterwards, and expects the same
 * submission to follow.
 */
package com.selsavia.android.yaya.ui.activity.guanqia;

import static com.selsavia.android.yaya.ui.Screens.get;
import static com.selsavia.android.yaya.ui.Screens.signIn;
import static com.selsavia.android.yaya.ui.activity.guanqia.Lessons.exercise;
import static com.selsavia.android.yaya.ui.activity.guanqia.Lessons.microphone;
import static com.selsavia.android.yaya.ui.activity.guanqia.Lessons.opened;
import static com.selsavia.android.yaya.ui.activity.guanqia.Lessons.sounds;
import static com.selsavia.android.yaya.ui.activity.guanqia.Lessons.waitUntil;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.selsavia.android.yaya.backend.BackendStub;
import com.selsavia.android.yaya.domain.method.oss.OssManagerTest;
import com.selsavia.android.yaya.domain.model.Exercise;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAudioRecord;

import java.util.concurrent.locks.LockSupport;

import standin.OssServer;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = OssManagerTest.NumericOnlyInetAddresses.class)
public class ReadPassingActivityTest {

    @After
    public void tearDown() {
        // Removes the microphone source that microphone() installs, so it does not carry into
        // later tests.
        ShadowAudioRecord.clearSource();
    }

    @Test
    public void readingEverySentenceUploadsTheRecordingsAndSubmitsTheStars() throws Exception {
        final BackendStub stub = BackendStub.start();
        final String uid = signIn(stub, "13800000021");
        // The server is started before the try block so that the finally block can always stop it,
        // even when an assertion fails.
        OssServer oss = new OssServer();
        oss.start();
        try {
            sounds();
            // nine seconds of voice in a recording cut at ten: 90 points, three stars a sentence
            microphone(9000);
            // The exercise is fetched without a uid, exactly as the backend serves it, so the
            // screen gets the same sentences and follow-read data a user would.
            Exercise reading = exercise(stub, "g1", "e5");
            ReadPassingActivity.start(false, "g1", "Hello!", "e5", reading.getSentences(), reading.getFollowRead());
            final ReadPassingActivity screen = opened(ReadPassingActivity.class).get();
            // the sentences are played, a countdown starts the reading, each is read after the sample
            waitUntil(() -> !readingOf(stub, uid).isEmpty());

            // The array holds one score per sentence; with two sentences of 9 s voice, each gets
            // 3.
            assertArrayEquals(new int[]{3, 3}, screen.scores);
            assertEquals(3f, screen.starBar.getRating(), 0f);
            JsonObject recordings = JsonParser.parseString(readingOf(stub, uid)).getAsJsonObject();
            // There is one recording entry and one uploaded object for each of the two sentences.
            assertEquals(2, recordings.size());
            assertEquals(2, oss.getObjects().size());
            // the stars are kept with them: e5 is the fifth exercise of g1
            assertEquals(3, get(stub, "apppass/passdetail?pid=g1&uid=" + uid).getAsJsonArray("details").get(4)
                    .getAsJsonObject().get("score").getAsInt());
        } finally {
            // Stopped in the finally block so a failed run still releases the server.
            oss.stop();
        }
    }

    @Test
    public void aReadingDoneBeforeLoggingInIsSubmittedWithItsStars() throws Exception {
        final BackendStub stub = BackendStub.start();
        sounds();
        microphone(9000);
        Exercise reading = exercise(stub, "g1", "e5");
        ReadPassingActivity.start(false, "g1", "Hello!", "e5", reading.getSentences(), reading.getFollowRead());
        final ReadPassingActivity screen = opened(ReadPassingActivity.class).get();
        // logged out, the recordings are not uploaded; the login comes while the last score shows (the
        // recordings given a millisecond of real time per step)
        waitUntil(() -> {
            LockSupport.parkNanos(1000000);
            // A non-zero value in scores[1] means the second and last sentence has been scored.
            return screen.scores[1] != 0;
        });
        // The uid exists only after this sign-in, so the poll below starts only now.
        final String uid = signIn(stub, "13800000022");
        waitUntil(() -> !readingOf(stub, uid).isEmpty());

        // Index 4 of details is e5, the fifth exercise, and the stored score is the three stars
        // earned before sign-in.
        assertEquals(3, get(stub, "apppass/passdetail?pid=g1&uid=" + uid).getAsJsonArray("details").get(4)
                .getAsJsonObject().get("score").getAsInt());
    }

    /** The recordings the stand-in keeps for the reading exercise. */
    private static String readingOf(BackendStub stub, String uid) {
        // Checked exceptions from exercise() are wrapped so this method can be called inside
        // waitUntil lambdas.
        try {
            return exercise(stub, "g1", "e5", uid).getFollowRead();
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }
}
