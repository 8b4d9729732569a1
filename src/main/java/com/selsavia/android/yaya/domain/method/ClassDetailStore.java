package com.selsavia.android.yaya.domain.method;

import android.text.TextUtils;

/**
 * The finished lesson ids of each parent-child class: the same store as PathCardStore, kept in
 * preferences of its own; getDetail gives a class's ids joined by commas.
 */
public class ClassDetailStore extends PathCardStore {
    private static ClassDetailStore instance;

    private ClassDetailStore() {
        super("class_detail");
    }

    public static synchronized ClassDetailStore getInstance() {
        if (instance == null) {
            instance = new ClassDetailStore();
        }
        return instance;
    }

    public String getDetail(String key) {
        return TextUtils.join(",", getPaths(key));
    }

    public void addDetail(String id) {
        addPath(id);
    }

    public void saveDetail(String key) {
        savePaths(key);
    }

    public void clearDetail(String key) {
        clearPaths(key);
    }
}
