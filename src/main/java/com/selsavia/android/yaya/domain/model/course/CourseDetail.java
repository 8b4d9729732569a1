/*
 * Holds a course as Gson reads it from JSON, each field under its serialized name. It has only
 * getters, so once parsed its data is read-only.
 */
package com.selsavia.android.yaya.domain.model.course;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import com.selsavia.android.yaya.domain.model.scene.LessonItem;
import com.selsavia.android.yaya.domain.model.user.HeadUser;

import java.util.List;

/**
 * A course: its cover, title and text, whether the user has added it, its learners, and its
 * lessons and scenes.
 */
public class CourseDetail {
    @Expose
    @SerializedName("id")
    private String id;
    @Expose
    @SerializedName("title")
    private String title;
    @Expose
    @SerializedName("content")
    private String content;
    @Expose
    @SerializedName("image")
    private String image;
    /**
     * False when the key is absent.
     */
    @Expose
    @SerializedName("added")
    private boolean added;
    /**
     * The learner count and the user list come under separate keys, so count is not taken from the
     * list size.
     */
    @Expose
    @SerializedName("learners")
    private Learners learners;
    /**
     * Lessons and scenes are separate lists, and either is null when its key is missing, so
     * callers check before use.
     */
    @Expose
    @SerializedName("lessons")
    private List<LessonItem> lessons;
    @Expose
    @SerializedName("scenes")
    private List<SceneItem> scenes;

    public String getId() {
        return id;
    }

    public String getTitle() {
        return title;
    }

    public String getContent() {
        return content;
    }

    public String getImage() {
        return image;
    }

    public boolean isAdded() {
        return added;
    }

    public Learners getLearners() {
        return learners;
    }

    public List<LessonItem> getLessons() {
        return lessons;
    }

    public List<SceneItem> getScenes() {
        return scenes;
    }

    /**
     * The nested object under "learners": a count and a list of users.
     */
    public static class Learners {
        @Expose
        @SerializedName("count")
        private int count;
        @Expose
        @SerializedName("users")
        private List<HeadUser> users;

        public int getCount() {
            return count;
        }

        public List<HeadUser> getUsers() {
            return users;
        }
    }
}
