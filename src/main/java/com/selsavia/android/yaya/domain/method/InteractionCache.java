package com.selsavia.android.yaya.domain.method;

import android.content.Context;
import android.content.SharedPreferences;

import com.google.gson.annotations.Expose;
import com.selsavia.android.yaya.app.App;
import com.selsavia.android.yaya.domain.detail.Lesson;
import com.selsavia.android.yaya.domain.json.GsonHelper;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Keeps what the user last saw of each scene (its name, score and whether it is added): save
 * queues a record, sync writes the queued records to the "interaction" preferences, by scene id.
 */
public class InteractionCache {
    private static final Map<String, Record> pending = new LinkedHashMap<>();

    public static class Record {
        @Expose
        String id;
        @Expose
        String name;
        @Expose
        int score;
        @Expose
        boolean added;
    }

    public static Record create(Lesson lesson) {
        Record record = new Record();
        record.id = lesson.getId();
        record.name = lesson.getName();
        record.score = lesson.getScore();
        record.added = lesson.isAdded();
        return record;
    }

    public static synchronized void save(Record record) {
        pending.put(record.id, record);
    }

    public static synchronized void sync() {
        SharedPreferences.Editor editor = App.getInstance().getSharedPreferences("interaction", Context.MODE_PRIVATE).edit();
        for (Record record : pending.values()) {
            editor.putString(record.id, GsonHelper.getInstance().toJson(record));
        }
        editor.apply();
        pending.clear();
    }
}
