/*
 * Holds one award entry that Gson fills from JSON keys such as condcount, mycount and awardcount.
 * Each field is bound to one key through @SerializedName, so a Java field can be renamed freely,
 * but the key strings must match the JSON.
 */
package com.selsavia.android.yaya.domain.course;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * 奖励信息的数据
 */
public class AwardInfo {

    @Expose
    @SerializedName("name")
    private String name;
    @Expose
    @SerializedName("condcount")
    private int condCount;
    @Expose
    @SerializedName("mycount")
    private int myCount;
    @Expose
    @SerializedName("awardcount")
    private int awardCount;
    @Expose
    @SerializedName("id")
    private String id;
    @Expose
    @SerializedName("status")
    private String status;

    public int getAwardCount() {
        return awardCount;
    }

    /**
     * Status is the only field with a setter, so it is the only value that can change after Gson
     * fills the object.
     */
    public void setStatus(String status) {
        this.status = status;
    }

    public int getCondCount() {
        return condCount;
    }

    public String getId() {
        return id;
    }

    public int getMyCount() {
        return myCount;
    }

    public String getName() {
        return name;
    }

    public String getStatus() {
        return status;
    }
}
