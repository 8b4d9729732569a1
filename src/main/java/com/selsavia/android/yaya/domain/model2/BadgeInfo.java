package com.selsavia.android.yaya.domain.model2;

import com.e.a.a.a_2;
import com.e.a.a.c_2;
import com.selsavia.android.yaya.domain.model.video.BaseItem;

/**
 * 勋章信息
 */
public class BadgeInfo extends BaseItem{

    @c_2(a = "background") @a_2
    private String backgroundUrl;

    @c_2(a = "background1") @a_2
    private String secondBackgroundUrl;

    @c_2(a = "descinfo") @a_2
    private String description;

    @c_2(a = "name") @a_2
    private String badgeName;

    /**
     * An int rather than a boolean, so nothing here limits it to 0 or 1. BadgeReward reads the
     * same key as a count.
     */
    @c_2(a = "getbadge") @a_2
    private int obtained;

    public String getBackgroundUrl() {
        return backgroundUrl;
    }

    public String getSecondBackgroundUrl() {
        return secondBackgroundUrl;
    }

    public String getDescription() {
        return description;
    }

    public String getBadgeName() {
        return badgeName;
    }

    public int getObtained() {
        return obtained;
    }
}
