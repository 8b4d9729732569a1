package com.selsavia.android.yaya.domain.course;

import com.e.a.a.a_2;
import com.e.a.a.c_2;

import java.util.List;

/**
 * 年级级别的数据
 */
public class LevelGroup {

    /**
     * line and levels are independent fields, and either may be null when not assigned.
     */
    @a_2
    @c_2(a = "line")
    private LineInfo line;
    @a_2
    @c_2(a = "levels")
    private List<LevelInfo> levels;

    public List<LevelInfo> getLevels() {
        return levels;
    }

    public LineInfo getLine() {
        return line;
    }
}
