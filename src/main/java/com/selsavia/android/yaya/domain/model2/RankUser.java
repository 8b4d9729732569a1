/*
 * Holds one ranked baby's name, avatar URL and summed money as Strings from JSON. It is
 * Serializable with no declared serialVersionUID, so the derived id changes whenever the fields
 * change.
 */
package com.selsavia.android.yaya.domain.model2;

import java.io.Serializable;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * 排名中的宝宝信息
 */
public class RankUser implements Serializable{

    @SerializedName("babyname") @Expose
    private String babyName;

    @SerializedName("headurl") @Expose
    private String headUrl;

    @SerializedName("summoney") @Expose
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
