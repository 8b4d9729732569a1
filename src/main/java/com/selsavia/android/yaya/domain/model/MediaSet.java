/*
 * Gson model holding three media lists: videos, voices, and phrase audios under "tongyao". Each
 * list stays null when its key is absent from the JSON.
 */
package com.selsavia.android.yaya.domain.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import com.selsavia.android.yaya.domain.evaluate.AudioItem;
import com.selsavia.android.yaya.domain.evaluate.VideoItem;
import com.selsavia.android.yaya.domain.model.video.BaseItem;

import java.util.List;

public class MediaSet extends BaseItem {
    /**
     * The JSON key is "tongyao", exposed through getCommonPhrases.
     */
    @Expose
    @SerializedName("tongyao")
    private List<AudioItem> commonPhrases;
    @Expose
    @SerializedName("video")
    private List<VideoItem> videos;
    @Expose
    @SerializedName("voice")
    private List<AudioItem> voices;

    public List<VideoItem> getVideos() {
        return this.videos;
    }

    public List<AudioItem> getVoices() {
        return this.voices;
    }

    public List<AudioItem> getCommonPhrases() {
        return this.commonPhrases;
    }
}
