/*
 * Pairs an id with a title; only the title is readable outside this package.
 */
package com.selsavia.android.yaya.ui.view.videoPlay;

public class VideoEntry {
    String id;
    String title;

    public VideoEntry(String id, String title) {
        this.id = id;
        this.title = title;
    }

    public String getTitle() {
        return title;
    }
}
