package com.selsavia.android.yaya.ui.activity.common;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;

import com.alipay.sdk.app.H5PayCallback;
import com.alipay.sdk.app.PayTask;
import com.appframe.android.core.app.ActivityLauncher;
import com.tencent.smtt.sdk.WebView;
import com.tencent.smtt.sdk.WebViewClient;
import com.selsavia.android.yaya.R;
import com.selsavia.android.yaya.domain.event.GuanqiaEvent;
import com.selsavia.android.yaya.domain.event.SceneListEvent;
import com.selsavia.android.yaya.ui.view.ExtendWebView;
import com.selsavia.android.yaya.utils.Logger;

import java.util.HashMap;
import java.util.Map;

public class WebActivity extends BaseActivity2 {
    /**
     * All three stay null if the intent has no extras. tag is only set by the four-argument start.
     */
    String tag, title, url;

    ExtendWebView webView;

    public static void start(boolean animate, String title, String url) {
        // 要传的参数
        Bundle params = new Bundle();
        params.putString("title", title);
        params.putString("url", url);

        ActivityLauncher.getInstance().startActivity(WebActivity.class, animate, params, new int[0]);
    }

    public static void start(boolean animate, String tag, String title, String url) {
        // 要传的参数
        Bundle params = new Bundle();
        params.putString("tag", tag);
        params.putString("title", title);
        params.putString("url", url);

        ActivityLauncher.getInstance().startActivity(WebActivity.class, animate, params, new int[0]);
    }

    @Override
    protected void initView(Bundle savedInstanceState) {
        super.initView(savedInstanceState);
        webView = findView(webView, R.id.id_activity_web);
        webView.loadUrl(url);

        // A given title stays fixed; otherwise the web view is handed the title view to fill in.
        if(!TextUtils.isEmpty(title)){
            setTitleText(title);
        }else {
            webView.setTitle(getTitleTextView());
        }
        // The client is set after loadUrl, so links followed after that go through it.
        webView.setWebViewClient(new UrlLoadingClient());
    }

    @Override
    protected void readIntent(Bundle savedInstanceState) {
        super.readIntent(savedInstanceState);
        Bundle bundle = getIntent().getExtras();
        if (bundle != null) {
            tag = bundle.getString("tag");
            title = bundle.getString("title");
            url = bundle.getString("url");
        }
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_web;
    }

    @Override
    protected void bindListeners() {
        super.bindListeners();
        getTitleLeftView().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Same order as onKeyDown; keep the two in step when changing the rules.
                if ("GuanqiaPath".equals(tag)) {
                    finish();
                } else if (webView.getUrl() != null && webView.getUrl().contains("vipOver")) {
                    finish();
                } else if (webView.canGoBack()) {
                    webView.goBack();
                } else {
                    finish();
                }
            }
        });

        // Of these page callbacks only onClose acts, closing the screen.
        webView.setWebListener(new ExtendWebView.WebListener() {
            @Override
            public void onResult(String result) {

            }

            @Override
            public void onCall(String flag, String func) {

            }

            @Override
            public void onClose() {
                finish();
            }

            @Override
            public void onReady() {

            }

            @Override
            public void onFormulaResult(int hlFormula, int ftFormula, int htFormula, int ftResult) {

            }
        });
    }

    @Override protected void onDestroy() {
        // Runs before super.onDestroy. For "GuanqiaPath" it passes a GuanqiaEvent with refresh
        // true to c_2.a().c. For tags beginning with "SceneList" it passes a SceneListEvent
        // carrying the tag. Any other tag sends nothing.
        if ("GuanqiaPath".equals(tag)) {
            GuanqiaEvent event = new GuanqiaEvent();
            event.setRefresh(true);
            org.greenrobot.eventbus.c_2.a().c(event);
        }else if (!TextUtils.isEmpty(tag) && tag.startsWith("SceneList")){
            org.greenrobot.eventbus.c_2.a().c(new SceneListEvent(tag, true));
        }
        super.onDestroy();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // These first two checks run for the back key only.
        if (keyCode == KeyEvent.KEYCODE_BACK && "GuanqiaPath".equals(tag)) {
            finish();
            return true;
        }else if (keyCode == KeyEvent.KEYCODE_BACK && webView.getUrl() != null && webView.getUrl().contains("vipOver")) {
            finish();
            return true;
        } else if (keyCode == KeyEvent.KEYCODE_BACK && webView.canGoBack()) {
            webView.goBack();
            return true;
        }

        // Other keys, and back with no history left, fall to the default handling, which finishes
        // the activity on back.
        return super.onKeyDown(keyCode, event);
    }

    private class UrlLoadingClient extends WebViewClient {

        @Override
        public boolean shouldOverrideUrlLoading(WebView view, final String url) {

            // Opened with an ACTION_VIEW intent for whichever app handles the scheme. Returning
            // true keeps the web view from loading it.
            if (url.startsWith("weixin://wap/pay?")) {
                Intent intent = new Intent();
                intent.setAction(Intent.ACTION_VIEW);
                intent.setData(Uri.parse(url));
                startActivity(intent);
                return true;
            } else if (url.startsWith("http") || url.startsWith("https")) {
                Logger.info("WebView", "UrlLoading : " + url);

                // 支付宝H5支付拦截，未拦截时带上Referer加载
                PayTask task = new PayTask(WebActivity.this);
                // payInterceptorWithUrl returns false for a url it does not take. In that case the
                // page is loaded with a Referer header, and returning true stops the web view's
                // own load without the header.
                if (!task.payInterceptorWithUrl(url, true, new H5PayCallback() {
                    @Override
                    public void onPayResult(com.alipay.sdk.util.H5PayResultModel result) {
                        // After logging the result code, the callback loads the pay-over page. It
                        // uses runOnUiThread because WebView calls must be made on the UI thread.
                        Logger.info("WebView", "PayResult : " + result.getResultCode());
                        final String ui = "https://www.app-host.example/h5/pay/payOver.html";
                        if (!TextUtils.isEmpty(ui)) {
                            runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    view.loadUrl(ui);
                                }
                            });
                        }
                    }
                })) {
                    Map<String, String> map = new HashMap<>();
                    map.put("Referer", "https://referer-host.example");
                    view.loadUrl(url, map);
                    return true;
                }
            } else {
                // Other schemes get the library's default handling.
                return super.shouldOverrideUrlLoading(view, url);
            }

            // The payment SDK took the url, so the web view does not load it.
            return true;
        }
    }

}
