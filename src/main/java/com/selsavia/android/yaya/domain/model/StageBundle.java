/*
 * Gson model that groups Stages under "pas" with an id, a name and a bought flag read from "buy".
 * The bought flag can also be changed in code through setBought.
 */
package com.selsavia.android.yaya.domain.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import com.selsavia.android.yaya.domain.model.video.BaseItem;

import java.util.List;

public class StageBundle extends BaseItem {
    /**
     * The JSON key is "buy".
     */
    @Expose
    @SerializedName("buy")
    private boolean bought;
    @Expose
    @SerializedName("id")
    private String id;
    /**
     * Hides the inherited name, so the JSON value is read through getBundleName.
     */
    @Expose
    @SerializedName("name")
    private String name;
    @Expose
    @SerializedName("pas")
    private List<Stage> stages;

    /**
     * Writes the id field that Gson fills, not the one in BaseItem.
     */
    @Override
    public void setId(String id) {
        this.id = id;
    }

    public void setBought(boolean bought) {
        this.bought = bought;
    }

    public boolean isBought() {
        return this.bought;
    }

    public String getBundleName() {
        return this.name;
    }

    @Override
    public String getId() {
        return this.id;
    }

    public List<Stage> getStages() {
        return this.stages;
    }
}
