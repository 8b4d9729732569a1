package com.selsavia.android.yaya.domain.remote;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * Base of the request beans: the request code under "type".
 */
public class BaseRequest {

    @Expose
    @SerializedName("type")
    private int type;

    public void setType(int type) {
        this.type = type;
    }
}
