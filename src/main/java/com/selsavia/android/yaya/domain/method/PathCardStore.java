package com.selsavia.android.yaya.domain.method;

import android.content.Context;
import android.content.SharedPreferences;

import com.selsavia.android.yaya.app.App;

import java.util.HashSet;
import java.util.Set;

/**
 * The passed exercise ids of each level, kept in preferences under the level id. getPaths opens a
 * level's set, addPath adds to the open set and savePaths stores it; clearPaths closes it, and
 * release (at logout) forgets every level.
 */
public class PathCardStore {
    private static PathCardStore instance;
    private final SharedPreferences prefs;
    private Set<String> paths = new HashSet<>();
    private String openKey;

    protected PathCardStore(String prefsName) {
        prefs = App.getInstance().getSharedPreferences(prefsName, Context.MODE_PRIVATE);
    }

    public static synchronized PathCardStore getInstance() {
        if (instance == null) {
            instance = new PathCardStore("path_card");
        }
        return instance;
    }

    public Set<String> getPaths(String key) {
        openKey = key;
        paths = new HashSet<>(prefs.getStringSet(key, new HashSet<String>()));
        return paths;
    }

    public void addPath(String id) {
        paths.add(id);
    }

    public void savePaths(String key) {
        prefs.edit().putStringSet(key, new HashSet<>(paths)).apply();
    }

    public void clearPaths(String key) {
        if (key != null && key.equals(openKey)) {
            paths = new HashSet<>();
            openKey = null;
        }
    }

    public void release() {
        paths = new HashSet<>();
        openKey = null;
        prefs.edit().clear().apply();
    }
}
