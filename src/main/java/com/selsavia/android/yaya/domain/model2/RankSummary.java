/*
 * Holds the overall ranking reply: the user's money as a String, two int counts, and a list of
 * RankUser entries that Gson builds from the "topuser" JSON array.
 */
package com.selsavia.android.yaya.domain.model2;

import java.util.List;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * 总的排行信息
 */
public class RankSummary {

    @SerializedName("mymoney") @Expose
    private String totalMoney;

    @SerializedName("mypeople") @Expose
    private int peopleCount;

    @SerializedName("sumcount") @Expose
    private int totalCount;

    /**
     * Null rather than an empty list when the reply lacks "topuser".
     */
    @SerializedName("topuser") @Expose
    private List<RankUser> topUsers;

    public String getTotalMoney() {
        return totalMoney;
    }

    public int getPeopleCount() {
        return peopleCount;
    }

    public int getTotalCount() {
        return totalCount;
    }

    public List<RankUser> getTopUsers() {
        return topUsers;
    }
}
