package com.selsavia.android.yaya.utils;

import android.text.TextUtils;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

/**
 * Date and time formatting, and the tap throttle {@link #allowCall()}.
 */
public class DateUtils {

    public static final String FORMAT_DOT_MONTH = "yyyy.MM";
    public static final String FORMAT_DOT_DATE = "yyyy.MM.dd";
    public static final String FORMAT_MINUTE_SECOND = "mm:ss";
    public static final String TIME_PATTERN = "HH:mm";
    private static final String FORMAT_DATE_TIME = "yyyy-MM-dd HH:mm:ss";
    private static final String FORMAT_DATE = "yyyy-MM-dd";
    private static final String FORMAT_CN_DATE = "yyyy年MM月dd日";

    public static final String[] MONTH_ABBREVIATIONS = {"JAN", "FEB", "MAR", "APR", "MAY", "JUN",
            "JUL", "AUG", "SEP", "OCT", "NOV", "DEC"};

    /** Taps closer together than this are dropped by {@link #allowCall()}. */
    private static final long MIN_CALL_INTERVAL = 500;
    private static long lastCallTime;

    /**
     * True, and remembers the time, when at least {@link #MIN_CALL_INTERVAL} ms passed since the
     * last allowed call; false for a repeated tap.
     */
    public static synchronized boolean allowCall() {
        long now = System.currentTimeMillis();
        if (now - lastCallTime < MIN_CALL_INTERVAL) {
            return false;
        }
        lastCallTime = now;
        return true;
    }

    /**
     * True when the given time is today: a once-a-day prompt last shown then is not shown again.
     */
    public static boolean allowCall(long time) {
        return format(time, FORMAT_DATE).equals(format(System.currentTimeMillis(), FORMAT_DATE));
    }

    public static String formatMillis(long millis, String pattern) {
        return format(millis, pattern);
    }

    private static String format(long millis, String pattern) {
        return new SimpleDateFormat(pattern, Locale.CHINA).format(new Date(millis));
    }

    /**
     * Parses with the pattern; the current time when the text does not match it.
     */
    public static Date parse(String text, String pattern) {
        try {
            return new SimpleDateFormat(pattern, Locale.CHINA).parse(text);
        } catch (ParseException e) {
            return new Date();
        }
    }

    /**
     * A server time (milliseconds, "yyyy-MM-dd HH:mm:ss" or "yyyy-MM-dd") as "刚刚", "N分钟前",
     * "N小时前", "N天前" up to a week back, and as the date beyond that. Unreadable text is shown
     * as given.
     */
    public static CharSequence toRelativeTime(String time) {
        long millis = toMillis(time);
        if (millis < 0) {
            return time == null ? "" : time;
        }
        long diff = System.currentTimeMillis() - millis;
        long minute = 60 * 1000L;
        if (diff < minute) {
            return "刚刚";
        } else if (diff < 60 * minute) {
            return diff / minute + "分钟前";
        } else if (diff < 24 * 60 * minute) {
            return diff / (60 * minute) + "小时前";
        } else if (diff < 7 * 24 * 60 * minute) {
            return diff / (24 * 60 * minute) + "天前";
        }
        return format(millis, FORMAT_DATE);
    }

    /**
     * A server time as "yyyy.MM.dd"; unreadable text is shown as given.
     */
    public static CharSequence toDotDate(String time) {
        long millis = toMillis(time);
        return millis < 0 ? time : format(millis, FORMAT_DOT_DATE);
    }

    private static long toMillis(String time) {
        if (TextUtils.isEmpty(time)) {
            return -1;
        }
        if (time.matches("\\d{10,}")) {
            return Long.parseLong(time);
        }
        for (String pattern : new String[]{FORMAT_DATE_TIME, FORMAT_DATE}) {
            try {
                return new SimpleDateFormat(pattern, Locale.CHINA).parse(time).getTime();
            } catch (ParseException ignored) {
                // try the next pattern
            }
        }
        return -1;
    }

    /**
     * Days in the month, month 1 to 12.
     */
    public static int getMaxDayOfMonth(int year, int month) {
        Calendar calendar = Calendar.getInstance();
        calendar.clear();
        calendar.set(year, month - 1, 1);
        return calendar.getActualMaximum(Calendar.DAY_OF_MONTH);
    }

    /**
     * Weekday of the date, month 1 to 12: 1 for Sunday to 7 for Saturday.
     */
    public static int getDayOfWeek(int year, int month, int day) {
        Calendar calendar = Calendar.getInstance();
        calendar.clear();
        calendar.set(year, month - 1, day);
        return calendar.get(Calendar.DAY_OF_WEEK);
    }

    /**
     * A remaining time in seconds as "H:mm:ss", or "m:ss" under an hour.
     */
    public static String formatDurationShort(long seconds) {
        long h = seconds / 3600;
        long m = seconds % 3600 / 60;
        long s = seconds % 60;
        return h > 0 ? String.format(Locale.ROOT, "%d:%02d:%02d", h, m, s)
                : String.format(Locale.ROOT, "%d:%02d", m, s);
    }

    /**
     * The date one month back, "yyyy-MM-dd": the oldest messages the message list asks for.
     */
    public static String getDateMonthAgo() {
        Calendar calendar = Calendar.getInstance();
        calendar.add(Calendar.MONTH, -1);
        return format(calendar.getTimeInMillis(), FORMAT_DATE);
    }

    /**
     * Full years from a birth given as "yyyyMM", "yyyy.MM" or "yyyy-MM-dd" to today; 0 when it
     * can't be read.
     */
    public static int getYearsSince(String birth) {
        String digits = birth == null ? "" : birth.replaceAll("\\D", "");
        if (digits.length() < 4) {
            return 0;
        }
        int year = Integer.parseInt(digits.substring(0, 4));
        int month = digits.length() >= 6 ? Integer.parseInt(digits.substring(4, 6)) : 1;
        Calendar now = Calendar.getInstance();
        int years = now.get(Calendar.YEAR) - year;
        if (now.get(Calendar.MONTH) + 1 < month) {
            years--;
        }
        return Math.max(years, 0);
    }

    /**
     * A unique object path by the time: "yyyyMMdd/HHmmssSSS".
     */
    public static String getTimestampPath() {
        return format(System.currentTimeMillis(), "yyyyMMdd/HHmmssSSS");
    }

    public static String getTodayCnDate() {
        return format(System.currentTimeMillis(), FORMAT_CN_DATE);
    }

    public static String getYesterdayCnDate() {
        return format(System.currentTimeMillis() - 24 * 60 * 60 * 1000L, FORMAT_CN_DATE);
    }
}
