package com.selsavia.android.yaya.domain.topic;

import com.e.a.a.a_2;
import com.e.a.a.c_2;
import com.selsavia.android.yaya.domain.model.series.Category;

import java.util.List;

/**
 * 话题返回的数据
 */
public class TopicData {
    /**
     * Both lists stay null until they are assigned, so callers should check before iterating.
     */
    @a_2
    @c_2(a = "topics")
    private List<TopicItem> topics;
    @a_2
    @c_2(a = "types")
    private List<Category> types;

    public List<TopicItem> getTopics() {
        return topics;
    }

    public List<Category> getTypes() {
        return types;
    }
}
