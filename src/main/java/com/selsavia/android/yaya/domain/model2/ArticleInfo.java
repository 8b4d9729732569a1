/*
 * Describes one article or message parsed from JSON, where each @SerializedName fixes the server
 * key, plus a local read flag. The object travels between screens as a Parcel: writeToParcel
 * writes fourteen strings and then one byte, and the protected constructor, reached through
 * CREATOR, reads them in that identical order. Several getters are aliases that return an existing
 * field under another name.
 */
package com.selsavia.android.yaya.domain.model2;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * 文章详细信息
 */
public class ArticleInfo implements Parcelable {
    @SerializedName("id") @Expose
    private String articleId;
    @SerializedName("title") @Expose
    private String title;
    @SerializedName("content") @Expose
    private String content;
    /**
     * userId has no getter here but is still carried through the Parcel.
     */
    @SerializedName("uid") @Expose
    private String userId;
    @SerializedName("insertdate") @Expose
    private String insertDate;
    @SerializedName("subjectid") @Expose
    private String subjectId;
    @SerializedName("babyname") @Expose
    private String babyName;
    @SerializedName("imgurls") @Expose
    private String imageUrls;
    @SerializedName("vdbgurl") @Expose
    private String videoUrl;
    @SerializedName("headurl") @Expose
    private String headUrl;
    @SerializedName("type") @Expose
    private String type;
    @SerializedName("dataid") @Expose
    private String dataId;
    @SerializedName("targeturl") @Expose
    private String targetUrl;
    @SerializedName("ltype") @Expose
    private String listType;

    /**
     * Carries no JSON annotation. setRead sets it, and it survives parcelling as a single byte.
     */
    private boolean read;

    protected ArticleInfo(Parcel in) {
        articleId = in.readString();
        title = in.readString();
        content = in.readString();
        userId = in.readString();
        insertDate = in.readString();
        subjectId = in.readString();
        babyName = in.readString();
        imageUrls = in.readString();
        videoUrl = in.readString();
        headUrl = in.readString();
        type = in.readString();
        dataId = in.readString();
        targetUrl = in.readString();
        listType = in.readString();
        // Any nonzero byte reads as true. writeToParcel stores 1 for true and 0 for false, so a
        // round trip keeps the value.
        read = in.readByte() != 0;
    }

    /**
     * createFromParcel does the reading. newArray returns an array whose slots all start null.
     */
    public static final Creator<ArticleInfo> CREATOR = new Creator<ArticleInfo>() {
        @Override
        public ArticleInfo createFromParcel(Parcel in) {
            return new ArticleInfo(in);
        }

        @Override
        public ArticleInfo[] newArray(int size) {
            return new ArticleInfo[size];
        }
    };

    public String getArticleId() {
        return articleId;
    }

    public void setRead(boolean read) {
        this.read = read;
    }

    public String getTitle() {
        return title;
    }

    public String getContent() {
        return content;
    }

    public String getInsertDate() {
        return insertDate;
    }

    @Override public int describeContents() {
        return 0;
    }

    public boolean isRead() {
        return read;
    }

    public String getSubjectId() {
        return subjectId;
    }

    public String getBabyName() {
        return babyName;
    }

    public String getImageUrls() {
        return imageUrls;
    }

    public String getVideoUrl() {
        return videoUrl;
    }

    public String getHeadUrl() {
        return headUrl;
    }

    public String getType() {
        return type;
    }

    public String getDataId() {
        return dataId;
    }

    public String getTargetUrl() {
        return targetUrl;
    }

    /** The names MessageActivity reads: id, link / web URL (targeturl), target id (dataid), target type (ltype). */
    public String getId() {
        return articleId;
    }

    /**
     * getLink and getWebUrl both return targetUrl, and getTargetId returns dataId, so every alias
     * changes with the field it reads.
     */
    public String getLink() {
        return targetUrl;
    }

    public String getWebUrl() {
        return targetUrl;
    }

    public String getTargetId() {
        return dataId;
    }

    /**
     * getTargetType and getListType both return listType, which is filled from the "ltype" key
     * rather than the "type" key behind getType.
     */
    public String getTargetType() {
        return listType;
    }

    public String getListType() {
        return listType;
    }

    /**
     * This field order is the wire format. A new field must go in at the same position in the
     * Parcel constructor, or every later value is read into the wrong field.
     */
    @Override public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(articleId);
        dest.writeString(title);
        dest.writeString(content);
        dest.writeString(userId);
        dest.writeString(insertDate);
        dest.writeString(subjectId);
        dest.writeString(babyName);
        dest.writeString(imageUrls);
        dest.writeString(videoUrl);
        dest.writeString(headUrl);
        dest.writeString(type);
        dest.writeString(dataId);
        dest.writeString(targetUrl);
        dest.writeString(listType);
        dest.writeByte((byte) (read ? 1 : 0));
    }
}
