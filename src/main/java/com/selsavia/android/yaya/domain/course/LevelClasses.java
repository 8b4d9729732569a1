package com.selsavia.android.yaya.domain.course;

import com.e.a.a.a_2;
import com.e.a.a.c_2;

import java.util.List;

/**
 * 级别下面的课程
 */
public class LevelClasses {
    @a_2
    @c_2(a = "level")
    private LevelInfo level;
    /**
     * The key is "clazs", the same as in UnitInfo; both hold StudentClass lists.
     */
    @a_2
    @c_2(a = "clazs")
    private List<StudentClass> classes;

    public LevelInfo getLevel() {
        return level;
    }

    public List<StudentClass> getClasses() {
        return classes;
    }
}
