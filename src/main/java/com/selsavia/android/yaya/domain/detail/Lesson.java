package com.selsavia.android.yaya.domain.detail;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import com.selsavia.android.yaya.domain.evaluate.AudioItem;
import com.selsavia.android.yaya.domain.evaluate.VideoItem;
import com.selsavia.android.yaya.domain.model.video.BaseItem;
import com.selsavia.android.yaya.domain.model.video.VideoDetail;

import java.util.List;

/**
 * getId and setId go through lessonId, which Gson fills from "id"; the JSON "name" goes to
 * lessonName.
 */
public class Lesson extends BaseItem {

    @Expose
    @SerializedName("name")
    private String lessonName;

    public String getLessonName() {
        return lessonName;
    }

    @Expose
    @SerializedName("id")
    private String lessonId;

    @Expose
    @SerializedName("background")
    private String background;

    @Expose
    @SerializedName("resources")
    private List<AudioItem> resources;

    @Expose
    @SerializedName("subresources")
    private List<AudioItem> subresources;

    @Expose
    @SerializedName("videos")
    private List<VideoItem> videos;

    @Expose
    @SerializedName("songs")
    private List<AudioItem> songs;

    /**
     * readings hold VideoDetail objects, whereas videos hold VideoItem.
     */
    @Expose
    @SerializedName("readings")
    private List<VideoDetail> readings;

    /**
     * jiedu is a single AudioItem, not a list, and is null when the key is absent.
     */
    @Expose
    @SerializedName("jiedu")
    private AudioItem jiedu;

    /**
     * setScore overwrites the value parsed from "score".
     */
    @Expose
    @SerializedName("score")
    private int score;

    private String description;

    public void setScore(int score) {
        this.score = score;
    }

    @Override
    public void setId(String lessonId) {
        this.lessonId = lessonId;
    }

    public List<AudioItem> getResources() {
        return resources;
    }

    @Override
    public String getId() {
        return lessonId;
    }

    public List<VideoItem> getVideos() {
        return videos;
    }

    public List<VideoDetail> getReadings() {
        return readings;
    }

    public List<AudioItem> getSubresources() {
        return subresources;
    }

    public AudioItem getJiedu() {
        return jiedu;
    }

    public List<AudioItem> getSongs() {
        return songs;
    }

    public String getBackground() {
        return background;
    }

    public String getDescription() {
        return description;
    }

}
