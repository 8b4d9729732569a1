package com.selsavia.android.yaya.domain.course;

import com.e.a.a.a_2;
import com.e.a.a.c_2;

import java.util.List;

/**
 * 级别下面的课程
 */
public class LevelDetail {
    /**
     * buy is the only field with a setter, so the purchase state can change after loading while
     * level, line and units cannot change through this class.
     */
    @a_2
    @c_2(a = "buy")
    private boolean buy;
    @a_2
    @c_2(a = "level")
    private LevelInfo level;
    @a_2
    @c_2(a = "line")
    private LineInfo line;
    @a_2
    @c_2(a = "units")
    private List<UnitInfo> units;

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
