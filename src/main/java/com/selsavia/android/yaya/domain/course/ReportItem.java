package com.selsavia.android.yaya.domain.course;

/**
 * One row of a class report: a section header (type 0) or a line under it (type 1). spanType is
 * how much of a six-span grid row it takes: 0 all, 1 half, 2 a third.
 */
public class ReportItem {

    private final String text;
    private final int spanType;
    private final int type;

    public ReportItem(String text, int spanType, int type) {
        this.text = text;
        this.spanType = spanType;
        this.type = type;
    }

    public String getText() {
        return text;
    }

    public int getSpanType() {
        return spanType;
    }

    public int getType() {
        return type;
    }
}
