/*
 * Gson model for a category with id, name and background, filled only from the JSON keys of the
 * same names because it has no setters.
 */
package com.selsavia.android.yaya.domain.model.series;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * 부류目录模型
 */
public class Category {

    @SerializedName("id")
    @Expose
    private String categoryId;

    @SerializedName("name")
    @Expose
    private String name;

    @SerializedName("background")
    @Expose
    private String background;

    public String getCategoryId() {
        return categoryId;
    }

    public String getName() {
        return name;
    }

    public String getBackground() {
        return background;
    }
}
