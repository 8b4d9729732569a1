package com.selsavia.android.yaya.domain.model2;

import com.e.a.a.a_2;
import com.e.a.a.c_2;

/**
 * Theme entry in which type is an int while dataId stays a string.
 */
public class ThemeInfo {

    @c_2(a = "dataid") @a_2
    private String dataId;

    @c_2(a = "title") @a_2
    private String title;

    @c_2(a = "type") @a_2
    private int type;

    @c_2(a = "background") @a_2
    private String background;

    @c_2(a = "musername") @a_2
    private String userName;

    /**
     * The annotation value headPortrait is camel-cased, unlike the lower-case values around it.
     */
    @c_2(a = "headPortrait") @a_2
    private String headPortrait;

    public String getDataId() {
        return dataId;
    }

    public String getTitle() {
        return title;
    }

    public int getType() {
        return type;
    }

    public String getBackground() {
        return background;
    }

    public String getUserName() {
        return userName;
    }

    public String getHeadPortrait() {
        return headPortrait;
    }
}
