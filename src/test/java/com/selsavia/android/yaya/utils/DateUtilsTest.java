package com.selsavia.android.yaya.utils;

import static org.junit.Assert.assertEquals;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * The sign-in calendar lays out a month from these two numbers, with months counted 1 to 12.
 */
@RunWith(RobolectricTestRunner.class)
public class DateUtilsTest {

    @Test
    public void monthsCountFromOneForLengthAndWeekday() {
        assertEquals(29, DateUtils.getMaxDayOfMonth(2024, 2));
        assertEquals(31, DateUtils.getMaxDayOfMonth(2023, 12));
        // 1 September 2024 was a Sunday, the calendar's first column; 30 September a Monday.
        assertEquals(1, DateUtils.getDayOfWeek(2024, 9, 1));
        assertEquals(2, DateUtils.getDayOfWeek(2024, 9, 30));
    }
}
