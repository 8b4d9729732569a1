package com.selsavia.android.yaya.domain.model.series;

import com.e.a.a.a_2;
import com.e.a.a.c_2;

/**
 * 부류目录模型
 */
public class Category {

    /**
     * Read-only model with no setters; the id is kept as a String.
     */
    @c_2(a = "id")
    @a_2
    private String categoryId;

    @c_2(a = "name")
    @a_2
    private String name;

    @c_2(a = "background")
    @a_2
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
