/*
 * Holds a challenge reply: an int from "cando", the money amount kept as a String from "mymoney",
 * and text from "word". Any absent key leaves 0 or null.
 */
package com.selsavia.android.yaya.domain.model2;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class ChallengeInfo {

    @SerializedName("cando") @Expose
    private int canDo;

    @SerializedName("mymoney") @Expose
    private String money;

    @SerializedName("word") @Expose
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
