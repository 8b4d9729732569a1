/*
 * Gson model for a voice series, shaped like SeriesDetail but with an audio list under "voices" in
 * place of "detailvideos". The id lives in seriesId through the overridden getId and setId, and
 * viewcount is read as a String.
 */
package com.selsavia.android.yaya.domain.model.series;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import com.selsavia.android.yaya.domain.evaluate.AudioItem;
import com.selsavia.android.yaya.domain.evaluate.VideoItem;
import com.selsavia.android.yaya.domain.model.video.BaseItem;

import java.util.List;

/**
 * 음성교재모델
 */
public class VoiceSeries extends BaseItem{

    @SerializedName("id")
    @Expose
    private String seriesId;

    @SerializedName("title")
    @Expose
    private String title;

    @SerializedName("descinfo")
    @Expose
    private String descInfo;

    @SerializedName("background")
    @Expose
    private String background;

    @SerializedName("hard")
    @Expose
    private String hard;

    /**
     * 시청수
     */
    @SerializedName("viewcount")
    @Expose
    private String viewCount;

    @SerializedName("videos")
    @Expose
    private List<VideoItem> videos;

    /**
     * Each entry deserialises as AudioItem; the list stays null when the key is absent.
     */
    @SerializedName("voices")
    @Expose
    private List<AudioItem> voices;

    @SerializedName("years")
    @Expose
    private String years;


    public String getTitle() {
        return title;
    }

    @Override
    public void setId(String id) {
        this.seriesId = id;
    }

    public String getDescInfo() {
        return descInfo;
    }

    @Override
    public String getId() {
        return seriesId;
    }

    public String getBackground() {
        return background;
    }

    public String getViewCount() {
        return viewCount;
    }

    public String getHard() {
        return hard;
    }

    public List<VideoItem> getVideos() {
        return videos;
    }

    public List<AudioItem> getVoices() {
        return voices;
    }

    public String getYears() {
        return years;
    }
}
