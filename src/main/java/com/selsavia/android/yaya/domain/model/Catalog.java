/*
 * Gson model of a catalog: a name, background, description URL, finished flag and the list of
 * exercises read from the "details" key. Its own id and name fields replace the ones inherited
 * from BaseItem for JSON reading.
 */
package com.selsavia.android.yaya.domain.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import com.selsavia.android.yaya.domain.model.video.BaseItem;

import java.util.List;

public class Catalog extends BaseItem {
    @Expose
    @SerializedName("background")
    private String background;
    @Expose
    @SerializedName("descurl")
    private String descUrl;
    /**
     * The JSON key is "details", not "exercises".
     */
    @Expose
    @SerializedName("details")
    private List<Exercise> exercises;
    @Expose
    @SerializedName("finished")
    private boolean finished;
    @Expose
    @SerializedName("id")
    private String id;
    /**
     * Hides the inherited name, so the JSON value is read through getCatalogName.
     */
    @Expose
    @SerializedName("name")
    private String name;

    public String getCatalogName() {
        return this.name;
    }

    /**
     * Writes the same id field that Gson fills, not the one in BaseItem.
     */
    @Override
    public void setId(String id) {
        this.id = id;
    }

    public String getBackground() {
        return this.background;
    }

    @Override
    public String getId() {
        return this.id;
    }

    public boolean isFinished() {
        return this.finished;
    }

    public List<Exercise> getExercises() {
        return this.exercises;
    }

    public String getDescUrl() {
        return this.descUrl;
    }
}
