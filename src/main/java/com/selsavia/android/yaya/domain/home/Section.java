/*
 * Gson-mapped card section: an int type plus optional content, namely VideoRef videos, AudioItem
 * voices, Rhyme entries under "tongyaos" and a single StoryBook under "huiben". Nothing here ties
 * type to which content is filled; fields whose keys are absent stay null or 0.
 */
package com.selsavia.android.yaya.domain.home;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import com.selsavia.android.yaya.domain.evaluate.AudioItem;

import java.util.List;

public class Section {

    @Expose
    @SerializedName("type")
    private int type;

    @Expose
    @SerializedName("qzindex")
    private int qzindex;

    @Expose
    @SerializedName("videos")
    private List<VideoRef> videos;

    @Expose
    @SerializedName("voices")
    private List<AudioItem> voices;

    @Expose
    @SerializedName("tongyaos")
    private List<Rhyme> tongyaos;

    @Expose
    @SerializedName("huiben")
    private StoryBook huiben;

    public int getType() {
        return type;
    }

    public List<VideoRef> getVideos() {
        return videos;
    }

    public List<AudioItem> getVoices() {
        return voices;
    }

    public List<Rhyme> getTongyaos() {
        return tongyaos;
    }

    public StoryBook getHuiben() {
        return huiben;
    }

    public int getQzindex() { return qzindex; }

}
