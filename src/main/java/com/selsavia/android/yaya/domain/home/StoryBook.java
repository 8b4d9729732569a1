/*
 * Gson-mapped, Serializable story book: a title and a list of AudioItem entries read from "juzis";
 * Section holds one under "huiben".
 */
package com.selsavia.android.yaya.domain.home;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import com.selsavia.android.yaya.domain.evaluate.AudioItem;

import java.io.Serializable;
import java.util.List;

public class StoryBook implements Serializable {

    @Expose
    @SerializedName("title")
    private String title;

    @Expose
    @SerializedName("juzis")
    private List<AudioItem> juzis;

    public String getTitle() {
        return title;
    }

    public List<AudioItem> getJuzis() {
        return juzis;
    }

}
