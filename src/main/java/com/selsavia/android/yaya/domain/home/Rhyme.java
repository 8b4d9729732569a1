/*
 * Gson-mapped, Serializable pairing of one song AudioItem with a list of AudioItem entries under
 * "jiedus"; Section holds a list of these under "tongyaos".
 */
package com.selsavia.android.yaya.domain.home;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import com.selsavia.android.yaya.domain.evaluate.AudioItem;

import java.io.Serializable;
import java.util.List;

public class Rhyme implements Serializable {

    @Expose
    @SerializedName("song")
    private AudioItem song;

    @Expose
    @SerializedName("jiedus")
    private List<AudioItem> jiedus;

    public AudioItem getSong() {
        return song;
    }

    public List<AudioItem> getJiedus() {
        return jiedus;
    }

}
