/*
 * A mutable holder that both carries a request to an action handler and the reply sent back.
 * create sets only the action and the code; status, message and value start at zero or null, and
 * args starts empty. Many getters are aliases that read the same few fields.
 */
package com.appframe.android.core.app;

/**
 * One request and its reply: a screen sends it to the handler registered under {@code action},
 * the handler answers with a new one carrying the same action and code, a status (1 success,
 * 2 failure), a message, an int value and the data. The other getters are the names that callers
 * use for the same slots.
 */
public class ApiResponse {

    private String action;
    private int code;
    private int status;
    private String message;
    private int value;
    /**
     * Starts empty, and setArgs replaces null with an empty array, so getArgs and getParams never
     * return null.
     */
    private Object[] args = new Object[0];
    private boolean needLogin;
    public Object data;

    /**
     * The only place the code is set, since there is no setter for it, so it stays fixed once the
     * response is created.
     */
    public static ApiResponse create(String action, int code) {
        ApiResponse response = new ApiResponse();
        response.action = action;
        response.code = code;
        return response;
    }

    /**
     * The action stays null until setAction is called.
     */
    public static ApiResponse create(int code) {
        return create(null, code);
    }

    public String getAction() {
        return action;
    }

    public void setAction(String action) {
        this.action = action;
    }

    public String getApi() {
        return action;
    }

    public String getFunction() {
        return action;
    }

    public String getActionName() {
        return action;
    }

    public int getCode() {
        return code;
    }

    public int getRequestCode() {
        return code;
    }

    public int getWhat() {
        return code;
    }

    public int getActionId() {
        return code;
    }

    public int getActionCode() {
        return code;
    }

    public int getApiCode() {
        return code;
    }

    public int getApiMethod() {
        return code;
    }

    public int getProtocol() {
        return code;
    }

    public int getType() {
        return code;
    }

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public int getResult() {
        return status;
    }

    public int getResultCode() {
        return status;
    }

    public int getResultType() {
        return status;
    }

    public int getState() {
        return status;
    }

    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public String getTag() {
        return message;
    }

    /**
     * Writes the same field as setMessage, so whichever is called last wins.
     */
    public void setTag(String tag) {
        this.message = tag;
    }

    public int getValue() {
        return value;
    }

    public void setValue(int value) {
        this.value = value;
    }

    /**
     * setTimeout and setExtra both write value, which getValue, getIndex and getUnreadCount read
     * back.
     */
    public void setTimeout(int value) {
        setValue(value);
    }

    public void setExtra(int value) {
        setValue(value);
    }

    public int getIndex() {
        return value;
    }

    public int getUnreadCount() {
        return value;
    }

    public Object[] getArgs() {
        return args;
    }

    /**
     * A call with no arguments gives a zero-length array, and a null array is replaced with an
     * empty one.
     */
    public void setArgs(Object... args) {
        this.args = args == null ? new Object[0] : args;
    }

    public Object[] getParams() {
        return args;
    }

    public boolean isNeedLogin() {
        return needLogin;
    }

    public void setNeedLogin(boolean needLogin) {
        this.needLogin = needLogin;
    }
}
