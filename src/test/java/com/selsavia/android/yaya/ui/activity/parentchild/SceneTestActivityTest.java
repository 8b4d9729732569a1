/*
 * Checks that the scene test screen stays open when its mode is switched twice before any question
 * has loaded. The screen starts on an unknown scene id against the stub, with one-second sounds.
 * The test taps the mode button twice, lets a second of clock pass, and then checks the mode text
 * and that the screen is not finishing.
 */
package com.selsavia.android.yaya.ui.activity.parentchild;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.widget.TextView;

import com.selsavia.android.yaya.R;
import com.selsavia.android.yaya.backend.BackendStub;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowMediaPlayer;

import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
public class SceneTestActivityTest {

    @Test
    public void switchingToReadingAndBackBeforeAnyQuestionHasComeKeepsTheScreenOpen() {
        BackendStub.start();
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(1000, 0));
        // An unknown scene id, so the stub has no questions to send.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), SceneTestActivity.class)
                .putExtra("sid", "no-such-scene").putExtra("oldScore", 0).putExtra("type", 1);
        SceneTestActivity test = Robolectric.buildActivity(SceneTestActivity.class, intent).setup().get();

        TextView mode = (TextView) test.findViewById(R.id.id_activity_test_mode);
        mode.performClick();
        // The second tap switches back before any question has come.
        mode.performClick();
        // One second of clock lets any delayed work from the switches run, including any tied to
        // the one-second sounds.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));

        assertEquals("阅读模式", mode.getText().toString());
        assertFalse(test.isFinishing());
    }
}
