/*
 * Gson target for a category response, holding a types list and a classes list; either getter
 * returns null when its key is absent from the JSON.
 */
package com.selsavia.android.yaya.domain.course2;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.List;

public class CategoryList {
    @Expose
    @SerializedName("types")
    private List<TypeItem> types;
    @Expose
    @SerializedName("classes")
    private List<ClassItem> classes;

    public List<TypeItem> getTypes() {
        return types;
    }

    public List<ClassItem> getClasses() {
        return classes;
    }
}
