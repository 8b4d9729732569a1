/*
 * Gson-mapped, Serializable reply with the author's id, nick and head, the content and the reply
 * time, all kept as strings. Several getters are aliases: getAvatar returns authorHead, getName
 * and getUserName both return authorNick, and getId returns authorUid, so the id is the author's,
 * not the reply's.
 */
package com.selsavia.android.yaya.domain.detail;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class Reply implements Serializable {

    @Expose
    @SerializedName("author_uid")
    private String authorUid;

    @Expose
    @SerializedName("author_nick")
    private String authorNick;

    @Expose
    @SerializedName("author_head")
    private String authorHead;

    @Expose
    @SerializedName("content")
    private String content;

    @Expose
    @SerializedName("replytime")
    private String replytime;

    public String getAuthorUid() {
        return authorUid;
    }

    public String getAuthorNick() {
        return authorNick;
    }

    public String getAuthorHead() {
        return authorHead;
    }

    public String getContent() {
        return content;
    }

    /**
     * The raw string from "replytime"; it is not parsed into a date here.
     */
    public String getReplytime() {
        return replytime;
    }

    public String getAvatar() {
        return authorHead;
    }

    public String getName() {
        return authorNick;
    }

    public String getUserName() {
        return authorNick;
    }

    /** The replier's id, the target of an answer to this reply. */
    public String getId() {
        return authorUid;
    }
}
