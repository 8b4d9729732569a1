package com.selsavia.android.yaya.domain.model.video;

/**
 * One episode of a series: its name (from BaseItem) and the address of its video.
 */
public class EpisodeInfo extends BaseItem {

    protected String url;

    public EpisodeInfo(String name, String url) {
        this.name = name;
        this.url = url;
    }

    public String getUrl() {
        return url;
    }
}
