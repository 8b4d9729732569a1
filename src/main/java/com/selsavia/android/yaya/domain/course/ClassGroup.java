package com.selsavia.android.yaya.domain.course;

import com.e.a.a.a_2;
import com.e.a.a.c_2;

import java.util.List;

/**
 * 一个班级的课程数据
 */
public class ClassGroup {

    /**
     * claz is the class itself. parentClass and babyClass hold its lessons as two separate
     * LessonInfo lists, and either may be null.
     */
    @a_2
    @c_2(a = "claz")
    private StudentClass claz;
    @a_2
    @c_2(a = "parentclass")
    private List<LessonInfo> parentClass;
    @a_2
    @c_2(a = "babyclass")
    private List<LessonInfo> babyClass;

    public List<LessonInfo> getBabyClass() {
        return babyClass;
    }

    public StudentClass getClaz() {
        return claz;
    }

    public List<LessonInfo> getParentClass() {
        return parentClass;
    }
}
