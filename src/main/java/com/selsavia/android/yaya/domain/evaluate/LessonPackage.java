/*
 * A response that extends ShareResult with four sections, each under its own JSON key: a
 * ChapterInfo at tongyao, a StoryContent at huiben, one VideoItem at video and a Lesson at scene.
 * Any section absent from the JSON stays null.
 */
package com.selsavia.android.yaya.domain.evaluate;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import com.selsavia.android.yaya.domain.detail.Lesson;
import com.selsavia.android.yaya.domain.remote.ShareResult;

public class LessonPackage extends ShareResult {

    @Expose
    @SerializedName("tongyao")
    private ChapterInfo tongyao;
    @Expose
    @SerializedName("huiben")
    private StoryContent huiben;

    @Expose
    @SerializedName("video")
    private VideoItem video;
    @Expose
    @SerializedName("scene")
    private Lesson scene;

    public ChapterInfo getTongyao() {
        return tongyao;
    }

    public StoryContent getHuiben() {
        return huiben;
    }

    public VideoItem getVideo() {
        return video;
    }

    public Lesson getScene() {
        return scene;
    }
}
