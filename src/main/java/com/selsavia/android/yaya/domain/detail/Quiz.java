/*
 * Gson-mapped quiz: one AudioItem under "answer" and a list under "others"; the getters return
 * these as read, with no merging or shuffling here.
 */
package com.selsavia.android.yaya.domain.detail;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import com.selsavia.android.yaya.domain.evaluate.AudioItem;

import java.util.List;

public class Quiz {

    @Expose
    @SerializedName("answer")
    private AudioItem answer;

    @Expose
    @SerializedName("others")
    private List<AudioItem> others;

    public AudioItem getAnswer() {
        return answer;
    }

    public List<AudioItem> getOthers() {
        return others;
    }

}
