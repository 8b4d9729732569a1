/*
 * Holds one status message read from JSON: insert time, message text, operation, status and type,
 * all kept as Strings. Because every field is a String, Java serialization of the whole object
 * needs no extra handling. No serialVersionUID is declared, so the derived id follows the class
 * shape.
 */
package com.selsavia.android.yaya.domain.model2;

import java.io.Serializable;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * 状态消息
 */
public class StatusMessage implements Serializable {

    @SerializedName("inserttime") @Expose
    private String insertTime;

    @SerializedName("msg") @Expose
    private String message;

    @SerializedName("opt") @Expose
    private String operation;

    @SerializedName("tstatus") @Expose
    private String status;

    @SerializedName("type") @Expose
    private String type;

    public String getInsertTime() {
        return insertTime;
    }

    public String getMessage() {
        return message;
    }

    public String getOperation() {
        return operation;
    }

    public String getStatus() {
        return status;
    }

    public String getType() {
        return type;
    }
}
