/*
 * One word question with a correct answer and three other choices. Each choice has an id string
 * and an AudioItem object, filled by Gson from keys such as answerid and otherobj1. It is
 * Parcelable so that LessonInfo can write its words list into a Parcel, with each AudioItem nested
 * through writeParcelable.
 */
package com.selsavia.android.yaya.domain.course;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import com.selsavia.android.yaya.domain.evaluate.AudioItem;

/**
 * 单词的四个选项
 */
public class WordInfo implements Parcelable {
    @Expose
    @SerializedName("id")
    private String id;
    @Expose
    @SerializedName("answerid")
    private String answerId;
    @Expose
    @SerializedName("otherid1")
    private String otherId1;
    @Expose
    @SerializedName("otherid2")
    private String otherId2;
    @Expose
    @SerializedName("otherid3")
    private String otherId3;
    @Expose
    @SerializedName("answerobj")
    private AudioItem answerObj;
    @Expose
    @SerializedName("otherobj1")
    private AudioItem otherObj1;
    @Expose
    @SerializedName("otherobj2")
    private AudioItem otherObj2;
    @Expose
    @SerializedName("otherobj3")
    private AudioItem otherObj3;

    /**
     * Reads five strings and then four AudioItems, mirroring writeToParcel. The AudioItem class
     * loader lets readParcelable find the AudioItem class when the parcel is unpacked.
     */
    protected WordInfo(Parcel in) {
        id = in.readString();
        answerId = in.readString();
        otherId1 = in.readString();
        otherId2 = in.readString();
        otherId3 = in.readString();
        answerObj = in.readParcelable(AudioItem.class.getClassLoader());
        otherObj1 = in.readParcelable(AudioItem.class.getClassLoader());
        otherObj2 = in.readParcelable(AudioItem.class.getClassLoader());
        otherObj3 = in.readParcelable(AudioItem.class.getClassLoader());
    }

    public static final Creator<WordInfo> CREATOR = new Creator<WordInfo>() {
        @Override
        public WordInfo createFromParcel(Parcel in) {
            return new WordInfo(in);
        }

        @Override
        public WordInfo[] newArray(int size) {
            return new WordInfo[size];
        }
    };

    public String getAnswerId() {
        return answerId;
    }

    public AudioItem getAnswerObj() {
        return answerObj;
    }

    public AudioItem getOtherObj1() {
        return otherObj1;
    }

    public AudioItem getOtherObj2() {
        return otherObj2;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public AudioItem getOtherObj3() {
        return otherObj3;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(id);
        dest.writeString(answerId);
        dest.writeString(otherId1);
        dest.writeString(otherId2);
        dest.writeString(otherId3);
        // writeParcelable records each object's class name before its contents, so a null choice
        // is written as a marker and read back as null.
        dest.writeParcelable(answerObj, flags);
        dest.writeParcelable(otherObj1, flags);
        dest.writeParcelable(otherObj2, flags);
        dest.writeParcelable(otherObj3, flags);
    }
}
