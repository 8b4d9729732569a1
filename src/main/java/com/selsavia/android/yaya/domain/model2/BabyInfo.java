/*
 * Holds a baby's name, avatar URL and insert time, read from JSON under the keys given. It is
 * Serializable and has only String fields, so it can be passed whole through a Bundle.
 */
package com.selsavia.android.yaya.domain.model2;

import java.io.Serializable;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * 宝宝信息
 */
public class BabyInfo implements Serializable {
    @SerializedName("babyname") @Expose
    private String babyName;

    @SerializedName("headurl") @Expose
    private String headUrl;

    @SerializedName("inserttime") @Expose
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
