package com.appframe.android.core.app;

/**
 * Base of the action handlers that App registers with {@link RequestManager}: a request whose
 * action is {@link #getActionName()} is built by {@link #createResponse(int)}, checked by
 * {@link #beforeSend} and started by {@link #accepts}; the reply goes back through
 * {@link #dispatch}. The other verbs are the names the handlers use for the same two calls.
 */
public abstract class AbstractActionHandler {

    public abstract String getActionName();

    /** Starts the work for the request's code; false when this handler does not take it. */
    public abstract boolean accepts(ApiResponse request);

    public ApiResponse createResponse(int code) {
        return ApiResponse.create(getActionName(), code);
    }

    protected boolean beforeSend(ApiResponse request) {
        return true;
    }

    protected void onTimeout(ApiResponse response) {
    }

    public void dispatch(ApiResponse response) {
        RequestManager.getInstance().deliver(response);
    }

    public void deliver(ApiResponse response) {
        dispatch(response);
    }

    public void notifyResult(ApiResponse response) {
        dispatch(response);
    }

    public void sendResponse(ApiResponse response) {
        dispatch(response);
    }

    public void notifyTimeout(ApiResponse response) {
        onTimeout(response);
    }

    public void handleTimeout(ApiResponse response) {
        notifyTimeout(response);
    }

    public void retry(ApiResponse response) {
        notifyTimeout(response);
    }

    public void postResult(ApiResponse response) {
        notifyTimeout(response);
    }
}
