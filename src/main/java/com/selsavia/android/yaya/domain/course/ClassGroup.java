/*
 * Groups one class's lesson data parsed from JSON: the class itself under claz, and two LessonInfo
 * lists under parentclass and babyclass. A list stays null when its key is absent, because no
 * default is set.
 */
package com.selsavia.android.yaya.domain.course;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * 一个班级的课程数据
 */
public class ClassGroup {

    @Expose
    @SerializedName("claz")
    private StudentClass claz;
    @Expose
    @SerializedName("parentclass")
    private List<LessonInfo> parentClass;
    @Expose
    @SerializedName("babyclass")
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
