/*
 * Checks that feedback made only of spaces is refused with a toast while the screen stays open,
 * and that real text is sent to BackendStub and closes the screen with a thanks toast. The screen
 * is reached as row 2 of the Mine tab's settings list.
 */
package com.selsavia.android.yaya.ui.activity.mine;

import static com.selsavia.android.yaya.ui.Screens.idleUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.widget.TextView;

import com.selsavia.android.yaya.R;
import com.selsavia.android.yaya.backend.BackendStub;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class FeedBackActivityTest {

    @After
    public void close() {
        MineScreens.closeAll();
    }

    @Test
    public void blankFeedbackStaysAndTextIsSentAndClosesTheScreen() throws Exception {
        FeedBackActivity screen = MineScreens.setting(
                MineScreens.mineTab(BackendStub.start(), "13800001502"), 2, FeedBackActivity.class);
        TextView text = screen.findViewById(R.id.id_activity_feedback_et);
        // Two spaces rather than an empty string, so the screen must trim before treating the text
        // as blank.
        text.setText("  ");
        screen.findViewById(R.id.id_activity_feedback_submit_btn).performClick();
        assertEquals("还没填写意见哦~", ShadowToast.getTextOfLatestToast());
        assertFalse(screen.isFinishing());

        text.setText("希望多一些儿歌");
        screen.findViewById(R.id.id_activity_feedback_submit_btn).performClick();
        // Sending is asynchronous; the thanks toast is read only after the screen begins
        // finishing, when it is the latest one.
        idleUntil(screen::isFinishing);
        assertEquals("感谢您的宝贵意见！", ShadowToast.getTextOfLatestToast());
    }
}
