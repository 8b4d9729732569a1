package com.selsavia.android.yaya.domain.model.user;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * A learner shown by the avatar row of a course.
 */
public class HeadUser {
    @Expose
    @SerializedName("id")
    private String id;
    @Expose
    @SerializedName("headPortrait")
    private String headPortrait;

    public String getId() {
        return id;
    }

    public String getHeadPortrait() {
        return headPortrait;
    }
}
