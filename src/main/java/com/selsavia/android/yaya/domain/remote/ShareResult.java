package com.selsavia.android.yaya.domain.remote;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * The envelope of every backend reply: "resultcode" (1 success), "message", "state" (the session
 * state, 1 when the login has expired) and "studyinfo". The other getters are the names callers
 * use for the same keys.
 */
public class ShareResult {

    @Expose
    @SerializedName("resultcode")
    private int resultCode;

    @Expose
    @SerializedName("message")
    private String message;

    @Expose
    @SerializedName("state")
    private int state;

    @Expose
    @SerializedName("studyinfo")
    private String studyInfo;

    public int getResultCode() {
        return resultCode;
    }

    public int getResult() {
        return resultCode;
    }

    public int getCode() {
        return resultCode;
    }

    public int getStatus() {
        return resultCode;
    }

    public String getMessage() {
        return message;
    }

    public String getText() {
        return message;
    }

    public int getState() {
        return state;
    }

    public int getSessionState() {
        return state;
    }

    public String getStudyInfo() {
        return studyInfo;
    }

    public String getBabyName() {
        return studyInfo;
    }
}
