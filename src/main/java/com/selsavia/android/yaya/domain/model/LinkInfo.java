/*
 * Gson model of a link: image URL, target URL, title and an integer success value. Every field has
 * a getter and a setter, so the object can also be built or changed in code.
 */
package com.selsavia.android.yaya.domain.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class LinkInfo {
    @Expose
    @SerializedName("imgurl")
    private String imageUrl;
    /**
     * Kept as the int that was sent; this class attaches no meaning to its values.
     */
    @Expose
    @SerializedName("success")
    private int success;
    /**
     * The JSON key is "targeturl".
     */
    @Expose
    @SerializedName("targeturl")
    private String targetUrl;
    @Expose
    @SerializedName("title")
    private String title;

    public String getImageUrl() {
        return imageUrl;
    }

    public void setSuccess(int success) {
        this.success = success;
    }

    public void setImageUrl(String imageUrl) {
        this.imageUrl = imageUrl;
    }

    public int getSuccess() {
        return success;
    }

    public void setTargetUrl(String targetUrl) {
        this.targetUrl = targetUrl;
    }

    public String getTargetUrl() {
        return targetUrl;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getTitle() {
        return title;
    }
}
