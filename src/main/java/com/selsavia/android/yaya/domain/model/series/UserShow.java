/*
 * Gson model for a user show entry whose "id" is stored in showId through the overridden getId and
 * setId. Besides the id, only the two counts have setters, so the other fields change only through
 * deserialisation.
 */
package com.selsavia.android.yaya.domain.model.series;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import com.selsavia.android.yaya.domain.model.video.BaseItem;

public class UserShow extends BaseItem {

    @SerializedName("id")
    @Expose
    private String showId;

    @SerializedName("musername")
    @Expose
    private String userName;

    @SerializedName("headPortrait")
    @Expose
    private String headPortrait;

    @SerializedName("title")
    @Expose
    private String title;

    @SerializedName("picUrl")
    @Expose
    private String picUrl;

    /**
     * Stays 0 when the JSON key is absent.
     */
    @SerializedName("shoucount")
    @Expose
    private int shouCount;

    @SerializedName("viewcount")
    @Expose
    private int viewCount;

    /**
     * The JSON flag "shou" maps here and stays false when the key is missing.
     */
    @SerializedName("shou")
    @Expose
    private boolean favorited;

    public String getUserName() {
        return userName;
    }

    public void setShouCount(int shouCount) {
        this.shouCount = shouCount;
    }

    @Override
    public void setId(String id) {
        this.showId = id;
    }

    public String getHeadPortrait() {
        return headPortrait;
    }

    public void setViewCount(int viewCount) {
        this.viewCount = viewCount;
    }

    @Override
    public String getId() {
        return showId;
    }

    public String getTitle() {
        return title;
    }

    public String getPicUrl() {
        return picUrl;
    }

    public int getShouCount() {
        return shouCount;
    }

    public int getViewCount() {
        return viewCount;
    }

    public boolean isFavorited() {
        return favorited;
    }
}
