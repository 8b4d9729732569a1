package com.selsavia.android.yaya.domain.model2;

import java.io.Serializable;

import com.e.a.a.a_2;
import com.e.a.a.c_2;

/**
 * 状态消息
 */
public class StatusMessage implements Serializable {

    /**
     * Held as the raw string. No date parsing happens here.
     */
    @c_2(a = "inserttime") @a_2
    private String insertTime;

    @c_2(a = "msg") @a_2
    private String message;

    @c_2(a = "opt") @a_2
    private String operation;

    /**
     * Status stays text and is not converted to a number.
     */
    @c_2(a = "tstatus") @a_2
    private String status;

    @c_2(a = "type") @a_2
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
