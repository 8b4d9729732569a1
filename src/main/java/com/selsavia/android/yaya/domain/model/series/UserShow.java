package com.selsavia.android.yaya.domain.model.series;

import com.e.a.a.a_2;
import com.e.a.a.c_2;
import com.selsavia.android.yaya.domain.model.video.BaseItem;

public class UserShow extends BaseItem {

    /**
     * setId and getId are overridden to use showId instead of the inherited id field.
     */
    @c_2(a = "id")
    @a_2
    private String showId;

    @c_2(a = "musername")
    @a_2
    private String userName;

    @c_2(a = "headPortrait")
    @a_2
    private String headPortrait;

    @c_2(a = "title")
    @a_2
    private String title;

    @c_2(a = "picUrl")
    @a_2
    private String picUrl;

    @c_2(a = "shoucount")
    @a_2
    private int shouCount;

    @c_2(a = "viewcount")
    @a_2
    private int viewCount;

    @c_2(a = "shou")
    @a_2
    private boolean favorited;

    public String getUserName() {
        return userName;
    }

    /**
     * Only the two counters have setters. favorited and the text fields can only be read.
     */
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
