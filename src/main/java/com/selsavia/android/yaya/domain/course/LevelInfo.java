/*
 * Describes one level parsed from JSON: id, name, two background values and a finish flag. It
 * implements Serializable, so it can be put into a Bundle or Intent as a Serializable extra; its
 * fields are only Strings and a boolean, which serialize without extra work.
 */
package com.selsavia.android.yaya.domain.course;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

/**
 * 级别信息类
 */
public class LevelInfo implements Serializable {
    @Expose
    @SerializedName("id")
    private String id;
    @Expose
    @SerializedName("name")
    private String name;
    @Expose
    @SerializedName("background")
    private String background;
    @Expose
    @SerializedName("backgroundnew")
    private String backgroundNew;
    @Expose
    @SerializedName("finish")
    private boolean finish;

    public String getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public String getBackground() {
        return background;
    }

    /**
     * 是否完成所有课时
     */
    public boolean isFinish() {
        return finish;
    }

    public String getBackgroundNew() {
        return backgroundNew;
    }
}
