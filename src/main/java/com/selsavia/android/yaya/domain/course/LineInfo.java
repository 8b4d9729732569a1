/*
 * Holds only a name read from the JSON key name; LevelGroup and LevelDetail embed it.
 */
package com.selsavia.android.yaya.domain.course;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * 专题上的课程
 */
public class LineInfo {
    @Expose
    @SerializedName("name")
    private String name;

    public String getName() {
        return name;
    }
}
