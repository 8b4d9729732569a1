package com.selsavia.android.yaya.domain.course;

import android.os.Parcel;
import android.os.Parcelable;

import com.e.a.a.a_2;
import com.e.a.a.c_2;
import com.selsavia.android.yaya.domain.evaluate.AudioItem;

/**
 * 单词的四个选项
 */
public class WordInfo implements Parcelable {
    /**
     * The three other ids have no getters; they travel only through the Parcel.
     */
    @a_2
    @c_2(a = "id")
    private String id;
    @a_2
    @c_2(a = "answerid")
    private String answerId;
    @a_2
    @c_2(a = "otherid1")
    private String otherId1;
    @a_2
    @c_2(a = "otherid2")
    private String otherId2;
    @a_2
    @c_2(a = "otherid3")
    private String otherId3;
    @a_2
    @c_2(a = "answerobj")
    private AudioItem answerObj;
    @a_2
    @c_2(a = "otherobj1")
    private AudioItem otherObj1;
    @a_2
    @c_2(a = "otherobj2")
    private AudioItem otherObj2;
    @a_2
    @c_2(a = "otherobj3")
    private AudioItem otherObj3;

    /**
     * Reads five strings and then four AudioItems, in exactly the order writeToParcel writes them.
     * Any change on one side must be mirrored on the other.
     */
    protected WordInfo(Parcel in) {
        id = in.readString();
        answerId = in.readString();
        otherId1 = in.readString();
        otherId2 = in.readString();
        otherId3 = in.readString();
        // readParcelable returns null for an entry that was written as null, so a missing option
        // comes back as null.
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
        // writeParcelable accepts null, so any of the four objects may be absent without breaking
        // the read order.
        dest.writeParcelable(answerObj, flags);
        dest.writeParcelable(otherObj1, flags);
        dest.writeParcelable(otherObj2, flags);
        dest.writeParcelable(otherObj3, flags);
    }
}
