/*
 * A WebView that sets up its own settings, a thin progress strip and a loading dialog, and exposes
 * seven JavaScript bridge objects. Through these bridges the page reads the user's uid and token
 * and asks the app for translation, screen casting, video, sharing, toasts, login and closing.
 * Page and progress events go to the inner PageWebViewClient and ProgressChromeClient, which pass
 * some of them on to the clients and listeners a screen registers. Bridge calls arrive on a
 * WebView background thread, so translation and sharing are sent through MessageHandler, which
 * reaches the view by a weak reference and shows the dialog, popups and toasts.
 */
package com.selsavia.android.yaya.ui.view;

import android.content.Context;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.DownloadListener;
import android.webkit.JavascriptInterface;
import android.webkit.WebChromeClient;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.youdao.sdk.ydonlinetranslate.Translator;
import com.youdao.sdk.ydtranslate.Translate;
import com.youdao.sdk.ydtranslate.TranslateErrorCode;
import com.youdao.sdk.ydtranslate.TranslateListener;
import com.selsavia.android.yaya.R;
import com.selsavia.android.yaya.domain.json.GsonHelper;
import com.selsavia.android.yaya.domain.method.AnalyticsEvents;
import com.selsavia.android.yaya.domain.method.SharePopup;
import com.selsavia.android.yaya.domain.method.ToastHelper;
import com.selsavia.android.yaya.domain.method.TranslatePopup;
import com.selsavia.android.yaya.domain.user.UserManager;
import com.selsavia.android.yaya.ui.activity.login.LoginActivity;
import com.selsavia.android.yaya.ui.view.popup.ConfigurablePopup;
import com.selsavia.android.yaya.utils.DensityUtils;
import com.selsavia.android.yaya.utils.Logger;
import com.selsavia.android.yaya.utils.MediaUrlUtils;

import dmax.dialog.SpotsDialog;

