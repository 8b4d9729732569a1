/*
 * Pairs one LevelInfo with the StudentClass entries under it, read from the JSON keys level and
 * clazs; ShopInfo holds a list of these.
 */
package com.selsavia.android.yaya.domain.course;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * 级别下面的课程
 */
public class LevelClasses {
    @Expose
    @SerializedName("level")
    private LevelInfo level;
    @Expose
    @SerializedName("clazs")
    private List<StudentClass> classes;

    public LevelInfo getLevel() {
        return level;
    }

    public List<StudentClass> getClasses() {
        return classes;
    }
}
