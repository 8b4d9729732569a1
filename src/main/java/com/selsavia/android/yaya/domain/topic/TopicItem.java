/*
 * One topic entry parsed from JSON with background, description, id, data type, title, join count,
 * type and target URL. It has only getters, so it cannot change after parsing.
 */
package com.selsavia.android.yaya.domain.topic;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * 专题节目
 */
public class TopicItem {
    @Expose
    @SerializedName("background")
    private String background;
    @Expose
    @SerializedName("descinfo")
    private String descInfo;
    @Expose
    @SerializedName("id")
    private String id;
    /**
     * dataType is parsed as an int from datatype, while type is a separate String from the key
     * type.
     */
    @Expose
    @SerializedName("datatype")
    private int dataType;
    @Expose
    @SerializedName("title")
    private String title;
    /**
     * joincount is kept as a String, so a caller must parse it before any numeric use.
     */
    @Expose
    @SerializedName("joincount")
    private String joinCount;
    @Expose
    @SerializedName("type")
    private String type;
    @Expose
    @SerializedName("targeturl")
    private String targetUrl;

    public String getBackground() {
        return background;
    }

    public String getDescInfo() {
        return descInfo;
    }

    public String getId() {
        return id;
    }

    public String getTitle() {
        return title;
    }

    public String getJoinCount() {
        return joinCount;
    }

    public String getType() {
        return type;
    }

    public int getDataType() {
        return dataType;
    }

    public String getTargetUrl() {
        return targetUrl;
    }
}
