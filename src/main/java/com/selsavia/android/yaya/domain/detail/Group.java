/*
 * Gson-mapped named group of Album objects read from the JSON key "types"; getTypes returns that
 * same list, or null when the key is missing.
 */
package com.selsavia.android.yaya.domain.detail;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.List;

public class Group {

    @Expose
    @SerializedName("name")
    private String name;

    @Expose
    @SerializedName("types")
    private List<Album> types;

    public String getName() {
        return name;
    }

    public List<Album> getTypes() {
        return types;
    }

}
