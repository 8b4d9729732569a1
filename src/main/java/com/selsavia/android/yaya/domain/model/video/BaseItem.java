/*
 * Serializable base for the list and detail models, holding id, name, rank and count. Subclasses
 * with their own id field override getId and setId, so this id field is used only by classes that
 * do not override them.
 */
package com.selsavia.android.yaya.domain.model.video;

import java.io.Serializable;

/**
 * 공통데이타모델
 */
public class BaseItem implements Serializable {

    protected String id;
    protected String name;

    protected int rank;

    protected int count;

    public void setId(String id) {
        this.id = id;
    }

    public String getId() {
        return id;
    }

    public void setRank(int rank) {
        this.rank = rank;
    }

    public int getRank() {
        return rank;
    }

    public String getName() {
        return name;
    }

    public int getCount() {
        return count;
    }
}
