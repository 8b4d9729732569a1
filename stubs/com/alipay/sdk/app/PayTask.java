// Stand-in for Alipay's PayTask (payment service not available): takes over Alipay H5 pay pages only, and
// answers each with "6001" (not paid, the user left the payment).
package com.alipay.sdk.app;

import android.app.Activity;
import android.net.Uri;

import com.alipay.sdk.util.H5PayResultModel;

public class PayTask {
    private final Activity activity;

    public PayTask(Activity activity) {
        this.activity = activity;
    }

    public boolean payInterceptorWithUrl(final String url, boolean showLoading, final H5PayCallback callback) {
        Uri uri = Uri.parse(url);
        String host = uri.getHost() == null ? "" : uri.getHost();
        if (!"alipays".equals(uri.getScheme()) && !host.equals("alipay.com") && !host.endsWith(".alipay.com")) {
            return false;
        }
        new Thread(new Runnable() {
            @Override
            public void run() {
                callback.onPayResult(new H5PayResultModel("6001", ""));
            }
        }).start();
        return true;
    }
}
