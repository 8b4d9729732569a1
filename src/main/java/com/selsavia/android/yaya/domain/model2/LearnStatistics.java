package com.selsavia.android.yaya.domain.model2;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * 宝宝学习统计信息
 */
public class LearnStatistics {
    /**
     * Count fields keep the jz, ty and vd suffixes of their keys as they stand. Like the other
     * ints here, they default to 0 when unset.
     */
    @SerializedName("count_jz") @Expose
    private int jzCount;

    @SerializedName("count_ty") @Expose
    private int tyCount;

    @SerializedName("count_vd") @Expose
    private int vdCount;

    @SerializedName("day") @Expose
    private int day;

    /**
     * An int here, but a String in LearnRecord under the same learntime key.
     */
    @SerializedName("learntime") @Expose
    private int learnTime;

    @SerializedName("overpp") @Expose
    private int overPp;

    /**
     * Tip text and tip time are strings and are not parsed.
     */
    @SerializedName("learntip") @Expose
    private String learnTip;

    @SerializedName("tiptime") @Expose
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

    /** 儿歌 (nursery rhymes) are the ty count, 动画 the vd count, 句子 the jz count. */
    public int getErgeCount() {
        return tyCount;
    }

    public int getDonghuaCount() {
        return vdCount;
    }

    public int getJuziCount() {
        return jzCount;
    }

    public int getBeatPercent() {
        return overPp;
    }

    /** "1" when the daily reminder is on, "0" when off. */
    public String getRemindState() {
        return learnTip;
    }

    public String getRemindTime() {
        return tipTime;
    }

    /**
     * The session state of the reply envelope, 1 when the login has expired.
     */
    @SerializedName("state") @Expose
    private int state;

    public int getState() {
        return state;
    }
}
