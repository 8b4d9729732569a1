/*
 * Gson-mapped, Serializable post with author, text, image URLs, an optional video, reply and like
 * counts and a topic. Image URLs arrive as one comma-separated string, and getImageList splits
 * them once and caches the result. Several getters are aliases: getAvatar, getUserName,
 * getCreateTime, getContent and getVideoCover return the author head, nick, send time, description
 * and video cover. setLiked changes only the liked flag and leaves likeCount as it was.
 */
package com.selsavia.android.yaya.domain.detail;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import com.selsavia.android.yaya.domain.model.video.BaseItem;

import java.io.Serializable;
import java.util.Arrays;
import java.util.List;

public class Post extends BaseItem implements Serializable {

    public void setLiked(boolean liked) {
        this.liked = liked;
    }

    @Expose
    @SerializedName("id")
    private String postId;

    @Expose
    @SerializedName("author_head")
    private String authorHead;

    @Expose
    @SerializedName("author_nick")
    private String authorNick;

    @Expose
    @SerializedName("descinfo")
    private String description;

    @Expose
    @SerializedName("imgurls")
    private String imageUrls;

    @Expose
    @SerializedName("replycount")
    private int replyCount;

    @Expose
    @SerializedName("sendtime")
    private String sendTime;

    @Expose
    @SerializedName("vdbgurl")
    private String videoCoverUrl;

    @Expose
    @SerializedName("vdurl")
    private String videoUrl;

    @Expose
    @SerializedName("zan")
    private boolean liked;

    @Expose
    @SerializedName("zancount")
    private int likeCount;

    @Expose
    @SerializedName("topicid")
    private String topicId;

    @Expose
    @SerializedName("topicname")
    private String topicName;

    /**
     * Cache for getImageList; it starts null and is built on the first call that finds imageUrls
     * set.
     */
    private List<String> imageList;

    public String getAuthorHead() {
        return authorHead;
    }

    @Override
    public void setId(String postId) {
        this.postId = postId;
    }

    public String getAuthorNick() {
        return authorNick;
    }

    @Override
    public String getId() {
        return postId;
    }

    public String getDescription() {
        return description;
    }

    public String getImageUrls() {
        return imageUrls;
    }

    public int getReplyCount() {
        return replyCount;
    }

    public String getSendTime() {
        return sendTime;
    }

    public String getVideoCoverUrl() {
        return videoCoverUrl;
    }

    public String getVideoUrl() {
        return videoUrl;
    }

    public boolean isLiked() {
        return liked;
    }

    public int getLikeCount() {
        return likeCount;
    }

    public String getTopicId() {
        return topicId;
    }

    public String getTopicName() {
        return topicName;
    }

    // Lazily splits the comma-separated image URLs.
    public List<String> getImageList() {
        // The split runs once and its result is kept. With imageUrls "a.jpg,b.jpg," the result is
        // [a.jpg, b.jpg], since String.split drops trailing empty strings, and a null imageUrls
        // leaves the list null. Arrays.asList returns a fixed-size list, so add or remove on it
        // throws UnsupportedOperationException.
        if (imageList == null && imageUrls != null) {
            imageList = Arrays.asList(imageUrls.split(","));
        }
        return imageList;
    }

    /** The row kind the trends delegates switch on (0 post, 1 topic), kept in the rank. */
    public int getType() {
        return getRank();
    }

    public String getAvatar() {
        return authorHead;
    }

    public String getUserName() {
        return authorNick;
    }

    public String getCreateTime() {
        return sendTime;
    }

    public String getContent() {
        return description;
    }

    public String getVideoCover() {
        return videoCoverUrl;
    }
}
