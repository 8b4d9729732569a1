/*
 * Shows a page in an ExtendWebView with its own title, back and action views instead of the shared
 * title bar. readIntent reads tag, title and url, and initView loads the url, sets the title and
 * acts on two tags. "GuanqiaRank" reveals the action button, which then shares the page.
 * "JiaZhangKeTang" passes a GuanqiaEvent to c_2.a().c as soon as the page opens. Back, by button
 * or key, walks the web history before finishing.
 */
package com.selsavia.android.yaya.ui.activity.common;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.appframe.android.core.app.ActivityLauncher;
import com.selsavia.android.yaya.R;
import com.selsavia.android.yaya.domain.event.GuanqiaEvent;
import com.selsavia.android.yaya.domain.method.ShareHelper;
import com.selsavia.android.yaya.ui.view.ExtendWebView;
import com.selsavia.android.yaya.utils.AppUtils;

public class WebNoBarActivity extends BaseActivity {
    String tag, title, url;

     TextView titleView;
     ImageView backView, actionButton;
     ExtendWebView webView;

    public static void start(boolean animate, String title, String url) {
        // 要传的参数
        Bundle params = new Bundle();
        params.putString("title", title);
        params.putString("url", url);

        ActivityLauncher.getInstance().startActivity(WebNoBarActivity.class, animate, params, new int[0]);
    }

    public static void start(boolean animate, String tag, String title, String url) {
        // 要传的参数
        Bundle params = new Bundle();
        params.putString("tag", tag);
        params.putString("title", title);
        params.putString("url", url);

        ActivityLauncher.getInstance().startActivity(WebNoBarActivity.class, animate, params, new int[0]);
    }

    @Override
    protected void initView(Bundle savedInstanceState) {
        super.initView(savedInstanceState);
        titleView = findView(titleView, R.id.id_activity_web_title);
        backView = findView(backView, R.id.id_activity_web_back);
        actionButton = findView(actionButton, R.id.id_activity_web_btn);
        webView = findView(webView, R.id.id_activity_web);
        webView.loadUrl(url);

        if(!TextUtils.isEmpty(title)){
            titleView.setText(title);
        }else {
            // With no title, the web view fills titleView itself.
            webView.setTitle(titleView);
        }

        if ("GuanqiaRank".equals(tag)) {
            actionButton.setVisibility(View.VISIBLE);
        }else if ("JiaZhangKeTang".equals(tag)){
            // Sent when the view is built, not on close as in WebActivity; -101 and true are
            // passed as they stand.
            org.greenrobot.eventbus.c_2.a().c(new GuanqiaEvent(-101, true));
        }
    }

    @Override
    protected void readIntent(Bundle savedInstanceState) {
        super.readIntent(savedInstanceState);
        Bundle bundle = getIntent().getExtras();
        // There is no null check on getExtras; both start methods supply a bundle.
        tag = bundle.getString("tag");
        title = bundle.getString("title");
        url = bundle.getString("url");
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_web_nobar;
    }

    @Override
    protected void bindListeners() {
        super.bindListeners();
        backView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Unlike WebActivity there are no tag-specific exits: history first, then finish.
                if (webView.canGoBack()) {
                    webView.goBack();
                } else {
                    finish();
                }
            }
        });

        actionButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // 分享
                if ("GuanqiaRank".equals(tag)) {
                    // Shares the page url, titled with the display name plus a fixed suffix, using
                    // webView as the anchor view.
                    ShareHelper.share(WebNoBarActivity.this, webView, url, AppUtils.getDisplayName() + "学习排行榜", "");
                }
            }
        });
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Matches the back button. Other keys, or back with no history left, go to the default
        // handling.
        if (keyCode == KeyEvent.KEYCODE_BACK && webView.canGoBack()) {
            webView.goBack();
            return true;
        }

        return super.onKeyDown(keyCode, event);
    }

}
