package com.selsavia.android.yaya.domain.course;

import com.e.a.a.a_2;
import com.e.a.a.c_2;

/**
 * 专题上的课程
 */
public class LineInfo {
    /**
     * Holds only the name. Both LevelGroup and LevelDetail each reference one.
     */
    @a_2
    @c_2(a = "name")
    private String name;

    public String getName() {
        return name;
    }
}
