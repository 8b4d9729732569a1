/*
 * Holds one learning record from JSON (data id, learn time, title and an int type), plus a
 * selected flag with no JSON annotations.
 */
package com.selsavia.android.yaya.domain.model2;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class LearnRecord {

    @SerializedName("dataid") @Expose
    private String dataId;

    @SerializedName("learntime") @Expose
    private String learnTime;

    @SerializedName("title") @Expose
    private String title;

    @SerializedName("type") @Expose
    private int type;

    /**
     * Starts false on every new record. setSelected changes it.
     */
    private boolean selected;

    public String getDataId() {
        return dataId;
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
    }

    public String getLearnTime() {
        return learnTime;
    }

    public String getTitle() {
        return title;
    }

    public int getType() {
        return type;
    }
}