import java.lang.ref.WeakReference;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class CustomWebView extends WebView {

    /**
     * Client supplied by the screen; it receives only the onProgressChanged calls that
     * ProgressChromeClient passes on.
     */
    private WebChromeClient chromeClient;
    private WebControlListener controlListener;
    private WebListener webListener;
    /**
     * Client supplied by the screen; PageWebViewClient passes it onPageFinished and
     * shouldOverrideUrlLoading, and no other callbacks.
     */
    private WebViewClient viewClient;

    private SpotsDialog loadingDialog;
    private MessageHandler handler;
    private ProgressBar progressBar;
    /**
     * When true, the progress strip stays hidden whatever the progress is.
     */
    private boolean noProgress;
    private TextView titleView;
    /**
     * Read only by closeandlogin, where the value "launch" selects the relogin variant of the
     * login screen.
     */
    private String tag;

    public CustomWebView(Context context) {
        super(context);
        initView();
    }

    public CustomWebView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView();
    }

    public CustomWebView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView();
    }

    private void initView() {
        // Cancelable, so the user can dismiss the translation spinner. It is shown and hidden only
        // through showDialog and hideDialog, whose isShowing checks make repeated START or FINISH
        // messages harmless.
        loadingDialog  = new SpotsDialog(getContext(), R.style.LoadingDialog);
        loadingDialog.setCancelable(true);

        // A horizontal bar 8 raw pixels tall and as wide as the view, added as a child of the
        // WebView itself.
        progressBar = new ProgressBar(getContext(), null, android.R.attr.progressBarStyleHorizontal);
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, 8);
        progressBar.setLayoutParams(layoutParams);
        addView(progressBar);

        setHorizontalScrollBarEnabled(false);
        setVerticalScrollBarEnabled(false);

        WebSettings settings = this.getSettings();
        // JavaScript must be on for the bridges below and for the javascript: URLs that
        // startProjection, onProjectionSuccess and the translate popup load.
        settings.setJavaScriptEnabled(true);
        settings.setJavaScriptCanOpenWindowsAutomatically(true);
        settings.setCacheMode(WebSettings.LOAD_NORMAL);
        settings.setDomStorageEnabled(true);
        settings.setAllowFileAccess(true);
        settings.setUseWideViewPort(true);
        settings.setLoadWithOverviewMode(true);
        settings.setPluginState(WebSettings.PluginState.ON);

        // Each object becomes a global of that name in page scripts. Only its @JavascriptInterface
        // methods can be called, and they run on a WebView background thread, not the UI thread.
        addJavascriptInterface(new UserJsInterface(), "getUser");
        addJavascriptInterface(new TranslatorJsInterface(), "translator");
        addJavascriptInterface(new ProjectScreenJsInterface(), "projectScreen");
        addJavascriptInterface(new VideoJsInterface(), "addVideo");
        addJavascriptInterface(new NavigationJsInterface(), "closeWeb");
        addJavascriptInterface(new ToastJsInterface(), "toast");
        addJavascriptInterface(new ShareJsInterface(), "shareWeChat");

        // Calls super directly because the setWebChromeClient and setWebViewClient overrides below
        // only store the client. These inner clients stay installed and pass events on to the
        // stored ones.
        super.setWebChromeClient(new ProgressChromeClient());
        super.setWebViewClient(new PageWebViewClient());
        setDownloadListener(new DownloadHandler());

        // Mixed content modes exist only from API 21; compatibility mode lets an HTTPS page load
        // some HTTP subresources.
        if (Build.VERSION.SDK_INT >= 21) {
            settings.setMixedContentMode(WebSettings.MIXED_CONTENT_COMPATIBILITY_MODE);
        }

        // Created on the constructing thread, so messages are handled on that thread's looper.
        // Bridge methods send to it whenever they need to touch the UI.
        handler = new MessageHandler(this);
    }

    /**
     * Runs after a main-frame load failure or a failAndclearData call from the page. It clears
     * back history, the cache including disk files, and form autofill data.
     */
    private void clearWebData() {
        clearHistory();
        clearCache(true);
        clearFormData();
    }

    private void showDialog() {
        if(loadingDialog != null && !loadingDialog.isShowing()) {
            loadingDialog.show();
        }
    }

    private void hideDialog() {
        if(loadingDialog != null && loadingDialog.isShowing()) {
            loadingDialog.dismiss();
        }
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
    }

    @Override
    protected void onDetachedFromWindow() {
        // Destroys the WebView as soon as it is detached, so the instance is not meant for reuse
        // afterwards. The dialog is cancelled and nulled, and showDialog and hideDialog allow for
        // a null dialog.
        destroy();
        if(loadingDialog != null) {
            loadingDialog.cancel();
            loadingDialog = null;
        }
        super.onDetachedFromWindow();
    }

    @Override
    protected void onScrollChanged(int l, int t, int oldl, int oldt) {
        super.onScrollChanged(l, t, oldl, oldt);
        if(webListener != null) {
            // The default onScrollChanged2 calls the listener's onScrollChanged, so a screen can
            // override either one.
            webListener.onScrollChanged2(l, t, oldl, oldt);
        }
    }

    public void setNoProgress(boolean noProgress) {
        this.noProgress = noProgress;
    }

    /**
     * Overloads View.setTag(Object). A String argument lands in this field, which closeandlogin
     * reads; getTag() does not return it.
     */
    public void setTag(String tag) {
        this.tag = tag;
    }

    public void setTitle(TextView titleView) {
        this.titleView = titleView;
    }

    @Override
    public void setWebChromeClient(WebChromeClient client) {
        this.chromeClient = client;
        // Stores the client and normally leaves ProgressChromeClient installed. The version check
        // comes first because getWebChromeClient exists only from API 26; super is called only
        // when no client is installed, and initView always installs one.
        if ((Build.VERSION.SDK_INT >= 26) && (getWebChromeClient() == null)) {
            super.setWebChromeClient(client);
        }
    }

    public void setWebControlListener(WebControlListener controlListener) {
        this.controlListener = controlListener;
    }

    /** Reloads the page (pull to refresh). */
    public void refresh() {
        reload();
    }

    /** Asks the page to list the TV devices; it answers through the projectScreen bridge. */
    public void startProjection() {
        loadUrl("javascript:startProjection()");
    }

    /** Tells the page that casting started. */
    public void onProjectionSuccess() {
        loadUrl("javascript:projectionSuccess()");
    }

    public void setWebListener(WebListener webListener) {
        this.webListener = webListener;
    }

    @Override
    public void setWebViewClient(WebViewClient client) {
        this.viewClient = client;
        // Same pattern as setWebChromeClient: the stored client is reached only through
        // PageWebViewClient's forwarding.
        if ((Build.VERSION.SDK_INT >= 26) && (getWebViewClient() == null)) {
            super.setWebViewClient(client);
        }
    }

    class PageWebViewClient extends WebViewClient {

        @Override
        public void onPageFinished(WebView view, String url) {
            if (viewClient != null) {
                viewClient.onPageFinished(view, url);
            }
            // Shows the title of each page as it finishes, including later pages reached by links.
            if(titleView != null) {
                titleView.setText(view.getTitle());
            }
        }

        @Override
        public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
            super.onReceivedError(view, errorCode, description, failingUrl);
            Logger.error("WebView", "errorCode:" + errorCode +
                    " description:" + description + " failingUrl:" + failingUrl);
            // From API 23 the request-based overload below handles failures, and its super call
            // can reach this method. This method therefore only logs on those versions, so data is
            // not cleared twice and the failure toast does not show twice.
            if (Build.VERSION.SDK_INT < 23) {
                clearWebData();
                ToastHelper.showToast(getContext(), "网络加载失败，请退出后重进");
            }
        }

        @Override
        public void onReceivedError(WebView view, WebResourceRequest request,
                                    WebResourceError error) {
            super.onReceivedError(view, request, error);
            // Failures of subresources such as images or scripts are ignored; only a failed main
            // page clears data and shows the toast.
            if (request.isForMainFrame()) {
                clearWebData();
                ToastHelper.showToast(getContext(), "网络加载失败，请退出后重进");
            }
        }

        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            // With a screen client set, it decides everything; returning true there stops the
            // WebView from loading the URL.
            if (viewClient != null) {
                return viewClient.shouldOverrideUrlLoading(view, url);
            }
            return super.shouldOverrideUrlLoading(view, url);
        }
    }

    class ProgressChromeClient extends WebChromeClient {

        @Override
        public void onProgressChanged(WebView view, int newProgress) {
            if (chromeClient != null) {
                chromeClient.onProgressChanged(view, newProgress);
            }
            if(controlListener != null) {
                controlListener.onProgress(view, newProgress);
            }
            // Example: progress 40 makes a hidden bar visible and sets it to 40; progress 100
            // hides it until the next value below 100 arrives.
            if(!noProgress) {
                if (newProgress == 100) {
                    progressBar.setVisibility(View.GONE);
                } else {
                    if (progressBar.getVisibility() == View.GONE) {
                        progressBar.setVisibility(View.VISIBLE);
                    }
                    progressBar.setProgress(newProgress);
                }
            } else {
                progressBar.setVisibility(View.GONE);
            }
            // Calls the framework's default handling last, after the listeners and the progress
            // bar have been updated.
            super.onProgressChanged(view, newProgress);
        }
    }

    class DownloadHandler implements DownloadListener {

        @Override
        public void onDownloadStart(String url, final String userAgent, String contentDisposition, String mimetype, long length) {
            // Each download the page starts is passed to MediaUrlUtils by its URL alone.
            MediaUrlUtils.downloadFile(getContext(), url);
        }
    }

    class UserJsInterface {

        @JavascriptInterface
        public String getUidToken() {
            // Builds a new map on each call, so the page always sees the current login. The result
            // is a JSON object with the keys uid and token.
            Map<String, String> obj = new HashMap<>();
            obj.put("uid", UserManager.getInstance().getUserId());
            obj.put("token", UserManager.getInstance().getToken());
            return GsonHelper.getInstance().getGson().toJson(obj);
        }

        @JavascriptInterface
        public void refreshUser() {
            if(webListener != null) {
                // Unless the screen overrides onRefreshUser, this reaches the listener's
                // onUserActionRequested.
                webListener.onRefreshUser();
            }
        }
    }

    class ToastJsInterface {

        @JavascriptInterface
        public void toastShow(String msg) {
            ToastHelper.showToast(getContext(), msg);
        }
    }

    class NavigationJsInterface {

        @JavascriptInterface
        public void closeWeb() {
            if(webListener != null) {
                webListener.onClose();
            }
        }

        @JavascriptInterface
        public void closeandlogin() {
            // Starts login with the extra "relogin" argument when the tag is "launch", and without
            // it otherwise.
            if("launch".equals(tag)) {
                LoginActivity.start(true, "网页登录", "relogin");
            } else {
                LoginActivity.start(true, "网页登录");
            }
        }

        @JavascriptInterface
        public void failAndclearData() {
            // Clearing is posted to the UI thread because this bridge method runs on a background
            // thread.
            post(new Runnable() {
                @Override
                public void run() {
                    clearWebData();
                }
            });
            ToastHelper.showToast(getContext(), "网络加载失败，请退出后重进");
        }
    }

    class TranslatorJsInterface {

        @JavascriptInterface
        public void query(String text) {
            // START is sent first so the dialog appears before the lookup. Each outcome then sends
            // FINISH or FAILED, and both of those hide the dialog.
            handler.sendEmptyMessage(MessageHandler.MESSAGE_START);

            // Parameters come from TranslatePopup on every call; the request id passed is the
            // fixed string "requestId".
            Translator instance = Translator.getInstance(TranslatePopup.buildTranslateParameters());
            instance.lookup(text, "requestId", new TranslateListener() {
                @Override
                public void onError(TranslateErrorCode code, String requestId) {
                    Logger.error("Translator", "error:" + code.getCode() + "," + code.toString());
                    // Like the success path, this goes through the handler so the dialog and toast
                    // are handled on the handler's thread.
                    handler.sendEmptyMessage(MessageHandler.MESSAGE_FAILED);
                }
                @Override
                public void onResult(Translate result, String query, String requestId) {
                    Bundle data = new Bundle();
                    // The Translate object travels as a Serializable in the Bundle, and
                    // handleMessage casts it back.
                    data.putSerializable("result", result);

                    Message message = Message.obtain();
                    message.what = MessageHandler.MESSAGE_FINISH;
                    message.setData(data);
                    handler.sendMessage(message);
                }
                @Override
                public void onResult(List<Translate> results, List<String> translateResults, List<TranslateErrorCode> errorCodes, String requestId) {
                }
            });
        }
    }

    class ProjectScreenJsInterface {

        @JavascriptInterface
        public void showDevices(String data) {
            if(webListener != null) {
                // The device string from the page is passed on unchanged. onDevicesShown has an
                // empty default, so the string is ignored unless the screen overrides it.
                webListener.onDevicesShown(data);
            }
        }

        @JavascriptInterface
        public void stop() {
            if(webListener != null) {
                webListener.onStop();
            }
        }
    }

    class VideoJsInterface {

        @JavascriptInterface
        public void showVideo(String cover, String url) {
            if(webListener != null) {
                // The page sends the cover first and the URL second; the default onVideoShow calls
                // onVideoFound with the order reversed, as (url, cover).
                webListener.onVideoShow(cover, url);
            }
        }
    }

    class ShareJsInterface {

        @JavascriptInterface
        public void showShare(String webUrl, String title, String description) {
            // The share popup is created in handleMessage on the handler's thread, not here on the
            // bridge thread.
            Message message = Message.obtain();
            message.what = MessageHandler.MESSAGE_SHARE;

            Bundle bundle = new Bundle();
            bundle.putString("url", webUrl);
            bundle.putString("title", title);
            bundle.putString("description", description);
            message.setData(bundle);

            handler.sendMessage(message);
        }
    }

    static class MessageHandler extends Handler {
        /**
         * Message codes: FINISH 0, FAILED 1, START 2 and SHARE 3. Each branch of handleMessage
         * matches one code, and other codes are ignored.
         */
        private static final int MESSAGE_FINISH = 0x00;
        private static final int MESSAGE_FAILED = 0x01;
        private static final int MESSAGE_START = 0x02;
        private static final int MESSAGE_SHARE = 0x03;

        /**
         * A weak reference, so queued messages do not keep a destroyed view alive.
         */
        WeakReference<CustomWebView> viewRef;

        public MessageHandler(CustomWebView webView) {
            viewRef = new WeakReference<>(webView);
        }

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            final CustomWebView webView = viewRef.get();
            // The view may have been collected while a lookup was running; in that case the
            // message is dropped.
            if (webView == null) {
                return;
            }

            if(msg.what == MESSAGE_FINISH) {
                webView.hideDialog();

                Bundle data = msg.getData();
                Translate result = (Translate) data.getSerializable("result");
                TranslatePopup.showTranslateResult(webView.getContext(), webView.getRootView(), result);

                // When the popup that TranslatePopup just showed is closed, the page's goOnMusic()
                // script is called.
                ConfigurablePopup popup = TranslatePopup.getPopup();
                if(popup != null) {
                    popup.setOnDismissListener(new PopupWindow.OnDismissListener() {
                        @Override
                        public void onDismiss() {
                            webView.loadUrl("javascript:goOnMusic()");
                        }
                    });
                }
            } else if(msg.what == MESSAGE_FAILED) {
                webView.hideDialog();
                ToastHelper.showToast(webView.getContext(), "查询失败,请稍后再试");
            } else if(msg.what == MESSAGE_START) {
                webView.showDialog();
            } else if(msg.what == MESSAGE_SHARE) {
                Bundle data = msg.getData();
                // The popup is shown from the activity that DensityUtils resolves from the view.
                // The share is then logged with the page title.
                SharePopup.showShareLink(DensityUtils.getActivity(webView),  webView.getRootView(),
                        data.getString("url"), data.getString("title"), data.getString("description"));
                AnalyticsEvents.logWebShare(webView.getContext(), webView.getTitle());
            }
        }
    }

    /** Screens override only the calls they need; the names after onRefreshUser are their synonyms. */
    public interface WebListener {
        /**
         * The first six methods each pass to the synonym named after them, so a screen overrides
         * just one name of each pair.
         */
        default void onStop() { onProjectionExit(); }
        default void onScrollChanged2(int l, int t, int oldl, int oldt) { onScrollChanged(l, t, oldl, oldt); }
        default void onDevicesShown(String devices) {}
        default void onVideoShow(String cover, String url) { onVideoFound(url, cover); }
        default void onClose() { onCloseRequested(); }
        default void onRefreshUser() { onUserActionRequested(); }
        default void onScrollChanged(int l, int t, int oldl, int oldt) {}
        default void onCloseRequested() {}
        default void onUserActionRequested() {}
        default void onDownloadRequested(String url, String filename) {}
        default void onValueReceived(String value) {}
        default void onPageReady() {}
        default void onProjectionExit() {}
        default void onVideoFound(String videoUrl, String coverUrl) {}
        default void onUrlLoaded(String url) {}
        default void onLoadStart() {}
        default void onLoadEnd() {}
    }

    /**
     * Receives every progress value before the progress bar is updated.
     */
    public interface WebControlListener {
        void onProgress(WebView view, int newProgress);
    }
}
