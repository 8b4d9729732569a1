/*
 * One game question parsed by Gson: its text, a question URL, the answer picture and two other
 * pictures. It is Parcelable so that LessonInfo can write its games list into a Parcel, and its
 * six strings are written and read in one fixed order.
 */
package com.selsavia.android.yaya.domain.course;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * 单词的选项
 */
public class QuestionItem implements Parcelable {
    @Expose
    @SerializedName("id")
    private String id;
    /**
     * Gson fills this field only from a key spelled exactly ansowerpic, as written here.
     */
    @Expose
    @SerializedName("ansowerpic")
    private String answerPic;
    @Expose
    @SerializedName("otherpic1")
    private String otherPic1;
    @Expose
    @SerializedName("otherpic2")
    private String otherPic2;
    @Expose
    @SerializedName("questiontext")
    private String questionText;
    @Expose
    @SerializedName("questionurl")
    private String questionUrl;

    /**
     * Reads the six strings in the order writeToParcel writes them. If either side is reordered,
     * values swap without any error; for example, answerPic would receive the value of otherPic1.
     */
    protected QuestionItem(Parcel in) {
        id = in.readString();
        answerPic = in.readString();
        otherPic1 = in.readString();
        otherPic2 = in.readString();
        questionText = in.readString();
        questionUrl = in.readString();
    }

    public static final Creator<QuestionItem> CREATOR = new Creator<QuestionItem>() {
        @Override
        public QuestionItem createFromParcel(Parcel in) {
            return new QuestionItem(in);
        }

        @Override
        public QuestionItem[] newArray(int size) {
            return new QuestionItem[size];
        }
    };

    public String getAnswerPic() {
        return answerPic;
    }

    public String getOtherPic1() {
        return otherPic1;
    }

    public String getOtherPic2() {
        return otherPic2;
    }

    public String getQuestionText() {
        return questionText;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public String getQuestionUrl() {
        return questionUrl;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(id);
        dest.writeString(answerPic);
        dest.writeString(otherPic1);
        dest.writeString(otherPic2);
        dest.writeString(questionText);
        dest.writeString(questionUrl);
    }
}
