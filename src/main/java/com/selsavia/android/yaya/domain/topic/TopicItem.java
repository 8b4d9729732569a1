package com.selsavia.android.yaya.domain.topic;

import com.e.a.a.a_2;
import com.e.a.a.c_2;

/**
 * 专题节目
 */
public class TopicItem {
    /**
     * Nothing in this class assigns these fields and there are no setters, so every value shown by
     * the getters comes from outside.
     */
    @a_2
    @c_2(a = "background")
    private String background;
    @a_2
    @c_2(a = "descinfo")
    private String descInfo;
    @a_2
    @c_2(a = "id")
    private String id;
    @a_2
    @c_2(a = "datatype")
    private int dataType;
    @a_2
    @c_2(a = "title")
    private String title;
    @a_2
    @c_2(a = "joincount")
    private String joinCount;
    @a_2
    @c_2(a = "type")
    private String type;
    @a_2
    @c_2(a = "targeturl")
    private String targetUrl;

    public String getBackground() {
        return background;
    }

    public String getDescInfo() {
        return descInfo;
    }

    public String getId() {
        return id;
    }

    public String getTitle() {
        return title;
    }

    public String getJoinCount() {
        return joinCount;
    }

    public String getType() {
        return type;
    }

    public int getDataType() {
        return dataType;
    }

    public String getTargetUrl() {
        return targetUrl;
    }
}
