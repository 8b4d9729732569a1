package com.selsavia.android.yaya.domain.model2;

import java.io.Serializable;

import com.e.a.a.a_2;
import com.e.a.a.c_2;

/**
 * 排名中的宝宝信息
 */
public class RankUser implements Serializable{

    @c_2(a = "babyname") @a_2
    private String babyName;

    @c_2(a = "headurl") @a_2
    private String headUrl;

    /**
     * The money total is a String, like RankSummary.totalMoney. Parse it before any numeric
     * comparison or sort.
     */
    @c_2(a = "summoney") @a_2
    private String sumMoney;

    public String getBabyName() {
        return babyName;
    }

    public String getHeadUrl() {
        return headUrl;
    }

    public String getSumMoney() {
        return sumMoney;
    }
}
