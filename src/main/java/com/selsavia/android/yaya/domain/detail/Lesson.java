/*
 * Gson-mapped lesson holding its sentence, sub-resource, song and video lists, readings, articles,
 * one jiedu item, a score and an added flag. Getters return the deserialized objects themselves,
 * so a list changed by one caller is changed for every holder of this Lesson. Several getters
 * alias one field: getName and getTitle return lessonName, getImageUrl and getBackground return
 * background, and getVoices and getResources return the same resources list. score and added can
 * be overwritten after parsing through their setters, and viewed, which has no Gson annotation,
 * changes only through setViewed.
 */
package com.selsavia.android.yaya.domain.detail;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import com.selsavia.android.yaya.domain.bean.article.ArticleItem;
import com.selsavia.android.yaya.domain.evaluate.AudioItem;
import com.selsavia.android.yaya.domain.evaluate.VideoItem;
import com.selsavia.android.yaya.domain.model.video.BaseItem;
import com.selsavia.android.yaya.domain.model.video.VideoDetail;

import java.util.List;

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
     * readings are VideoDetail objects, not AudioItem or VideoItem like the other media lists.
     */
    @Expose
    @SerializedName("readings")
    private List<VideoDetail> readings;

    /**
     * A single AudioItem, unlike the list fields; null when the JSON has no "jiedu" object.
     */
    @Expose
    @SerializedName("jiedu")
    private AudioItem jiedu;

    @Expose
    @SerializedName("score")
    private int score;

    private String description;

    /**
     * Whether the user has added the scene to their own; viewed is kept on the item only.
     */
    @Expose
    @SerializedName("add")
    private boolean added;

    @Expose
    @SerializedName("articles")
    private List<ArticleItem> articles;

    private boolean viewed;

    public int getScore() {
        return score;
    }

    public boolean isAdded() {
        return added;
    }

    public void setViewed(boolean viewed) {
        this.viewed = viewed;
    }

    public void setAdded(boolean added) {
        this.added = added;
    }

    public List<ArticleItem> getArticles() {
        return articles;
    }

    /** The scene's sentences. */
    public List<AudioItem> getVoices() {
        return resources;
    }

    /** The scene's songs, listed among its resources. */
    public List<AudioItem> getVoiceResources() {
        return songs;
    }

    public String getImageUrl() {
        return background;
    }

    @Override
    public String getName() {
        return lessonName;
    }

    public String getTitle() {
        return lessonName;
    }

    public void setScore(int score) {
        this.score = score;
    }

    /**
     * getId and setId use lessonId, the field Gson fills from "id", so an id set here is what
     * getId later returns.
     */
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
