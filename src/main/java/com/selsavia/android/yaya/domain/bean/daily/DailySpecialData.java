/*
 * A Gson model of one daily special, filled from the keys named in SerializedName and read only
 * through getters. Lists are null when their key is missing from the JSON.
 */
package com.selsavia.android.yaya.domain.bean.daily;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import com.selsavia.android.yaya.domain.evaluate.AudioItem;
import com.selsavia.android.yaya.domain.model.video.VideoDetail;

import java.util.List;

/**
 * A daily special: its sentences, passages, review sentences and media pages, the best score and
 * the specials recommended after it.
 */
public class DailySpecialData {
    @Expose
    @SerializedName("id")
    private String id;
    @Expose
    @SerializedName("title")
    private String title;
    @Expose
    @SerializedName("background")
    private String background;
    /**
     * Filled from the JSON key "finish".
     */
    @Expose
    @SerializedName("finish")
    private boolean completed;
    /**
     * Gson runs the no-arg constructor, so the field keeps -1 when "score" is absent; this tells
     * "no score yet" apart from a real 0.
     */
    @Expose
    @SerializedName("score")
    private int highScore = -1;
    @Expose
    @SerializedName("sentences")
    private List<AudioItem> sentences;
    @Expose
    @SerializedName("passages")
    private List<VideoDetail> passages;
    @Expose
    @SerializedName("reviews")
    private List<AudioItem> reviewSentences;
    @Expose
    @SerializedName("medias")
    private List<SpecialItem> mediaItems;
    /**
     * Uses the same type, so each recommended special can carry its own nested lists.
     */
    @Expose
    @SerializedName("recommends")
    private List<DailySpecialData> recommends;

    public String getId() {
        return id;
    }

    public String getTitle() {
        return title;
    }

    public String getBackground() {
        return background;
    }

    public boolean isCompleted() {
        return completed;
    }

    public int getHighScore() {
        return highScore;
    }

    public List<AudioItem> getSentences() {
        return sentences;
    }

    public List<VideoDetail> getPassages() {
        return passages;
    }

    public List<AudioItem> getReviewSentences() {
        return reviewSentences;
    }

    public List<SpecialItem> getMediaItems() {
        return mediaItems;
    }

    public List<DailySpecialData> getRecommends() {
        return recommends;
    }
}
