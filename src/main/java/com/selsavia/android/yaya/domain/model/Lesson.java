/*
 * Gson model of a lesson: id, title, background, image URL, score, share type and an unlock flag,
 * plus its contents as a list of Section entries. Each Section has an id, a title, a numeric type
 * and a type name. unlock is the only value with a setter, so it is the only one code can change
 * after parsing.
 */
package com.selsavia.android.yaya.domain.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.List;

public class Lesson {
    @Expose
    @SerializedName("background")
    private String background;
    /**
     * The JSON list under "contents" maps to Section objects.
     */
    @Expose
    @SerializedName("contents")
    private List<Section> contents;
    /**
     * The JSON key is "imgurl".
     */
    @Expose
    @SerializedName("imgurl")
    private String imageUrl;
    @Expose
    @SerializedName("id")
    private String id;
    @Expose
    @SerializedName("score")
    private int score;
    @Expose
    @SerializedName("sharetype")
    private String shareType;
    @Expose
    @SerializedName("title")
    private String title;
    /**
     * Stays false when the key is absent; setUnlock can change it later.
     */
    @Expose
    @SerializedName("unlock")
    private boolean unlock;

    /**
     * A non-static inner class, so creating one in code needs an enclosing Lesson instance, as in
     * lesson.new Section().
     */
    public class Section {
        @Expose
        @SerializedName("id")
        private String id;
        @Expose
        @SerializedName("title")
        private String title;
        /**
         * Kept as a raw int next to the readable typeName; nothing here maps one to the other.
         */
        @Expose
        @SerializedName("type")
        private int type;
        @Expose
        @SerializedName("typename")
        private String typeName;

        public String getId() {
            return this.id;
        }

        public String getTitle() {
            return this.title;
        }

        public int getType() {
            return this.type;
        }

        public String getTypeName() {
            return this.typeName;
        }
    }

    public String getId() {
        return this.id;
    }

    /**
     * The only setter on Lesson.
     */
    public void setUnlock(boolean unlock) {
        this.unlock = unlock;
    }

    public String getBackground() {
        return this.background;
    }

    public int getScore() {
        return this.score;
    }

    public String getTitle() {
        return this.title;
    }

    public boolean isUnlock() {
        return this.unlock;
    }

    public List<Section> getContents() {
        return this.contents;
    }

    public String getShareType() {
        return this.shareType;
    }

    public String getImageUrl() {
        return this.imageUrl;
    }
}
