package com.selsavia.android.yaya.domain.model2;

import com.e.a.a.a_2;
import com.e.a.a.c_2;
import com.selsavia.android.yaya.domain.remote.ShareResult;

/**
 * 得分信息
 */
public class ScoreInfo extends ShareResult{

    /**
     * An int with no initializer, so it stays 0 when unset.
     */
    @c_2(a = "score") @a_2
    private int score;

    public int getScore() {
        return score;
    }
}
