/*
 * Gson model of a subject: title, background, description, class count, user score, a numeric
 * type, and the list of Lessons under "classlist". Like Exercise, it stores the BaseItem rank in
 * its type field, so getRank returns the JSON "type" value.
 */
package com.selsavia.android.yaya.domain.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import com.selsavia.android.yaya.domain.model.video.BaseItem;

import java.util.List;

public class Subject extends BaseItem {
    @Expose
    @SerializedName("background")
    private String background;
    /**
     * Read on its own from "classcount"; nothing here keeps it equal to the size of classList.
     */
    @Expose
    @SerializedName("classcount")
    private int classCount;
    @Expose
    @SerializedName("classlist")
    private List<Lesson> classList;
    @Expose
    @SerializedName("descinfo")
    private String descInfo;
    @Expose
    @SerializedName("id")
    private String id;
    @Expose
    @SerializedName("title")
    private String title;
    @Expose
    @SerializedName("type")
    private int type;
    /**
     * Read from "userscore", and setUserScore can change it after parsing.
     */
    @Expose
    @SerializedName("userscore")
    private int userScore;

    public String getBackground() {
        return background;
    }

    public void setUserScore(int userScore) {
        this.userScore = userScore;
    }

    @Override
    public void setId(String id) {
        this.id = id;
    }

    public String getTitle() {
        return title;
    }

    @Override
    public String getId() {
        return id;
    }

    /**
     * setRank overwrites the parsed type; getRank returns 0 when neither JSON nor setRank supplied
     * a value.
     */
    @Override
    public void setRank(int type) {
        this.type = type;
    }

    public String getDescInfo() {
        return descInfo;
    }

    public List<Lesson> getClassList() {
        return classList;
    }

    public int getClassCount() {
        return classCount;
    }

    public int getUserScore() {
        return userScore;
    }

    @Override
    public int getRank() {
        return this.type;
    }
}
