package com.selsavia.android.yaya.domain.model2;

import com.e.a.a.a_2;
import com.e.a.a.c_2;

/**
 * 宝宝学习统计信息
 */
public class LearnStatistics {
    /**
     * Count fields keep the jz, ty and vd suffixes of their keys as they stand. Like the other
     * ints here, they default to 0 when unset.
     */
    @c_2(a = "count_jz") @a_2
    private int jzCount;

    @c_2(a = "count_ty") @a_2
    private int tyCount;

    @c_2(a = "count_vd") @a_2
    private int vdCount;

    @c_2(a = "day") @a_2
    private int day;

    /**
     * An int here, but a String in LearnRecord under the same learntime key.
     */
    @c_2(a = "learntime") @a_2
    private int learnTime;

    @c_2(a = "overpp") @a_2
    private int overPp;

    /**
     * Tip text and tip time are strings and are not parsed.
     */
    @c_2(a = "learntip") @a_2
    private String learnTip;

    @c_2(a = "tiptime") @a_2
    private String tipTime;

    public int getJzCount() {
        return jzCount;
    }

    public int getTyCount() {
        return tyCount;
    }

    public int getVdCount() {
        return vdCount;
    }

    public int getDay() {
        return day;
    }

    public int getLearnTime() {
        return learnTime;
    }

    public int getOverPp() {
        return overPp;
    }

    public String getLearnTip() {
        return learnTip;
    }

    public String getTipTime() {
        return tipTime;
    }
}
