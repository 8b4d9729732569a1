package com.selsavia.android.yaya.domain.model.series;

import com.e.a.a.a_2;
import com.e.a.a.c_2;

/**
 * ad banner item模型
 */
public class BannerItem {

    /**
     * Read-only model: there are no setters and no constructor arguments, so every field stays
     * null unless written by field access. All values, including dataId and type, are Strings.
     */
    @c_2(a = "id")
    @a_2
    private String bannerId;

    @c_2(a = "background")
    @a_2
    private String background;

    @c_2(a = "dataid")
    @a_2
    private String dataId;

    @c_2(a = "targeturl")
    @a_2
    private String targetUrl;

    @c_2(a = "title")
    @a_2
    private String title;

    @c_2(a = "scenetitle")
    @a_2
    private String sceneTitle;

    @c_2(a = "type")
    @a_2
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
