/*
 * Turns each push-operation result into one info line under the "JIGUANG-Operator" tag. Every
 * handler passes its operation name and value to log, which adds the sequence number and the
 * outcome.
 */
package com.selsavia.android.yaya.domain.method.push;

import android.content.Context;

import com.selsavia.android.yaya.utils.Logger;

import cn.jpush.android.api.JPushMessage;

/**
 * Handles the results of JPush alias, tag and mobile-number operations: each one is logged with
 * its error code (0 is success).
 */
public class PushOperatorHandler {

    private static PushOperatorHandler instance;

    /**
     * Created on the first call; synchronized so that concurrent first calls share one instance.
     */
    public static synchronized PushOperatorHandler getInstance() {
        if (instance == null) {
            instance = new PushOperatorHandler();
        }
        return instance;
    }

    public void handleAliasResult(Context context, JPushMessage message) {
        log("alias", message, message.getAlias());
    }

    public void handleTagResult(Context context, JPushMessage message) {
        // String.valueOf turns a null tag set into the text "null" rather than failing.
        log("tags", message, String.valueOf(message.getTags()));
    }

    public void handleCheckTagResult(Context context, JPushMessage message) {
        log("check tags", message, String.valueOf(message.getTags()));
    }

    public void handleMobileNumberResult(Context context, JPushMessage message) {
        log("mobile number", message, message.getMobileNumber());
    }

    private void log(String operation, JPushMessage message, String value) {
        // For example, "alias" with sequence 5, value "kid" and error code 0 gives "alias #5 kid
        // done"; any other code is appended after "failed".
        Logger.info("JIGUANG-Operator", operation + " #" + message.getSequence() + " " + value
                + (message.getErrorCode() == 0 ? " done" : " failed, errorCode=" + message.getErrorCode()));
    }
}
