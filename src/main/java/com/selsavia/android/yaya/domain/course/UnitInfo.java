package com.selsavia.android.yaya.domain.course;

import com.e.a.a.a_2;
import com.e.a.a.c_2;

import java.io.Serializable;
import java.util.List;

/**
 * 每个单元的数据
 */
public class UnitInfo implements Serializable {
    @a_2
    @c_2(a = "name")
    private String name;
    @a_2
    @c_2(a = "finish")
    private boolean finish;
    /**
     * Serializing a unit also serializes this list, so StudentClass must stay Serializable.
     */
    @a_2
    @c_2(a = "clazs")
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
