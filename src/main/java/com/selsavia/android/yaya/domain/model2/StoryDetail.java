package com.selsavia.android.yaya.domain.model2;

import com.e.a.a.a_2;
import com.e.a.a.c_2;
import com.selsavia.android.yaya.domain.remote.ShareResult;

/**
 * Adds story fields on top of ShareResult. Every field is a raw string, including count-like ones
 * such as totalLearn and overUser.
 */
public class StoryDetail extends ShareResult{
    @c_2(a = "huiben") @a_2
    private String storyBook;

    @c_2(a = "overuser") @a_2
    private String overUser;

    @c_2(a = "qinzi") @a_2
    private String parentChild;

    @c_2(a = "sence") @a_2
    private String scene;

    @c_2(a = "sumlearn") @a_2
    private String totalLearn;

    @c_2(a = "tongyao") @a_2
    private String keyword;

    @c_2(a = "video") @a_2
    private String video;

    public String getStoryBook() {
        return storyBook;
    }

    public String getOverUser() {
        return overUser;
    }

    public String getParentChild() {
        return parentChild;
    }

    public String getScene() {
        return scene;
    }

    public String getTotalLearn() {
        return totalLearn;
    }

    public String getKeyword() {
        return keyword;
    }

    public String getVideo() {
        return video;
    }
}
