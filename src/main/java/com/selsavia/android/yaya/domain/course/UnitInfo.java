/*
 * One unit within a level, parsed from JSON: its name, a finish flag and the StudentClass entries
 * under clazs. It is Serializable, so it can travel in a Bundle.
 */
package com.selsavia.android.yaya.domain.course;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.List;

/**
 * 每个单元的数据
 */
public class UnitInfo implements Serializable {
    @Expose
    @SerializedName("name")
    private String name;
    @Expose
    @SerializedName("finish")
    private boolean finish;
    @Expose
    @SerializedName("clazs")
    private List<StudentClass> classes;

    public String getName() {
        return name;
    }

    /**
     * 是否完成所有课时
     */
    public boolean isFinish() {
        return finish;
    }

    public List<StudentClass> getClasses() {
        return classes;
    }
}
