/*
 * Receives the userid, token and firsttime keys of a login response through Gson, on top of
 * ShareResult's fields; with no setters, an absent key leaves the field null or 0.
 */
package com.selsavia.android.yaya.domain.user;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import com.selsavia.android.yaya.domain.remote.ShareResult;

public class LoginSession extends ShareResult {
    @Expose
    @SerializedName("userid")
    private String userId;

    @Expose
    @SerializedName("token")
    private String token;

    @Expose
    @SerializedName("firsttime")
    private int firstTime;


    public String getToken() {
        return token;
    }

    public int getFirstTime() {
        return firstTime;
    }

    public String getUserId() {
        return userId;
    }


}
