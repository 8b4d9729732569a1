package com.selsavia.android.yaya.domain.course;

import com.e.a.a.a_2;
import com.e.a.a.c_2;
import com.selsavia.android.yaya.domain.model.video.BaseItem;

import java.io.Serializable;

/**
 * 班级类
 */
public class StudentClass extends BaseItem implements Serializable {

    /**
     * getId and setId are overridden to read and write id2, so callers of the inherited id methods
     * see this field.
     */
    @a_2
    @c_2(a = "name")
    private String name2;
    @a_2
    @c_2(a = "status")
    private String status;
    /**
     * finish is a boolean but status is a String, and they are kept side by side. All fields are
     * Strings or primitives, so they serialize directly.
     */
    @a_2
    @c_2(a = "finish")
    private boolean finish;
    @a_2
    @c_2(a = "id")
    private String id2;
    @a_2
    @c_2(a = "background")
    private String background;
    @a_2
    @c_2(a = "score")
    private int score;
    @a_2
    @c_2(a = "difftime")
    private long diffTime;

    public String getName2() {
        return name2;
    }

    @Override
    public void setId(String id) {
        this.id2 = id;
    }

    public String getStatus() {
        return status;
    }

    public void setName(String name) {
        this.name2 = name;
    }

    @Override
    public String getId() {
        return id2;
    }

    public void setBackground(String background) {
        this.background = background;
    }

    public boolean isFinish() {
        return finish;
    }

    public String getBackground() {
        return background;
    }

    public int getScore() {
        return score;
    }

    public long getDiffTime() {
        return diffTime;
    }
}
