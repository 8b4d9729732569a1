/*
 * Signs a user in, opens the sign-in calendar and waits for its data. Signing today must mark
 * today's cell, disable the button with its done text, and head the calendar with the month and
 * year in upper-case English.
 */
package com.selsavia.android.yaya.ui.activity.mine;

import static com.selsavia.android.yaya.ui.Screens.idleUntil;
import static com.selsavia.android.yaya.ui.Screens.next;
import static com.selsavia.android.yaya.ui.Screens.signIn;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.widget.TextView;

import com.selsavia.android.yaya.R;
import com.selsavia.android.yaya.backend.BackendStub;
import com.selsavia.android.yaya.domain.model2.CalendarDay;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Locale;

@RunWith(RobolectricTestRunner.class)
public class SignCalendarActivityTest {

    @Test
    public void signingInTodayMarksTheDayAndDisablesTheButton() throws Exception {
        signIn(BackendStub.start(), "13800000101");
        SignCalendarActivity.start(false);
        final SignCalendarActivity activity = next(SignCalendarActivity.class);
        final TextView sign = (TextView) activity.findViewById(R.id.id_activity_sign_sign);
        // signInfo is set once the screen's data has loaded; before that the button state means
        // nothing.
        idleUntil(() -> activity.signInfo != null);
        assertTrue(sign.isEnabled());
        // One Calendar is used for both lookups, so the same day is checked before and after
        // signing.
        Calendar now = Calendar.getInstance();
        assertFalse(today(activity, now).isMarked());

        sign.performClick();
        idleUntil(() -> !sign.isEnabled());
        assertEquals("签到成功", sign.getText().toString());
        assertTrue(today(activity, now).isMarked());
        // The heading is the three-letter English month and the year, upper-cased, for the current
        // month.
        assertEquals(new SimpleDateFormat("MMM yyyy", Locale.US).format(now.getTime()).toUpperCase(Locale.US),
                ((TextView) activity.findViewById(R.id.id_activity_sign_calendar_date_tv)).getText().toString());
    }

    /**
     * Only current-month cells are considered, because the grid can also show days of the
     * neighbouring months with the same number; the day is compared as text.
     */
    private static CalendarDay today(SignCalendarActivity activity, Calendar now) {
        for (CalendarDay day : activity.days) {
            if (day.isCurrentMonth() && day.getText().equals(String.valueOf(now.get(Calendar.DAY_OF_MONTH)))) {
                return day;
            }
        }
        throw new AssertionError("today is not in the calendar");
    }
}
