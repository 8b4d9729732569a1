package com.selsavia.android.yaya.domain.model2;

import com.e.a.a.a_2;
import com.e.a.a.c_2;

public class ChallengeInfo {

    /**
     * An int flag, not a boolean. Nothing here limits it to 0 or 1.
     */
    @c_2(a = "cando") @a_2
    private int canDo;

    @c_2(a = "mymoney") @a_2
    private String money;

    @c_2(a = "word") @a_2
    private String wordText;

    public int getCanDo() {
        return canDo;
    }

    public String getMoney() {
        return money;
    }

    public String getWordText() {
        return wordText;
    }
}
