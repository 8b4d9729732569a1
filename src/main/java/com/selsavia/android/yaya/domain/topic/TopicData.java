/*
 * Holds a topic list response: TopicItem entries under topics and Category entries under types,
 * both left null by Gson when their key is missing.
 */
package com.selsavia.android.yaya.domain.topic;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import com.selsavia.android.yaya.domain.model.series.Category;

import java.util.List;

/**
 * 话题返回的数据
 */
public class TopicData {
    @Expose
    @SerializedName("topics")
    private List<TopicItem> topics;
    @Expose
    @SerializedName("types")
    private List<Category> types;

    public List<TopicItem> getTopics() {
        return topics;
    }

    public List<Category> getTypes() {
        return types;
    }
}
