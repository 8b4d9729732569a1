/*
 * An in-memory media entry built only through its constructors, with no setters, no JSON mapping
 * and no parceling. Each constructor stamps a fixed kind and fills its own subset of fields,
 * leaving the rest null or 0. getType returns the same kind as getKind, and getCoverUrl the same
 * url as getUrl.
 */
package com.selsavia.android.yaya.domain.evaluate;

public class MediaInfo {

    /**
     * Kind 4; it differs from the kind-3 constructor only in its boolean last argument and in
     * taking image then url, so which overload is chosen decides the kind.
     */
    public MediaInfo(String id, String image, String url, String title, String extra, boolean plus) {
        this.id = id;
        this.kind = 4;
        this.image = image;
        this.url = url;
        this.title = title;
        this.extra = extra;
    }

    private String extra;
    // set by each constructor: 1, 3, 4, or the value passed to MediaInfo(int)
    private int kind;
    private String image;
    private String url;
    private String title;
    private String source;
    private String subtitle;
    private int duration;

    public String getId() {
        return id;
    }

    private String id;

    /**
     * Kind 3 stores no url, so getUrl and getCoverUrl return null for these entries.
     */
    public MediaInfo(String id, String subtitle, String image, String title, String extra, int duration) {
        this.id = id;
        this.kind = 3;
        this.subtitle = subtitle;
        this.image = image;
        this.title = title;
        this.extra = extra;
        this.duration = duration;
    }

    /**
     * Sets only kind; every other field stays null or 0.
     */
    public MediaInfo(int kind) {
        this.kind = kind;
    }

    /**
     * Kind 1 is the only constructor that fills source, so getSource and getCategory return null
     * for every other kind.
     */
    public MediaInfo(String id, String image, String url, String title, String source) {
        this.id = id;
        this.kind = 1;
        this.image = image;
        this.url = url;
        this.title = title;
        this.source = source;
    }

    public int getKind() {
        return kind;
    }

    /** The callers pass (id, image, url, title, ...): the title is the fourth value. */
    public String getTitle() {
        return title;
    }

    public int getType() {
        return kind;
    }

    public String getImage() {
        return image;
    }

    public String getUrl() {
        return url;
    }

    public String getCategory() {
        return source;
    }

    public String getCoverUrl() {
        return url;
    }

    public String getAuthor() {
        return title;
    }


    public String getSource() {
        return source;
    }

    public String getExtra() {
        return extra;
    }
}
