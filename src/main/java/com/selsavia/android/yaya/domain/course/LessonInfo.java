/*
 * Carries one lesson parsed by Gson (video, word quizzes, audio resources and games) and can be
 * passed between Android components as a Parcelable. writeToParcel and the Parcel constructor must
 * handle fields in exactly the same order, because a Parcel is read by position. The nested lists
 * and the VideoItem are written through the Parcel too.
 */
package com.selsavia.android.yaya.domain.course;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import com.selsavia.android.yaya.domain.evaluate.AudioItem;
import com.selsavia.android.yaya.domain.evaluate.VideoItem;

import java.util.List;

/**
 * 课程内容，包含视频、单词、资源和游戏
 */
public class LessonInfo implements Parcelable {

    @Expose
    @SerializedName("id")
    private String id;
    @Expose
    @SerializedName("classid")
    private String classId;
    @Expose
    @SerializedName("lvid")
    private String lvId;
    @Expose
    @SerializedName("keywords")
    private String keywords;
    @Expose
    @SerializedName("keysentence")
    private String keySentence;
    @Expose
    @SerializedName("type")
    private String type;
    @Expose
    @SerializedName("gameurl")
    private String gameUrl;
    @Expose
    @SerializedName("video")
    private VideoItem video;
    @Expose
    @SerializedName("words")
    private List<WordInfo> words;
    @Expose
    @SerializedName("resources")
    private List<AudioItem> resources;
    @Expose
    @SerializedName("games")
    private List<QuestionItem> games;

    /**
     * Not bound to any JSON key, so a freshly parsed lesson starts as false; it changes only
     * through setSelected and is kept when the lesson is parceled.
     */
    private boolean selected;

    /**
     * Reads in the same order writeToParcel writes: five strings, the selected byte, the video,
     * three lists, then keywords and keySentence. Adding a field to one method but not the other
     * shifts every later read.
     */
    protected LessonInfo(Parcel in) {
        id = in.readString();
        classId = in.readString();
        lvId = in.readString();
        type = in.readString();
        gameUrl = in.readString();
        // Any nonzero byte counts as true, matching the 1 or 0 written by writeToParcel.
        selected = in.readByte() != 0;
        video = in.readParcelable(VideoItem.class.getClassLoader());
        words = in.readArrayList(WordInfo.class.getClassLoader());
        resources = in.readArrayList(WordInfo.class.getClassLoader());
        games = in.readArrayList(WordInfo.class.getClassLoader());
        keywords = in.readString();
        keySentence = in.readString();
    }

    /**
     * Android uses this creator to rebuild single lessons and arrays of lessons from a Parcel.
     */
    public static final Creator<LessonInfo> CREATOR = new Creator<LessonInfo>() {
        @Override
        public LessonInfo createFromParcel(Parcel in) {
            return new LessonInfo(in);
        }

        @Override
        public LessonInfo[] newArray(int size) {
            return new LessonInfo[size];
        }
    };

    public String getId() {
        return id;
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
    }

    public String getType() {
        return type;
    }

    public String getGameUrl() {
        return gameUrl;
    }

    public VideoItem getVideo() {
        return video;
    }

    public List<WordInfo> getWords() {
        return words;
    }

    public List<AudioItem> getResources() {
        return resources;
    }

    public List<QuestionItem> getGames() {
        return games;
    }

    public String getClassId() {
        return classId;
    }

    public boolean isSelected() {
        return selected;
    }

    public String getKeywords() {
        return keywords;
    }

    public String getKeySentence() {
        return keySentence;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(id);
        dest.writeString(classId);
        dest.writeString(lvId);
        dest.writeString(type);
        dest.writeString(gameUrl);
        dest.writeByte((byte) (selected ? 1 : 0));
        dest.writeParcelable(video, flags);
        dest.writeList(words);
        dest.writeList(resources);
        dest.writeList(games);
        // keywords and keySentence are written after the lists, so the constructor must also read
        // them last.
        dest.writeString(keywords);
        dest.writeString(keySentence);
    }
}
