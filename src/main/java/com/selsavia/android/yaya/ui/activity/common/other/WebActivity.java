/*
 * Shows a URL in a CustomWebView under the title bar and routes back presses, payment links and
 * close requests. The start overloads set url and optionally title, tag or launcher extras;
 * initAfterCreate reads them and initViews loads the page. The tag changes behaviour:
 * "GuanqiaPath" and pages whose URL contains "vipOver" close on back, and "launch" opens
 * MainActivity on the way out. "GuanqiaPath", or a tag starting with "SceneList", posts an
 * EventBus event on destroy. UrlInterceptClient sends weixin payment links to another app and
 * passes http pages through the Alipay interceptor.
 */
package com.selsavia.android.yaya.ui.activity.common.other;

import android.content.Intent;
import android.graphics.PixelFormat;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;

import com.alipay.sdk.app.H5PayCallback;
import com.alipay.sdk.app.PayTask;
import com.appframe.android.core.app.ActivityLauncher;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import com.selsavia.android.yaya.R;
import com.selsavia.android.yaya.domain.event.ItemState;
import com.selsavia.android.yaya.domain.event.NamedFlag;
import com.selsavia.android.yaya.ui.activity.MainActivity;
import com.selsavia.android.yaya.ui.activity.common.TitleBarActivity;
import com.selsavia.android.yaya.ui.view.CustomWebView;
import com.selsavia.android.yaya.utils.Logger;

import org.greenrobot.eventbus.EventBus;

import java.util.HashMap;
import java.util.Map;

/**
 * 加载网页的界面（包含返回键监听事件）
 * ============================================
 */
public class WebActivity extends TitleBarActivity {
    CustomWebView webView;

    /**
     * Optional marker from the caller. It selects back handling and the event posted in onDestroy,
     * and is also set as the web view's tag.
     */
    String tag;
    String title;
    String url;

    public static void start(boolean finish, String url) {
        Bundle bundle = new Bundle();
        bundle.putString("url", url);
        ActivityLauncher.getInstance().launch(WebActivity.class, finish, bundle);
    }

    public static void start(boolean finish, String title, String url) {
        Bundle bundle = new Bundle();
        bundle.putString("title", title);
        bundle.putString("url", url);
        ActivityLauncher.getInstance().launch(WebActivity.class, finish, bundle);
    }

    public static void start(boolean finish, String tag, String title, String url) {
        Bundle bundle = new Bundle();
        bundle.putString("tag", tag);
        bundle.putString("title", title);
        bundle.putString("url", url);
        ActivityLauncher.getInstance().launch(WebActivity.class, finish, bundle);
    }

    /**
     * The int extras go to ActivityLauncher alongside the bundle; only url is set, so title and
     * tag stay null.
     */
    public static void start(boolean finish, String url, int... extras) {
        Bundle bundle = new Bundle();
        bundle.putString("url", url);
        ActivityLauncher.getInstance().launch(WebActivity.class, finish, bundle, extras);
    }

    @Override
    protected void initViews(Bundle savedInstanceState) {
        super.initViews(savedInstanceState);
        webView = findView(webView, R.id.id_activity_web);
        webView.loadUrl(url);
        // When no title is passed, the title label is handed to the web view instead.
        if (!TextUtils.isEmpty(title)) {
            setTitle(title);
        } else {
            webView.setTitle(getTitleLabel());
        }
        webView.setWebViewClient(new UrlInterceptClient());

        if (!TextUtils.isEmpty(tag)) {
            webView.setTag(tag);
        }
    }

    @Override
    protected void initAfterCreate(Bundle savedInstanceState) {
        super.initAfterCreate(savedInstanceState);
        Bundle bundle = getIntent().getExtras();
        // Without extras, tag, title and url all stay null.
        if (bundle != null) {
            tag = bundle.getString("tag");
            title = bundle.getString("title");
            url = bundle.getString("url");
        }
        // The translucent window format is set on every launch, whether or not extras were
        // present.
        getWindow().setFormat(PixelFormat.TRANSLUCENT);
    }

