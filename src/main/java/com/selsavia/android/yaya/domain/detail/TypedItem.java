package com.selsavia.android.yaya.domain.detail;

import com.selsavia.android.yaya.domain.model.video.BaseItem;

public class TypedItem extends BaseItem {

    private String label;

    private int imageRes;

    /**
     * imageRes stays 0 on this path.
     */
    public TypedItem(int rank, String label) {
        this.rank = rank;
        this.label = label;
    }

    /**
     * rank is fixed at 0 and label stays null.
     */
    public TypedItem(int imageRes) {
        this.rank = 0;
        this.imageRes = imageRes;
    }

    public int getImageRes() {
        return this.imageRes;
    }

    public String getLabel() {
        return label;
    }

    /** A photo's file path, kept as the label. */
    public String getPath() {
        return label;
    }

    /** The media type PostQuanActivity reads: the rank (0 the add button, 1 a photo, 2 a video). */
    public int getType() {
        return rank;
    }

}
