/*
 * Gson model of the home screen payload: two banner lists under "banners" and "lunbos", a Level
 * under "mypass", sign-in data under "signdata" and a VIP user count. It has getters only, so its
 * values come from parsing.
 */
package com.selsavia.android.yaya.domain.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import com.selsavia.android.yaya.domain.model.series.BannerItem;

import java.util.List;

public class HomeData {
    @Expose
    @SerializedName("banners")
    private List<BannerItem> banners;
    /**
     * Same element type as banners, but a separate JSON list that getLunbos returns.
     */
    @Expose
    @SerializedName("lunbos")
    private List<BannerItem> lunbos;
    @Expose
    @SerializedName("mypass")
    private Level myPass;
    @Expose
    @SerializedName("signdata")
    private SignInData signData;
    /**
     * An int that stays 0 when the key is absent.
     */
    @Expose
    @SerializedName("vipusers")
    private int vipUsers;

    public List<BannerItem> getLunbos() {
        return lunbos;
    }

    public SignInData getSignData() {
        return this.signData;
    }

    public Level getMyPass() {
        return this.myPass;
    }

    public List<BannerItem> getBanners() {
        return this.banners;
    }

    public int getVipUsers() {
        return this.vipUsers;
    }
}
