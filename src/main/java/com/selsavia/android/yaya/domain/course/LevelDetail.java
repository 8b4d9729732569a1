/*
 * Describes one level's detail from JSON: whether it is bought, the level itself, its line and its
 * UnitInfo units, each of which holds its classes.
 */
package com.selsavia.android.yaya.domain.course;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * 级别下面的课程
 */
public class LevelDetail {
    @Expose
    @SerializedName("buy")
    private boolean buy;
    @Expose
    @SerializedName("level")
    private LevelInfo level;
    @Expose
    @SerializedName("line")
    private LineInfo line;
    @Expose
    @SerializedName("units")
    private List<UnitInfo> units;

    /**
     * buy is the only field with a setter, so the purchase flag can change after parsing while the
     * rest stays as received.
     */
    public void setBuy(boolean buy) {
        this.buy = buy;
    }

    public boolean isBuy() {
        return buy;
    }

    public LevelInfo getLevel() {
        return level;
    }

    public List<UnitInfo> getUnits() {
        return units;
    }

    public LineInfo getLine() {
        return line;
    }
}
