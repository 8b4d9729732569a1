/*
 * Checks the study statistics screen of a user with nothing learned. Once its root layout shows,
 * the summary must read zero days and zero minutes, and each AbsoluteSizeSpan in it must cover
 * just one "0", the figures drawn large.
 */
package com.selsavia.android.yaya.ui.activity.mine;

import static com.selsavia.android.yaya.ui.Screens.idleUntil;
import static org.junit.Assert.assertEquals;

import android.text.Spanned;
import android.text.style.AbsoluteSizeSpan;
import android.view.View;

import com.selsavia.android.yaya.backend.BackendStub;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class StudyRecordActivity2Test {

    @After
    public void close() {
        MineScreens.closeAll();
    }

    @Test
    public void theStatisticsShowTheDaysAndMinutesLearnedInLargeFigures() throws Exception {
        MineScreens.signIn(BackendStub.start(), "13800000521");
        // nothing in the app starts it: its own start method
        StudyRecordActivity2.start(false);
        final StudyRecordActivity2 screen = MineScreens.open(StudyRecordActivity2.class);
        // The root layout stays hidden until the statistics have loaded.
        idleUntil(() -> screen.rootLayout.getVisibility() == View.VISIBLE);
        Spanned time = (Spanned) screen.timeText.getText();
        assertEquals("你已经学习0天，共计0分钟", time.toString());
        // the days and the minutes in large figures
        for (AbsoluteSizeSpan figure : time.getSpans(0, time.length(), AbsoluteSizeSpan.class)) {
            assertEquals("0", time.subSequence(time.getSpanStart(figure), time.getSpanEnd(figure)).toString());
        }
    }
}
