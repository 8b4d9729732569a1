/*
 * Flattens a video, a song or an article into one shape, where the constructor sets the type and
 * maps the source's fields onto title, subtitle, url and image. It is Serializable, so it can
 * travel in Intent extras.
 */
package com.selsavia.android.yaya.domain.bean.scene;

import com.selsavia.android.yaya.domain.bean.article.ArticleItem;
import com.selsavia.android.yaya.domain.evaluate.AudioItem;
import com.selsavia.android.yaya.domain.evaluate.VideoItem;

import java.io.Serializable;

/**
 * One of a scene's resources: type 1 a video, 2 a song, 3 an article. The players take the
 * media url as getUrl and the picture as getImage (SceneResActivity).
 */
public class SceneResource implements Serializable {
    private int type;
    private String id;
    private String title;
    private String subtitle;
    private String url;
    private String image;

    /**
     * For a video, the description becomes the subtitle and the video background becomes the
     * image.
     */
    public SceneResource(VideoItem video) {
        type = 1;
        id = video.getId();
        title = video.getTitle();
        subtitle = video.getDescription();
        url = video.getUrl();
        image = video.getVideoBackground();
    }

    /**
     * For a song, the English text becomes the title and the Chinese text the subtitle.
     */
    public SceneResource(AudioItem song) {
        type = 2;
        id = song.getId();
        title = song.getEnText();
        subtitle = song.getCnText();
        url = song.getUrl();
        image = song.getVideoBackground();
    }

    /**
     * Articles have no subtitle, so that field stays null, and the picture url becomes the image.
     */
    public SceneResource(ArticleItem article) {
        type = 3;
        id = article.getId();
        title = article.getTitle();
        url = article.getUrl();
        image = article.getPicUrl();
    }

    public int getType() {
        return type;
    }

    public String getId() {
        return id;
    }

    public String getTitle() {
        return title;
    }

    public String getSubtitle() {
        return subtitle;
    }

    public String getUrl() {
        return url;
    }

    public String getImage() {
        return image;
    }
}
