/*
 * One video as Gson maps it from JSON, parcelable and serializable, with screen-only state
 * alongside: a keyword-highlighted text and checked, starred and downloaded flags. The Parcel
 * constructor and writeToParcel list the same fifteen fields in one order, so a new field must go
 * into both at the same place. The highlighted text is not parceled, and only checked has a setter
 * here; starred and downloaded change only through a parcel. Counts such as viewCount and
 * shouCount are kept as strings, so any arithmetic needs parsing first.
 */
package com.selsavia.android.yaya.domain.evaluate;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.SpannableString;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import com.selsavia.android.yaya.utils.SpanUtils;

import java.io.Serializable;

/**
 * 功能：视频描述类
 */

public class VideoItem implements Parcelable, Serializable {

    @SerializedName("id")
    @Expose
    private String id;

    @SerializedName("videoid")
    @Expose
    private String videoId;

    @SerializedName("videotime")
    @Expose
    private String videoTime;
    @SerializedName("insertdate")
    @Expose
    private String insertDate;

    @SerializedName("viewcount")
    @Expose
    private String viewCount;

    @SerializedName("shoucount")
    @Expose
    private String shouCount;
    @SerializedName("shou")
    @Expose
    private boolean collected;

    @SerializedName("descinfo")
    @Expose
    private String description;
    @SerializedName("title")
    @Expose
    private String title;
    @SerializedName("cn_text")
    @Expose
    private String cnText;
    @SerializedName("url")
    @Expose
    private String url;
    @SerializedName("videobg")
    @Expose
    private String videoBackground;

    /**
     * Built by setHighlighted through SpanUtils.highlightKeywords; it stays null until that call
     * and is lost across parceling.
     */
    private SpannableString highlighted;

    private boolean checked;
    private boolean starred;
    private boolean downloaded;

    protected VideoItem(Parcel in) {
        id = in.readString();
        videoId = in.readString();
        videoTime = in.readString();
        insertDate = in.readString();
        viewCount = in.readString();
        shouCount = in.readString();
        // Each boolean travels as one byte, and any nonzero byte reads as true.
        collected = in.readByte() != 0;
        description = in.readString();
        title = in.readString();
        cnText = in.readString();
        url = in.readString();
        videoBackground = in.readString();
        // The three screen flags are read last, starred then downloaded then checked, matching the
        // tail of writeToParcel.
        starred = in.readByte() != 0;
        downloaded = in.readByte() != 0;
        checked = in.readByte() != 0;

    }

    /**
     * Android looks up this static field by name to rebuild items from a parcel.
     */
    public static final Creator<VideoItem> CREATOR = new Creator<VideoItem>() {
        @Override
        public VideoItem createFromParcel(Parcel source) {
            return new VideoItem(source);
        }

        @Override
        public VideoItem[] newArray(int size) {
            return new VideoItem[size];
        }
    };

    /**
     * The no-argument constructor leaves every field null or false.
     */
    public VideoItem() {

    }

    public String getDescription() {
        return description;
    }

    public void setHighlighted(String string, String keyword) {
        highlighted = SpanUtils.highlightKeywords(string, keyword);
    }

    public void setChecked(boolean checked) {
        this.checked = checked;
    }

    public String getTitle() {
        return title;
    }

    public String getUrl() {
        return url;
    }

    public String getVideoBackground() {
        return videoBackground;
    }

    /**
     * getCover, getCoverUrl and getVideoBackground all return videoBackground.
     */
    public String getCover() {
        return videoBackground;
    }

    public String getCoverUrl() {
        return videoBackground;
    }

    /**
     * setMarked is another name for setChecked; both write checked, which isChecked reads.
     */
    public void setMarked(boolean marked) {
        setChecked(marked);
    }


    @Override
    public int describeContents() {
        // Returns 0 because no file descriptors are parceled.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(id);
        dest.writeString(videoId);
        dest.writeString(videoTime);
        dest.writeString(insertDate);
        dest.writeString(viewCount);
        dest.writeString(shouCount);
        dest.writeByte((byte) (collected ? 1 : 0));
        dest.writeString(description);
        dest.writeString(title);
        dest.writeString(cnText);
        dest.writeString(url);
        dest.writeString(videoBackground);
        dest.writeByte((byte) (starred ? 1 : 0));
        dest.writeByte((byte) (downloaded ? 1 : 0));
        dest.writeByte((byte) (checked ? 1 : 0));

    }

    public String getId() {
        return id;
    }

    public SpannableString getHighlighted() {
        return highlighted;
    }

    public boolean isChecked() {
        return checked;
    }
}
