package com.selsavia.android.yaya.domain.model.series;

import com.e.a.a.a_2;
import com.e.a.a.c_2;

/**
 * Video link을 저장할 model
 */
public class VideoLink {

    @c_2(a = "url")
    @a_2
    private String url;

    @c_2(a = "videobg")
    @a_2
    private String videoBg;

    @c_2(a = "title")
    @a_2
    private String title;

    /**
     * These three fields carry no annotation and are filled only by the four-argument constructor.
     */
    private String secondaryTag;

    private String secondaryValue;

    private String tertiaryValue;

    public VideoLink() {
    }

    /**
     * Fills url, videoBg and title; the secondary and tertiary fields stay null.
     */
    public VideoLink(String url, String videoBg, String title) {
        this.url = url;
        this.videoBg = videoBg;
        this.title = title;
    }

    /**
     * Shares only title with the other constructor; url and videoBg stay null.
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
