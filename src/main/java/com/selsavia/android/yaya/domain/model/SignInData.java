/*
 * Gson model of sign-in status that extends ShareResult. It adds the values under "myyadou",
 * "todayget" and "tomorrow", plus a signed value.
 */
package com.selsavia.android.yaya.domain.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import com.selsavia.android.yaya.domain.remote.ShareResult;

public class SignInData extends ShareResult {
    @Expose
    @SerializedName("myyadou")
    private int myYadou;
    /**
     * Kept as a String, not a boolean; it is the only field with a setter, so code can change it
     * after parsing.
     */
    @Expose
    @SerializedName("signed")
    private String signed;
    @Expose
    @SerializedName("todayget")
    private int todayGet;
    /**
     * Like the other int fields, it stays 0 when its key is absent.
     */
    @Expose
    @SerializedName("tomorrow")
    private int tomorrow;

    public String getSigned() {
        return this.signed;
    }

    public void setSigned(String signed) {
        this.signed = signed;
    }

    public int getTodayGet() {
        return this.todayGet;
    }

    public int getTomorrow() {
        return this.tomorrow;
    }

    public int getMyYadou() {
        return this.myYadou;
    }
}
