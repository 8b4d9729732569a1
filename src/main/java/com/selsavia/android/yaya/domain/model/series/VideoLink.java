/*
 * Model for a video link that Gson fills from url, videobg and title; its constructors also let
 * code build links directly.
 */
package com.selsavia.android.yaya.domain.model.series;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * Video link을 저장할 model
 */
public class VideoLink {

    @SerializedName("url")
    @Expose
    private String url;

    @SerializedName("videobg")
    @Expose
    private String videoBg;

    @SerializedName("title")
    @Expose
    private String title;

    private String secondaryTag;

    private String secondaryValue;

    private String tertiaryValue;

    public VideoLink() {
    }

    public VideoLink(String url, String videoBg, String title) {
        this.url = url;
        this.videoBg = videoBg;
        this.title = title;
    }

    /**
     * Leaves url and videoBg null; title is the only field shared with the three-argument form.
     */
    public VideoLink(String secondaryTag, String title, String secondaryValue, String tertiaryValue) {
        this.secondaryTag = secondaryTag;
        this.title = title;
        this.secondaryValue = secondaryValue;
        this.tertiaryValue = tertiaryValue;
    }

    public String getUrl() {
        return url;
    }

    public String getVideoBg() {
        return videoBg;
    }

    public String getSecondaryTag() {
        return secondaryTag;
    }

    public String getTitle() {
        return title;
    }

    public String getSecondaryValue() {
        return secondaryValue;
    }

    public String getTertiaryValue() {
        return tertiaryValue;
    }
}
