/*
 * One class parsed from JSON, with name, status, finish flag, background, score and difftime. It
 * extends BaseItem and overrides getId and setId so that both work on id2, the field Gson fills
 * from the key id.
 */
package com.selsavia.android.yaya.domain.course;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import com.selsavia.android.yaya.domain.model.video.BaseItem;

import java.io.Serializable;

/**
 * 班级类
 */
public class StudentClass extends BaseItem implements Serializable {

    /**
     * Gson fills this from the key name; setName writes it and getName2 reads it.
     */
    @Expose
    @SerializedName("name")
    private String name2;
    @Expose
    @SerializedName("status")
    private String status;
    @Expose
    @SerializedName("finish")
    private boolean finish;
    @Expose
    @SerializedName("id")
    private String id2;
    @Expose
    @SerializedName("background")
    private String background;
    @Expose
    @SerializedName("score")
    private int score;
    /**
     * Parsed as a long from difftime; this class does not fix a unit for it.
     */
    @Expose
    @SerializedName("difftime")
    private long diffTime;

    public String getName2() {
        return name2;
    }

    @Override
    public void setId(String id) {
        this.id2 = id;
    }

    public String getStatus() {
        return status;
    }

    public void setName(String name) {
        this.name2 = name;
    }

    @Override
    public String getId() {
        return id2;
    }

    /**
     * background and name can be set here, so callers can replace them after parsing.
     */
    public void setBackground(String background) {
        this.background = background;
    }

    public boolean isFinish() {
        return finish;
    }

    public String getBackground() {
        return background;
    }

    public int getScore() {
        return score;
    }

    public long getDiffTime() {
        return diffTime;
    }
}
