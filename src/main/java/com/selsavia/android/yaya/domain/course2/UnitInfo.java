/*
 * One course unit from JSON: its name, a video background value and the sentences listed under the
 * key juziList, each a SentenceItem that carries its own audio items.
 */
package com.selsavia.android.yaya.domain.course2;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.List;

public class UnitInfo {

    @Expose
    @SerializedName("name")
    private String name;
    /**
     * 视频背景
     */
    @Expose
    @SerializedName("videobg")
    private String videoBackground;
    @Expose
    @SerializedName("juziList")
    private List<SentenceItem> sentences;

    public String getName() {
        return name;
    }

    public String getVideoBackground() {
        return videoBackground;
    }

    public List<SentenceItem> getSentences() {
        return sentences;
    }
}
