/*
 * Lists courses to buy as LevelClasses groups under datas, with a buy flag that is the only field
 * with a setter, so it can change after parsing.
 */
package com.selsavia.android.yaya.domain.course;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * 购买课程列表
 */
public class ShopInfo {
    @Expose
    @SerializedName("buy")
    private boolean buy;
    @Expose
    @SerializedName("datas")
    List<LevelClasses> datas;

    public void setBuy(boolean buy) {
        this.buy = buy;
    }

    public boolean isBuy() {
        return buy;
    }

    public List<LevelClasses> getDatas() {
        return datas;
    }
}
