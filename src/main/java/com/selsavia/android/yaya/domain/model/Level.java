/*
 * Gson model of a level: name, background, buy count, a current flag, the current Stage from
 * "nowpass" and a type string from "ltype". Its id accessors override BaseItem's to use this
 * class's own field, and getLabel returns the same type string as getLevelType.
 */
package com.selsavia.android.yaya.domain.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import com.selsavia.android.yaya.domain.model.video.BaseItem;

public class Level extends BaseItem {
    @Expose
    @SerializedName("background")
    private String background;
    @Expose
    @SerializedName("buycount")
    private int buyCount;
    /**
     * The JSON key is spelled "courrentline" and must match the sent key exactly for Gson to fill
     * this field.
     */
    @Expose
    @SerializedName("courrentline")
    private boolean current;
    /**
     * A nested Stage parsed from the "nowpass" object.
     */
    @Expose
    @SerializedName("nowpass")
    private Stage currentStage;
    @Expose
    @SerializedName("id")
    private String id;
    @Expose
    @SerializedName("ltype")
    private String levelType;
    /**
     * Hides the inherited name, so the JSON value is read through getLevelName.
     */
    @Expose
    @SerializedName("name")
    private String name;

    public String getLevelName() {
        return this.name;
    }

    /**
     * Writes the id field that Gson fills, not the one in BaseItem.
     */
    @Override
    public void setId(String id) {
        this.id = id;
    }

    public void setCurrent(boolean current) {
        this.current = current;
    }

    public String getBackground() {
        return this.background;
    }

    @Override
    public String getId() {
        return this.id;
    }

    public int getBuyCount() {
        return this.buyCount;
    }

    public Stage getCurrentStage() {
        return this.currentStage;
    }

    public String getLevelType() {
        return this.levelType;
    }

    /** The line type under the name the home page reads: "0" path, "1"/"2" 3-5 course. */
    public String getLabel() {
        return getLevelType();
    }

    public boolean isCurrent() {
        return this.current;
    }
}
