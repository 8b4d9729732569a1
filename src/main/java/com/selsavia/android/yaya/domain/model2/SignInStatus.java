/*
 * Holds the sign-in state from JSON: the signed days as a String array, today's and tomorrow's
 * rewards as ints, and today's date and a signed value as Strings.
 */
package com.selsavia.android.yaya.domain.model2;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * 签到状态信息
 */
public class SignInStatus {

    @SerializedName("signdays") @Expose
    private String[] signDays;

    @SerializedName("todayget") @Expose
    private int todayGet;

    @SerializedName("todaydate") @Expose
    private String todayDate;

    @SerializedName("tomorrow") @Expose
    private int tomorrowReward;

    @SerializedName("signed") @Expose
    private String signedInfo;

    /**
     * Returns the parsed array itself, so a caller that writes into it changes this object.
     */
    public String[] getSignDays() {
        return signDays;
    }

    public int getTodayGet() {
        return todayGet;
    }

    public String getTodayDate() {
        return todayDate;
    }

    public int getTomorrowReward() {
        return tomorrowReward;
    }

    public String getSignedInfo() {
        return signedInfo;
    }
}
