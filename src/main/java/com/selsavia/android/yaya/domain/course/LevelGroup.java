/*
 * Holds one line and the LevelInfo levels that belong to it, filled by Gson from the JSON keys
 * line and levels.
 */
package com.selsavia.android.yaya.domain.course;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * 年级级别的数据
 */
public class LevelGroup {

    @Expose
    @SerializedName("line")
    private LineInfo line;
    @Expose
    @SerializedName("levels")
    private List<LevelInfo> levels;

    public List<LevelInfo> getLevels() {
        return levels;
    }

    public LineInfo getLine() {
        return line;
    }
}
