package com.selsavia.android.yaya.domain.event;

/**
 * Only id and title are assigned here; payload and kind have no setters, so they read null and 0.
 */
public class TaggedValue {
    private Object payload;

    private String title;

    private int id;

    private int kind;

    public TaggedValue(int id, String title) {
        this.id = id;
        this.title = title;

    }

    public int getId() {
        return id;
    }

    public String getTitle() {
        return title;
    }

    public int getKind() {
        return kind;
    }

    public Object getPayload() {
        return payload;
    }
}
