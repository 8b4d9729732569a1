/*
 * Course node built by hand through one of four constructors, with no Gson mapping; each
 * constructor sets the rank inherited from BaseItem, and setParent links a node to another Course.
 */
package com.selsavia.android.yaya.domain.detail;

import com.selsavia.android.yaya.domain.model.video.BaseItem;

public class Course extends BaseItem {

    private Course parent;

    public String getTitle() {
        return title;
    }

    private String title;

    private String subtitle;

    private String courseId;

    private int position;

    private int total;

    private boolean locked;

    private String cover;

    private boolean enabled;

    private int version;

    /**
     * Rank values 0, 1 and 2 a course can carry; no constructor checks a given rank against them.
     */
    public static int TYPE_FIRST = 0;

    public static int TYPE_SECOND = 1;

    public static int TYPE_THIRD = 2;

    /**
     * Sets only the rank; title, id and every other field stay null, zero or false.
     */
    public Course(int rank) {
        this.rank = rank;
    }

    /**
     * Fills the name inherited from BaseItem, not title, so getTitle returns null for a course
     * made this way.
     */
    public Course(String name, int rank) {
        this.name = name;
        this.rank = rank;
    }

    public Course(String title, String subtitle, String courseId, int rank, int position, int total, boolean locked, String cover, boolean enabled, int version) {
        this.title = title;
        this.subtitle = subtitle;
        this.courseId = courseId;
        this.rank = rank;
        this.position = position;
        this.total = total;
        this.locked = locked;
        this.cover = cover;
        this.enabled = enabled;
        this.version = version;
    }

    /**
     * Like the ten-argument form, except that total is not set and stays 0, and rank is fixed at
     * 1, the value of TYPE_SECOND.
     */
    public Course(String title, String subtitle, String courseId, int position, String cover, boolean enabled, boolean locked, int version) {
        this.title = title;
        this.subtitle = subtitle;
        this.courseId = courseId;
        this.position = position;
        this.rank = 1;
        this.cover = cover;
        this.enabled = enabled;
        this.locked = locked;
        this.version = version;
    }

    public void setParent(Course parent) {
        this.parent = parent;
    }

    /**
     * getId and setId use courseId, so the id given to a constructor and the one seen through
     * BaseItem's accessors are the same field.
     */
    @Override
    public void setId(String courseId) {
        this.courseId = courseId;
    }

    public String getSubtitle() {
        return subtitle;
    }

    @Override
    public String getId() {
        return courseId;
    }

    public String getCover() {
        return cover;
    }

    public int getVersion() {
        return version;
    }

}
