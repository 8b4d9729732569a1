/*
 * Gson-mapped album with a name, background, free value, VIP and added flags and a lockcount; it
 * reuses BaseItem's id accessors but keeps the id in its own albumId field.
 */
package com.selsavia.android.yaya.domain.detail;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import com.selsavia.android.yaya.domain.model.video.BaseItem;

public class Album extends BaseItem {

    /** SceneCardActivity titles the scene (and logs it) by this name. */
    public String getAlbumName() {
        return albumName;
    }

    @Expose
    @SerializedName("name")
    private String albumName;

    @Expose
    @SerializedName("id")
    private String albumId;

    @Expose
    @SerializedName("background")
    private String background;

    /**
     * free is kept as the raw JSON string and is not parsed into a number or flag here.
     */
    public String getFree() {
        return free;
    }

    @Expose
    @SerializedName("free")
    private String free;

    @Expose
    @SerializedName("vip")
    private boolean vip;

    public boolean isAdd() {
        return add;
    }

    @Expose
    @SerializedName("add")
    private boolean add;

    public int getLockcount() {
        return lockcount;
    }

    @Expose
    @SerializedName("lockcount")
    private int lockcount;

    /**
     * getId and setId both use albumId, the field Gson fills from "id", so an id set here is what
     * getId later returns.
     */
    @Override
    public void setId(String albumId) {
        this.albumId = albumId;
    }

    public String getBackground() {
        return background;
    }

    @Override
    public String getId() {
        return albumId;
    }

    public boolean isVip() {
        return vip;
    }

}