    @Override
    protected void initListeners() {
        super.initListeners();
        getLeftButton().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Follows the same order as onKeyDown. The GuanqiaPath tag or a vipOver URL closes
                // the screen at once, and the launch tag opens MainActivity and closes without
                // stepping back in history. Otherwise the web history is walked back before the
                // screen closes.
                if ("GuanqiaPath".equals(tag)) {
                    finish();
                } else if (!TextUtils.isEmpty(webView.getUrl()) && webView.getUrl().contains("vipOver")) {
                    finish();
                } else {
                    if ("launch".equals(tag)) {
                        MainActivity.start(true);
                    } else if (webView.canGoBack()) {
                        webView.goBack();
                        return;
                    }
                    finish();
                }
            }
        });
        webView.setWebListener(new CustomWebView.WebListener() {
            @Override
            public void onDownloadRequested(String url, String filename) {

            }

            @Override
            public void onValueReceived(String value) {

            }

            @Override
            public void onScrollChanged(int l, int t, int oldl, int oldt) {

            }

            @Override
            public void onPageReady() {

            }

            @Override
            public void onCloseRequested() {
                // The page can close the screen itself through this callback.
                finish();
            }

            @Override
            public void onUserActionRequested() {
                postAction("user_relative_action", 81, 0L);
            }
        });
    }

    @Override
    public void finish() {
        super.finish();
    }

    @Override
    protected void onDestroy() {
        // The events are posted before super.onDestroy runs; for a SceneList tag, NamedFlag
        // carries the tag itself.
        if ("GuanqiaPath".equals(tag)) {
            ItemState state = new ItemState();
            state.setSelected(true);
            EventBus.getDefault().post(state);
        } else if (!TextUtils.isEmpty(tag)) {
            if (tag.startsWith("SceneList")) {
                EventBus.getDefault().post(new NamedFlag(tag, true));
            }
        }
        super.onDestroy();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // For GuanqiaPath or a "vipOver" page, the back key closes the page and is consumed.
        // On back, the "launch" tag starts MainActivity and then lets the base class handle the
        // key.
        if (keyCode == KeyEvent.KEYCODE_BACK && "GuanqiaPath".equals(tag)) {
            finish();
        } else if (keyCode == KeyEvent.KEYCODE_BACK && !TextUtils.isEmpty(webView.getUrl()) && webView.getUrl().contains("vipOver")) {
            finish();
        } else {
            if (keyCode == KeyEvent.KEYCODE_BACK && "launch".equals(tag)) {
                MainActivity.start(true);
            } else if (keyCode == KeyEvent.KEYCODE_BACK && webView.canGoBack()) {
                webView.goBack();
                return true;
            }
            // Keys other than back also reach this call, as do back presses when there is no web
            // history to go back to.
            return super.onKeyDown(keyCode, event);
        }
        // Consumes the back key after the two finish branches so the base class does not handle it
        // again.
        return true;
    }

    @Override
    protected void onPause() {
        // WebView.pauseTimers is process-wide and pauses JavaScript timers in every web view;
        // onResume turns them back on.
        webView.onPause();
        webView.pauseTimers();
        super.onPause();
    }

    @Override
    protected void onResume() {
        super.onResume();
        webView.onResume();
        webView.resumeTimers();
    }

    @Override
    protected int getContentLayoutId() {
        return R.layout.activity_web;
    }

    /**
     * Decides, for each navigation, whether the web view loads the URL itself or this client
     * handles it.
     */
    private class UrlInterceptClient extends WebViewClient {
        @Override
        public boolean shouldOverrideUrlLoading(final WebView view, final String url) {
            // Starts as true so the weixin branch reports the URL as handled.
            boolean handled = true;
            if (url.startsWith("weixin://wap/pay?")) {
                Intent intent = new Intent();
                intent.setAction(Intent.ACTION_VIEW);
                intent.setData(Uri.parse(url));
                startActivity(intent);
            } else if (url.startsWith("http") || url.startsWith("https")) {
                Logger.info("WebView", "UrlLoading : " + url);
                final PayTask payTask = new PayTask(WebActivity.this);
                //第三个参数是支付完成后的回调
                boolean isIntercepted = payTask.payInterceptorWithUrl(url, true, new H5PayCallback() {
                    @Override
                    public void onPayResult(final com.alipay.sdk.util.H5PayResultModel result) {
                        Logger.info("WebView", "PayResult : " + result.getResultCode());
                        if (!TextUtils.isEmpty("https://www.pay.example/h5/pay/payOver.html")) {
                            runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    view.loadUrl("https://www.pay.example/h5/pay/payOver.html");
                                }
                            });
                        }
                    }
                });
                if (!isIntercepted) {
                    // When the URL is not intercepted, the page is loaded here with a Referer
                    // header added.
                    Map<String, String> extraHeaders = new HashMap<>();
                    extraHeaders.put("Referer", "https://www.shop.example");
                    view.loadUrl(url, extraHeaders);
                }
                // The URL is handled here in both the intercepted and
                // non-intercepted cases.
                handled = true;
            } else {
                // Other schemes fall back to WebViewClient's default decision.
                handled = super.shouldOverrideUrlLoading(view, url);
            }
            return handled;
        }
    }
}
