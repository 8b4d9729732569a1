package com.selsavia.android.yaya.domain.model.video;

import com.e.a.a.a_2;
import com.e.a.a.c_2;

import java.util.List;

/**
 * 강의 상세정보 모델
 */
public class VideoDetail extends BaseItem {

    /**
     * The id is held in videoId. setId and getId are overridden to use it, so the inherited id
     * field is not touched by them.
     */
    @c_2(a = "id")
    @a_2
    private String videoId;

    @c_2(a = "background")
    @a_2
    private String background;

    @c_2(a = "title")
    @a_2
    private String title;

    @c_2(a = "viewcount")
    @a_2
    private int viewCount;

    @c_2(a = "shoucount")
    @a_2
    private int shouCount;

    @c_2(a = "shou")
    @a_2
    private boolean favorited;

    @c_2(a = "typename")
    @a_2
    private String typeName;

    /**
     * Related items are full VideoDetail objects, so the list can nest further.
     */
    @c_2(a = "relates")
    @a_2
    private List<VideoDetail> relates;

    @c_2(a = "picUrl")
    @a_2
    private String picUrl;

    /**
     * isScore is kept as a String, not a boolean.
     */
    @c_2(a = "isscore")
    @a_2
    private String isScore;

    @c_2(a = "unlock")
    @a_2
    private boolean unlocked;

    @c_2(a = "urltype")
    @a_2
    private String urlType;

    @c_2(a = "url")
    @a_2
    private String url;

    @c_2(a = "imgurl")
    @a_2
    private String imgUrl;

    @c_2(a = "content")
    @a_2
    private String content;

    @c_2(a = "insertdate")
    @a_2
    private String insertDate;

    @c_2(a = "musername")
    @a_2
    private String userName;

    @c_2(a = "headPortrait")
    @a_2
    private String headPortrait;

    @c_2(a = "createTime")
    @a_2
    private String createTime;


    public VideoDetail() {
    }

    /**
     * The int-first overload fills insertDate. The String-first overload below fills createTime
     * instead, so swapping the first two argument types selects the other field.
     */
    public VideoDetail(int rank, String insertDate, String userName, String headPortrait) {
        this.rank = rank;
        this.insertDate = insertDate;
        this.userName = userName;
        this.headPortrait = headPortrait;
    }

    /**
     * Partial constructors like this one leave every other field at its default.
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

    /**
     * Writes videoId, not the inherited id.
     */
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
