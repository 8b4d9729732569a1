package com.selsavia.android.yaya.domain.method;

import android.text.TextUtils;

import java.util.Set;

/**
 * The finished lesson ids of each parent-child class: the same store as PathCardStore, kept in
 * preferences of its own; getDetail gives a class's ids joined by commas.
 */
public class ClassDetailStore extends PathCardStore {
    private static ClassDetailStore instance;
    private Set<String> open;
    private String openKey;

    private ClassDetailStore() {
        super("class_detail");
    }

    public static synchronized ClassDetailStore getInstance() {
        if (instance == null) {
            instance = new ClassDetailStore();
        }
        return instance;
    }

    /** Opens the class's ids from preferences, unless it is open already with ids added since. */
    public String getDetail(String key) {
        if (!key.equals(openKey)) {
            open = getPaths(key);
            openKey = key;
        }
        return TextUtils.join(",", open);
    }

    public void addDetail(String id) {
        addPath(id);
    }

    public void saveDetail(String key) {
        savePaths(key);
    }

    public void clearDetail(String key) {
        clearPaths(key);
        if (key.equals(openKey)) {
            openKey = null;
        }
    }

    @Override
    public void release() {
        super.release();
        openKey = null;
    }
}
