package com.selsavia.android.yaya.domain.remote;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * A reply envelope whose payload is the list under "data".
 */
public class ApiResultWrapper<T> extends ShareResult {

    @Expose
    @SerializedName("data")
    private List<T> data;

    public List<T> getData() {
        return data;
    }
}
