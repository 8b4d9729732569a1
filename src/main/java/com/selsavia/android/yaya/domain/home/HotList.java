/*
 * Gson-mapped list of Album objects under the JSON key "hots"; getHots returns that list as read,
 * or null when absent.
 */
package com.selsavia.android.yaya.domain.home;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import com.selsavia.android.yaya.domain.detail.Album;

import java.util.List;

public class HotList {

    @Expose
    @SerializedName("hots")
    private List<Album> hots;

    public List<Album> getHots() {
        return hots;
    }

}
