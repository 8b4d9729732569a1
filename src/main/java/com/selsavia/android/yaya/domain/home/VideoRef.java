/*
 * Gson-mapped, Serializable reference to one VideoItem with a string type and a content id;
 * Section lists these under "videos".
 */
package com.selsavia.android.yaya.domain.home;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import com.selsavia.android.yaya.domain.evaluate.VideoItem;

import java.io.Serializable;

public class VideoRef implements Serializable {

    @Expose
    @SerializedName("type")
    private String type;

    @Expose
    @SerializedName("video")
    private VideoItem video;

    @Expose
    @SerializedName("contentid")
    private String contentid;

    /**
     * type is kept as a string here, while Section's own type is an int.
     */
    public String getType() {
        return type;
    }

    public VideoItem getVideo() {
        return video;
    }

    /**
     * Same value as getDescription; both return contentid as read from JSON.
     */
    public String getContentid() {
        return contentid;
    }

    /** The id of the video's analysis page, shown under the player. */
    public String getDescription() {
        return contentid;
    }

}
