package com.selsavia.android.yaya.domain.course;

import com.e.a.a.a_2;
import com.e.a.a.c_2;

import java.io.Serializable;

/**
 * 级别信息类
 */
public class LevelInfo implements Serializable {
    /**
     * All fields are Strings or a boolean, so this class serializes with no extra work.
     */
    @a_2
    @c_2(a = "id")
    private String id;
    @a_2
    @c_2(a = "name")
    private String name;
    @a_2
    @c_2(a = "background")
    private String background;
    /**
     * backgroundNew is read from a separate key from background, and neither falls back to the
     * other.
     */
    @a_2
    @c_2(a = "backgroundnew")
    private String backgroundNew;
    @a_2
    @c_2(a = "finish")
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
