/*
 * Holds one cell of a calendar grid. The one-argument constructor leaves type at 0 and marked and
 * currentMonth false; the other two set type to 1.
 */
package com.selsavia.android.yaya.domain.model2;

/**
 * 日历中的一格: 星期标题 (type 0) 或日期 (type 1)
 */
public class CalendarDay {

    private String text;

    private int type;

    private boolean marked;

    private boolean currentMonth;

    public CalendarDay(String text) {
        this.text = text;
    }

    /**
     * A day of the previous or next month.
     */
    public CalendarDay(String text, boolean marked) {
        // Delegates to the three-argument constructor with currentMonth false.
        this(text, marked, false);
    }

    public CalendarDay(String text, boolean marked, boolean currentMonth) {
        this.text = text;
        this.type = 1;
        this.marked = marked;
        this.currentMonth = currentMonth;
    }

    public String getText() {
        return text;
    }

    public int getType() {
        return type;
    }

    public boolean isMarked() {
        return marked;
    }

    public boolean isCurrentMonth() {
        return currentMonth;
    }
}
