/*
 * Request handler registered under the name "http_request_main_action", whose accepts check
 * returns false for every ApiResponse.
 */
package com.selsavia.android.yaya.http.action;

import com.appframe.android.core.app.ApiResponse;
import com.selsavia.android.yaya.action.BaseActionHandler;

public class MainHttpAction extends BaseActionHandler {

    @Override
    public String getActionName() {
        return "http_request_main_action";
    }

    @Override
    public boolean accepts(ApiResponse response) {
        return false;
    }
}
