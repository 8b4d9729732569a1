/*
 * Gson-mapped category with an id and a name, both read from same-named JSON keys; getTitle
 * returns the name, so setName also changes the title.
 */
package com.selsavia.android.yaya.domain.detail;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class Category {

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    /** The name, shown as a tab title. */
    public String getTitle() {
        return name;
    }

    @Expose
    @SerializedName("id")
    private String id;

    @Expose
    @SerializedName("name")
    private String name;

}
