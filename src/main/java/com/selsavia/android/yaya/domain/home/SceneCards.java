/*
 * Gson-mapped scene page: the scene itself as an Album, and its cards as a list of Section objects
 * read from the JSON key "card".
 */
package com.selsavia.android.yaya.domain.home;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import com.selsavia.android.yaya.domain.detail.Album;

import java.util.List;

public class SceneCards {

    @Expose
    @SerializedName("scene")
    private Album scene;

    @Expose
    @SerializedName("card")
    private List<Section> card;

    public Album getScene() {
        return scene;
    }

    public List<Section> getCard() {
        return card;
    }

}
