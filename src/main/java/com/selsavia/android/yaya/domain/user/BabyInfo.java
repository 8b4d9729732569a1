/*
 * Receives a user profile from JSON through Gson. Each SerializedName gives the JSON key, which
 * differs from the camelCase field name. Expose marks the fields for a Gson instance that is built
 * to skip unmarked fields. There are no setters, so values arrive only through deserialization,
 * and a missing key leaves its field null, or false for vip. Fields inherited from ShareResult are
 * parsed along with these.
 */
package com.selsavia.android.yaya.domain.user;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import com.selsavia.android.yaya.domain.remote.ShareResult;

public class BabyInfo extends ShareResult {

    @Expose
    @SerializedName("headurl")
    private String headUrl; // 用户头像

    @Expose
    @SerializedName("registtime")
    private String registTime; // 注册时间

    /**
     * vip is a JSON boolean, while every other field here is a String.
     */
    @Expose
    @SerializedName("vip")
    private boolean vip; // 是否是VIP用户

    @Expose
    @SerializedName("tele")
    private String tele; // 联系电话

    @Expose
    @SerializedName("birth")
    private String birth; // 宝宝出生日期

    @Expose
    @SerializedName("sex")
    private String sex; // 性别

    @Expose
    @SerializedName("babysex")
    private String babySex; // 宝宝性别

    @Expose
    @SerializedName("study")
    private String study;

    @Expose
    @SerializedName("words")
    private String words; // 个性签名

    @Expose
    @SerializedName("parentlevel")
    private String parentLevel; // 育儿水平

    @Expose
    @SerializedName("babyname")
    private String babyName; // 宝宝姓名

    public String getBabyName() {
        return babyName;
    }

    public String getWords() {
        return words;
    }

    public String getHeadUrl() {
        return headUrl;
    }

    public String getTele() {
        return tele;
    }

    public String getBirth() {
        return birth;
    }

    public String getRegistTime() {
        return registTime;
    }

    public boolean isVip() {
        return vip;
    }

    public String getStudy() {
        return study;
    }

    public String getSex() {
        return sex;
    }

    public String getBabySex() {
        return babySex;
    }

    public String getParentLevel() {
        return parentLevel;
    }
}
