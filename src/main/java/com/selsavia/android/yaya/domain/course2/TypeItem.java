/*
 * A category type from JSON with its id, display name and background value; it is a plain Gson
 * target with getters only and is not parcelable.
 */
package com.selsavia.android.yaya.domain.course2;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class TypeItem {
    @Expose
    @SerializedName("id")
    private String id;
    @Expose
    @SerializedName("name")
    private String name;
    @Expose
    @SerializedName("background")
    private String background;

    public String getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public String getBackground() {
        return background;
    }
}
