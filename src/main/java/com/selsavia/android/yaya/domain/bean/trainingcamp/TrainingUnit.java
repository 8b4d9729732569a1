/*
 * A Gson model of one training unit: its id, title and finished flag.
 */
package com.selsavia.android.yaya.domain.bean.trainingcamp;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

/**
 * One unit of a training camp, as listed by apptrain/trainunits.
 */
public class TrainingUnit implements Serializable {

    @SerializedName("id") @Expose
    private String id;

    @SerializedName("title") @Expose
    private String title;

    @SerializedName("finish") @Expose
    private int finish;

    public String getId() {
        return id;
    }

    public String getTitle() {
        return title;
    }

    /**
     * Only a finish value of 1 counts; 0, any other number or a missing key reads as not
     * completed.
     */
    public boolean isCompleted() {
        return finish == 1;
    }
}
