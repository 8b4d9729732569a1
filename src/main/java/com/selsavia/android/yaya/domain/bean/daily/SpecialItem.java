/*
 * Wraps one page's source, either a sentence, a passage or a copied media item. The constructor
 * used fixes the type that adapters branch on. Only audio, video and article are bound from JSON,
 * while type and playing are set in code.
 */
package com.selsavia.android.yaya.domain.bean.daily;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import com.selsavia.android.yaya.domain.evaluate.AudioItem;
import com.selsavia.android.yaya.domain.evaluate.VideoItem;
import com.selsavia.android.yaya.domain.model.video.VideoDetail;

/**
 * One page of a daily special. Type 0 is a sentence, 1 a passage, 2 a media page (video, article
 * and song) and 3 a review sentence.
 */
public class SpecialItem {
    private int type;
    @Expose
    @SerializedName("audio")
    private AudioItem audio;
    @Expose
    @SerializedName("video")
    private VideoItem video;
    @Expose
    @SerializedName("article")
    private VideoDetail article;
    /**
     * Playback state for the list only, with no JSON key behind it.
     */
    private boolean playing;

    /**
     * Type 0, a sentence.
     */
    public SpecialItem(AudioItem sentence) {
        this(sentence, 0);
    }

    /**
     * The caller picks the type; for example, 3 wraps a review sentence.
     */
    public SpecialItem(AudioItem sentence, int type) {
        this.audio = sentence;
        this.type = type;
    }

    public SpecialItem(VideoDetail passage) {
        this.article = passage;
        this.type = 1;
    }

    /**
     * Copies the source's three references, not the objects they point to, and forces type 2
     * whatever the source's type was.
     */
    public SpecialItem(SpecialItem media) {
        this.audio = media.audio;
        this.video = media.video;
        this.article = media.article;
        this.type = 2;
    }

    public int getType() {
        return type;
    }

    public AudioItem getAudio() {
        return audio;
    }

    public VideoItem getVideo() {
        return video;
    }

    public VideoDetail getArticle() {
        return article;
    }

    public boolean isPlaying() {
        return playing;
    }

    public void setPlaying(boolean playing) {
        this.playing = playing;
    }
}
