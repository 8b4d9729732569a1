/*
 * Gson-mapped wrapper around a single Post under the JSON key "data"; getData returns null when
 * that key is missing.
 */
package com.selsavia.android.yaya.domain.detail;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import com.selsavia.android.yaya.domain.model.video.BaseItem;

public class Response extends BaseItem {

    public Post getData() {
        return data;
    }

    @Expose
    @SerializedName("data")
    private Post data;

}
