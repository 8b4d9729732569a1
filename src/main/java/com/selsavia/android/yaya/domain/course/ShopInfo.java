package com.selsavia.android.yaya.domain.course;

import com.e.a.a.a_2;
import com.e.a.a.c_2;

import java.util.List;

/**
 * 购买课程列表
 */
public class ShopInfo {
    /**
     * setBuy lets callers overwrite the received purchase flag after loading.
     */
    @a_2
    @c_2(a = "buy")
    private boolean buy;
    /**
     * datas is package-private, unlike the other fields.
     */
    @a_2
    @c_2(a = "datas")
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
