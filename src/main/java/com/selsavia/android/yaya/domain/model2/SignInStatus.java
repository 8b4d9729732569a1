package com.selsavia.android.yaya.domain.model2;

import com.e.a.a.a_2;
import com.e.a.a.c_2;

/**
 * 签到状态信息
 */
public class SignInStatus {

    /**
     * No initializer, so this stays null unless filled. Check it before reading its length.
     */
    @c_2(a = "signdays") @a_2
    private String[] signDays;

    @c_2(a = "todayget") @a_2
    private int todayGet;

    @c_2(a = "todaydate") @a_2
    private String todayDate;

    @c_2(a = "tomorrow") @a_2
    private int tomorrowReward;

    /**
     * Signed state is held as text, not as a boolean.
     */
    @c_2(a = "signed") @a_2
    private String signedInfo;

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
