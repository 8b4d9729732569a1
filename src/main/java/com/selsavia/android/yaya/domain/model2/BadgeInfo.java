/*
 * Describes one badge parsed from JSON on top of BaseItem: two background URLs, a description, a
 * name and an obtained flag. The two-argument constructor builds a badge locally with no URL or
 * description, so for such a badge those getters return null.
 */
package com.selsavia.android.yaya.domain.model2;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import com.selsavia.android.yaya.domain.model.video.BaseItem;

/**
 * 勋章信息
 */
public class BadgeInfo extends BaseItem{

    @SerializedName("background") @Expose
    private String backgroundUrl;

    @SerializedName("background1") @Expose
    private String secondBackgroundUrl;

    @SerializedName("descinfo") @Expose
    private String description;

    @SerializedName("name") @Expose
    private String badgeName;

    /**
     * Read as an int from the "getbadge" key. A reply without that key leaves it at 0.
     */
    @SerializedName("getbadge") @Expose
    private int obtained;

    public BadgeInfo() {
    }

    public BadgeInfo(String badgeName, int obtained) {
        this.badgeName = badgeName;
        this.obtained = obtained;
    }

    /** The badge's own name; the "name" key is read into badgeName. */
    @Override
    public String getName() {
        return badgeName;
    }

    /**
     * getAchievement and getDescription return the same description field.
     */
    public String getAchievement() {
        return description;
    }

    /** The picture of an obtained badge. */
    public String getImageUrl() {
        return secondBackgroundUrl;
    }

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
