/*
 * Process-wide holder of one Gson that reads and writes only fields marked @Expose and writes null
 * fields explicitly. fromJson returns null instead of throwing when parsing fails.
 */
package com.selsavia.android.yaya.domain.json;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.selsavia.android.yaya.utils.Logger;

/**
 * Gson辅助类
 */
public class GsonHelper {

    /**
     * volatile lets the double-checked locking in getInstance publish a fully built instance to
     * other threads.
     */
    private static volatile GsonHelper instance;
    private Gson gson;

    private GsonHelper() {
        gson = new GsonBuilder().excludeFieldsWithoutExposeAnnotation().serializeNulls().create();
    }

    public static GsonHelper getInstance() {
        if (instance == null){
            synchronized (GsonHelper.class){
                if (instance == null){
                    instance = new GsonHelper();
                }
            }
        }
        return instance;
    }

    public Gson getGson() {
        return gson;
    }

    /**
     * json字符串转换为对象
     */
    public <T> T fromJson(String json, Class<T> clazz) {
        T object = null;
        try {
            // Any exception is logged and swallowed, so callers must check the result for null.
            object = gson.fromJson(json, clazz);
        } catch (Exception e) {
            Logger.logException(e);
        }
        return object;
    }

    /**
     * 객체/리스트를 json string으로 변환
     */
    public String toJson(Object src) {
        return gson.toJson(src);
    }
}
