/*
 * A chapter section from JSON holding a title, a description read from descinfo, a list of
 * VideoItem entries and one AudioItem under voice; Gson builds the nested objects through those
 * classes' own field mappings.
 */
package com.selsavia.android.yaya.domain.evaluate;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.List;

public class ChapterInfo {
    @Expose
    @SerializedName("title")
    private String title;

    @Expose
    @SerializedName("descinfo")
    private String description;
    @Expose
    @SerializedName("videos")
    private List<VideoItem> videos;
    @Expose
    @SerializedName("voice")
    private AudioItem voice;

    public String getTitle() {
        return title;
    }

    public String getDescription() {
        return description;
    }

    public List<VideoItem> getVideos() {
        return videos;
    }

    public AudioItem getVoice() {
        return voice;
    }
}
