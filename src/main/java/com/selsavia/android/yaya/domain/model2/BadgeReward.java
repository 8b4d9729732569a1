/*
 * Extends ShareResult with the awarded badge, parsed as a nested BadgeInfo under "badge", and an
 * int under "getbadge". Missing keys leave these null and 0.
 */
package com.selsavia.android.yaya.domain.model2;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import com.selsavia.android.yaya.domain.remote.ShareResult;

/**
 * 勋章奖励信息
 */
public class BadgeReward extends ShareResult{

    @SerializedName("badge") @Expose
    private BadgeInfo badge;

    @SerializedName("getbadge") @Expose
    private int badgeCount;


    public BadgeInfo getBadge() {
        return badge;
    }

    public int getBadgeCount() {
        return badgeCount;
    }

}
