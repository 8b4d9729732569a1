/*
 * Holds one theme entry from JSON: data id, title, an int type, background, user name and head
 * portrait.
 */
package com.selsavia.android.yaya.domain.model2;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class ThemeInfo {

    @SerializedName("dataid") @Expose
    private String dataId;

    @SerializedName("title") @Expose
    private String title;

    /**
     * A missing "type" key leaves this at 0.
     */
    @SerializedName("type") @Expose
    private int type;

    @SerializedName("background") @Expose
    private String background;

    @SerializedName("musername") @Expose
    private String userName;

    /**
     * Gson matches keys case-sensitively, so this camel-case key must stay exactly "headPortrait"
     * even though every other key here is lower case.
     */
    @SerializedName("headPortrait") @Expose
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
