package com.selsavia.android.yaya.domain.model.scene;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import com.selsavia.android.yaya.domain.detail.Lesson;

/**
 * A scene the user has practised: the lesson, whether it is free ("1") and its score.
 */
public class SceneRecord extends Lesson {
    @Expose
    @SerializedName("free")
    private String free;

    public String getFree() {
        return free;
    }
}
