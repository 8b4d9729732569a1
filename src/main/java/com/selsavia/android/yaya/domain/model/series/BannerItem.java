/*
 * Gson model for one banner entry. Every field is @Expose and mapped from a lower-case JSON key,
 * and the class offers only getters, so its values come only from deserialisation.
 */
package com.selsavia.android.yaya.domain.model.series;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * ad banner item模型
 */
public class BannerItem {

    /**
     * The JSON key "id" lands here; this class does not extend BaseItem, so it has no inherited
     * id.
     */
    @SerializedName("id")
    @Expose
    private String bannerId;

    @SerializedName("background")
    @Expose
    private String background;

    @SerializedName("dataid")
    @Expose
    private String dataId;

    @SerializedName("targeturl")
    @Expose
    private String targetUrl;

    @SerializedName("title")
    @Expose
    private String title;

    @SerializedName("scenetitle")
    @Expose
    private String sceneTitle;

    @SerializedName("type")
    @Expose
    private String type;

    public String getBackground() {
        return background;
    }

    public String getDataId() {
        return dataId;
    }

    public String getTargetUrl() {
        return targetUrl;
    }

    public String getTitle() {
        return title;
    }

    public String getType() {
        return type;
    }

    public String getBannerId() {
        return bannerId;
    }

    public String getSceneTitle() {
        return sceneTitle;
    }
}
