/*
 * Gson model for a video or article detail. The id goes to videoId through the overridden getId
 * and setId, and "relates" nests further VideoDetail objects with the same mapping. Each
 * constructor sets the inherited rank plus a few fields and leaves the rest null, zero or false.
 * Setters exist only for the id, the view and favourite counts, the favourite flag, url and the
 * unlock state, so these are the only fields that can change after parsing.
 */
package com.selsavia.android.yaya.domain.model.video;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * 강의 상세정보 모델
 */
public class VideoDetail extends BaseItem {

    @SerializedName("id")
    @Expose
    private String videoId;

    @SerializedName("background")
    @Expose
    private String background;

    @SerializedName("title")
    @Expose
    private String title;

    @SerializedName("viewcount")
    @Expose
    private int viewCount;

    @SerializedName("shoucount")
    @Expose
    private int shouCount;

    @SerializedName("shou")
    @Expose
    private boolean favorited;

    @SerializedName("typename")
    @Expose
    private String typeName;

    /**
     * Each related item is parsed with this same class, so the nesting is as deep as the JSON.
     */
    @SerializedName("relates")
    @Expose
    private List<VideoDetail> relates;

    @SerializedName("picUrl")
    @Expose
    private String picUrl;

    /**
     * "isscore" arrives as a String, not a boolean.
     */
    @SerializedName("isscore")
    @Expose
    private String isScore;

    @SerializedName("unlock")
    @Expose
    private boolean unlocked;

    @SerializedName("urltype")
    @Expose
    private String urlType;

    @SerializedName("url")
    @Expose
    private String url;

    @SerializedName("imgurl")
    @Expose
    private String imgUrl;

    @SerializedName("content")
    @Expose
    private String content;

    @SerializedName("insertdate")
    @Expose
    private String insertDate;

    @SerializedName("musername")
    @Expose
    private String userName;

    @SerializedName("headPortrait")
    @Expose
    private String headPortrait;

    @SerializedName("createTime")
    @Expose
    private String createTime;


    public VideoDetail() {
    }

    /**
     * Sets insertDate. The constructor that takes the same types with the first two swapped sets
     * createTime instead, so argument order decides which date field is filled.
     */
    public VideoDetail(int rank, String insertDate, String userName, String headPortrait) {
        this.rank = rank;
        this.insertDate = insertDate;
        this.userName = userName;
        this.headPortrait = headPortrait;
    }

    /**
     * Builds a content-only entry that holds just rank and content.
     */
    public VideoDetail(int rank, String content) {
        this.rank = rank;
        this.content = content;
    }

    public VideoDetail(String createTime, int rank, String userName, String headPortrait) {
        this.rank = rank;
        this.createTime = createTime;
        this.userName = userName;
        this.headPortrait = headPortrait;
    }

    public VideoDetail(String name, int rank) {
        this.name = name;
        this.rank = rank;
    }


    public String getContent() {
        return content;
    }

    public void setViewCount(int viewCount) {
        this.viewCount = viewCount;
    }

    @Override
    public void setId(String id) {
        this.videoId = id;
    }

    public void setFavorited(boolean favorited) {
        this.favorited = favorited;
    }

    public String getBackground() {
        return background;
    }

    public void setShouCount(int shouCount) {
        this.shouCount = shouCount;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public void setUnlocked(boolean unlocked) {
        this.unlocked = unlocked;
    }

    @Override
    public String getId() {
        return videoId;
    }

    public String getInsertDate() {
        return insertDate;
    }

    public String getTitle() {
        return title;
    }

    public int getViewCount() {
        return viewCount;
    }

    public int getShouCount() {
        return shouCount;
    }

    public boolean isFavorited() {
        return favorited;
    }

    public String getUserName() {
        return userName;
    }

    public String getHeadPortrait() {
        return headPortrait;
    }

    public String getTypeName() {
        return typeName;
    }

    public List<VideoDetail> getRelates() {
        return relates;
    }

    /** The date line of an expert article (type 8), which the server sends as createTime. */
    public String getCreateTime() {
        return createTime;
    }

    public String getPicUrl() {
        return picUrl;
    }

    public String getUrl() {
        return url;
    }

    public String getIsScore() {
        return isScore;
    }

    public String getUrlType() {
        return urlType;
    }

    public boolean isUnlocked() {
        return unlocked;
    }

    public String getImgUrl() {
        return imgUrl;
    }
}
