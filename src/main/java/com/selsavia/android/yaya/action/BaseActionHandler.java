/*
 * Creates each response for its request code and marks it as needing login exactly when the code's
 * bit of value 2 is set, e.g. 6 yes, 17 no.
 */
package com.selsavia.android.yaya.action;

import com.appframe.android.core.app.AbstractActionHandler;
import com.appframe.android.core.app.ApiResponse;

public abstract class BaseActionHandler extends AbstractActionHandler {
    @Override
    public ApiResponse createResponse(int requestCode) {
        ApiResponse response = ApiResponse.create(requestCode);
        response.setNeedLogin((requestCode & 2) == 2);
        return response;
    }
}
