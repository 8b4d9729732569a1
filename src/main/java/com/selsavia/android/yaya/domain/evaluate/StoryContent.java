/*
 * A story section from JSON: its content text and a list of VideoItem entries, each null when its
 * key is missing.
 */
package com.selsavia.android.yaya.domain.evaluate;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.List;

public class StoryContent {
    @SerializedName("content")
    @Expose
    private String content;

    @SerializedName("videos")
    @Expose
    private List<VideoItem> videos;

    public String getContent() {
        return content;
    }

    public List<VideoItem> getVideos() {
        return videos;
    }
}
