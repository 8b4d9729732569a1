package com.selsavia.android.yaya.domain.model2;

import com.e.a.a.a_2;
import com.e.a.a.c_2;
import com.selsavia.android.yaya.domain.remote.ShareResult;

/**
 * 勋章奖励信息
 */
public class BadgeReward extends ShareResult{

    @c_2(a = "badge") @a_2
    private BadgeInfo badge;

    /**
     * Same key as BadgeInfo.obtained, but held here at the reward level as a count.
     */
    @c_2(a = "getbadge") @a_2
    private int badgeCount;


    public BadgeInfo getBadge() {
        return badge;
    }

    public int getBadgeCount() {
        return badgeCount;
    }

}
