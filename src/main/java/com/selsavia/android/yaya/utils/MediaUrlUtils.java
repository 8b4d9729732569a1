package com.selsavia.android.yaya.utils;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;
import android.webkit.WebView;

import com.selsavia.android.yaya.app.App;

/**
 * Media and page addresses: play URLs go through the app's caching proxy; web views load either
 * a page address or an HTML fragment.
 */
public class MediaUrlUtils {

    /**
     * The local proxy address that caches the media while it plays; a blank URL as given.
     */
    public static String getProxyUrl(Context context, String url) {
        if (TextUtils.isEmpty(url)) {
            return url;
        }
        return App.getProxyCache(context).getProxyUrl(url);
    }

    public static String getPlayUrl(Context context, String url) {
        return getProxyUrl(context, url);
    }

    public static String resolveUrl(Context context, String url) {
        return getProxyUrl(context, url);
    }

    public static String resolveVideoUrl(Context context, String url) {
        return getProxyUrl(context, url);
    }

    /**
     * Loads an http(s) or file address as a page, any other text as HTML.
     */
    public static void loadContent(Activity activity, WebView webView, String content) {
        if (activity == null || activity.isFinishing() || webView == null || content == null) {
            return;
        }
        String trimmed = content.trim();
        if (trimmed.startsWith("http://") || trimmed.startsWith("https://") || trimmed.startsWith("file:")) {
            webView.loadUrl(trimmed);
        } else {
            webView.loadDataWithBaseURL(null, content, "text/html", "UTF-8", null);
        }
    }

    public static void loadInto(Activity activity, WebView webView, String url) {
        loadContent(activity, webView, url);
    }

    public static void loadWebUrl(Activity activity, WebView webView, String url) {
        loadContent(activity, webView, url);
    }

    public static void loadPage(Activity activity, WebView webView, String url) {
        loadContent(activity, webView, url);
    }

    /**
     * Hands a download link to the system (browser or download app).
     */
    public static void downloadFile(Context context, String url) {
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        if (intent.resolveActivity(context.getPackageManager()) != null) {
            context.startActivity(intent);
        }
    }
}
