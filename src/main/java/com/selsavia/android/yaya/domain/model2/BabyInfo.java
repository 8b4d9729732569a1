package com.selsavia.android.yaya.domain.model2;

import java.io.Serializable;

import com.e.a.a.a_2;
import com.e.a.a.c_2;

/**
 * 宝宝信息
 */
public class BabyInfo implements Serializable {
    /**
     * Serializable, so these three strings form its stored form. insertTime is not parsed.
     */
    @c_2(a = "babyname") @a_2
    private String babyName;

    @c_2(a = "headurl") @a_2
    private String headUrl;

    @c_2(a = "inserttime") @a_2
    private String insertTime;

    public String getBabyName() {
        return babyName;
    }

    public String getHeadUrl() {
        return headUrl;
    }

    public String getInsertTime() {
        return insertTime;
    }
}
