/*
 * Extends ShareResult with seven String fields parsed from JSON. Values such as "sumlearn" and
 * "overuser" stay text here, so any arithmetic needs the caller to parse them first. Java field
 * names can change freely because @SerializedName fixes each key. The keys themselves, such as
 * "sence", must match the reply character for character.
 */
package com.selsavia.android.yaya.domain.model2;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import com.selsavia.android.yaya.domain.remote.ShareResult;

public class StoryDetail extends ShareResult{
    @SerializedName("huiben") @Expose
    private String storyBook;

    @SerializedName("overuser") @Expose
    private String overUser;

    @SerializedName("qinzi") @Expose
    private String parentChild;

    @SerializedName("sence") @Expose
    private String scene;

    @SerializedName("sumlearn") @Expose
    private String totalLearn;

    @SerializedName("tongyao") @Expose
    private String keyword;

    @SerializedName("video") @Expose
    private String video;

    public String getStoryBook() {
        return storyBook;
    }

    public String getOverUser() {
        return overUser;
    }

    public String getParentChild() {
        return parentChild;
    }

    public String getScene() {
        return scene;
    }

    public String getTotalLearn() {
        return totalLearn;
    }

    public String getKeyword() {
        return keyword;
    }

    public String getVideo() {
        return video;
    }
}
