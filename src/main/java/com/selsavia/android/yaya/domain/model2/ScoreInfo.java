/*
 * Extends ShareResult with an int score read from the "score" key, left at 0 when the key is
 * absent.
 */
package com.selsavia.android.yaya.domain.model2;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import com.selsavia.android.yaya.domain.remote.ShareResult;

/**
 * 得分信息
 */
public class ScoreInfo extends ShareResult{

    @SerializedName("score") @Expose
    private int score;

    public int getScore() {
        return score;
    }
}
