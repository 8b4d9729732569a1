/*
 * Gson model of a stage: name, background, description, finished flag, id and the lesson id from
 * "lid". A display name is added in code. setDisplayName reformats the text it is given, and the
 * id accessors override BaseItem's to use this class's own field.
 */
package com.selsavia.android.yaya.domain.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import com.selsavia.android.yaya.domain.model.video.BaseItem;

public class Stage extends BaseItem {
    @Expose
    @SerializedName("background")
    private String background;
    /**
     * Not read from JSON; only setDisplayName fills it.
     */
    private String displayName;
    @Expose
    @SerializedName("descinfo")
    private String descInfo;
    @Expose
    @SerializedName("finished")
    private boolean finished;
    @Expose
    @SerializedName("id")
    private String id;
    /**
     * The JSON key is "lid".
     */
    @Expose
    @SerializedName("lid")
    private String lessonId;
    /**
     * Hides the inherited name, so the JSON value is read through getStageName.
     */
    @Expose
    @SerializedName("name")
    private String name;

    public String getStageName() {
        return this.name;
    }

    @Override
    public void setId(String id) {
        this.id = id;
    }

    /**
     * Lets code change the finished flag after parsing.
     */
    public void setFinished(boolean finished) {
        this.finished = finished;
    }

    public String getDescInfo() {
        return this.descInfo;
    }

    // Names longer than five characters are broken onto a second line.
    public void setDisplayName(String displayName) {
        // "ABCDEFG" becomes "ABCDE\nFG", while a name of five characters or fewer is stored as
        // given; a null argument throws NullPointerException.
        if (displayName.length() > 5) {
            displayName = displayName.substring(0, 5) + "\n" + displayName.substring(5, displayName.length());
        }
        this.displayName = displayName;
    }

    @Override
    public String getId() {
        return this.id;
    }

    public String getBackground() {
        return this.background;
    }

    public boolean isFinished() {
        return this.finished;
    }

    public String getLessonId() {
        return this.lessonId;
    }

    public String getDisplayName() {
        return this.displayName;
    }
}
