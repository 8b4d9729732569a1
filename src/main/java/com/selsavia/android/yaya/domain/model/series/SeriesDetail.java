package com.selsavia.android.yaya.domain.model.series;

import com.e.a.a.a_2;
import com.e.a.a.c_2;
import com.selsavia.android.yaya.domain.evaluate.VideoItem;
import com.selsavia.android.yaya.domain.model.video.BaseItem;

import java.util.List;

/**
 * series详情模型
 */
public class SeriesDetail extends BaseItem {

    /**
     * setId and getId are overridden to use seriesId instead of the inherited id field.
     */
    @c_2(a = "id")
    @a_2
    private String seriesId;

    @c_2(a = "title")
    @a_2
    private String title;

    @c_2(a = "descinfo")
    @a_2
    private String descInfo;

    @c_2(a = "background")
    @a_2
    private String background;

    @c_2(a = "hard")
    @a_2
    private String hard;

    /**
     * 시청수
     */
    @c_2(a = "viewcount")
    @a_2
    private String viewCount;

    @c_2(a = "videos")
    @a_2
    private List<VideoItem> videos;

    /**
     * A separate list from videos; nothing here derives one from the other.
     */
    @c_2(a = "detailvideos")
    @a_2
    private List<VideoItem> detailVideos;

    @c_2(a = "years")
    @a_2
    private String years;


    public String getTitle() {
        return title;
    }

    @Override
    public void setId(String id) {
        this.seriesId = id;
    }

    public String getDescInfo() {
        return descInfo;
    }

    @Override
    public String getId() {
        return seriesId;
    }

    public String getBackground() {
        return background;
    }

    public String getViewCount() {
        return viewCount;
    }

    public String getHard() {
        return hard;
    }

    public List<VideoItem> getVideos() {
        return videos;
    }

    public List<VideoItem> getDetailVideos() {
        return detailVideos;
    }

    public String getYears() {
        return years;
    }
}
