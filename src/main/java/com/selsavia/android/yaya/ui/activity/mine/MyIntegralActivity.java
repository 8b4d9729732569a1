/*
 * Shows the user's points page ("我的牙豆") in a CustomWebView and adds a right title button that
 * opens the points rules page in a separate WebActivity. Both the title-bar left button and the
 * hardware back key step back through the web view's history first. They leave the activity only
 * when there is no earlier page to return to. Page paths are held in fields and appended to a
 * fixed host prefix.
 */
package com.selsavia.android.yaya.ui.activity.mine;

import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;

import com.appframe.android.core.app.ActivityLauncher;
import com.selsavia.android.yaya.R;
import com.selsavia.android.yaya.ui.activity.common.TitleBarActivity;
import com.selsavia.android.yaya.ui.activity.common.other.WebActivity;
import com.selsavia.android.yaya.ui.view.CustomWebView;

public class MyIntegralActivity extends TitleBarActivity {

    public static void start(boolean removePrevActivities) {
        ActivityLauncher.getInstance().startActivity(MyIntegralActivity.class, removePrevActivities);
    }


    @Override
    protected int getContentLayoutId() {
        return R.layout.activity_web;
    }

    @Override
    protected void initViews(Bundle savedInstanceState) {
        super.initViews(savedInstanceState);
        setTitle("我的牙豆");
        setRightText("积分细则", 0);
        // The web view is assigned here, and the back-button listener and onKeyDown both read it.
        webView = findView(webView, R.id.id_activity_web);
        webView.loadUrl("https://www.app-host.example/" + shopUrl);
    }

    @Override
    protected void initListeners() {
        super.initListeners();
        getLeftButton().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Mirrors onKeyDown so that the on-screen back button and the hardware key behave
                // the same way.
                if (webView.canGoBack()) {
                    webView.goBack();
                } else {
                    finish();
                }
            }
        });
        getRightButton().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Opens the rules page in a new WebActivity, passing false for
                // removePrevActivities.
                WebActivity.start(false, "积分细则", "https://www.app-host.example/" + ruleUrl);
            }
        });
    }

    /**
     * Paths here are relative and are joined to the host prefix in initViews and in the
     * rules-button listener.
     */
    CustomWebView webView;
    String shopUrl = "yyh5/shop/shop.html";
    String ruleUrl = "yyh5/shop/rule.html";

    // 监听返回键以返回上一页
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Returning true consumes the back key so the activity stays open. Any other key, or back
        // with no history, goes to the default handling.
        if (keyCode == KeyEvent.KEYCODE_BACK && webView.canGoBack()) {
            webView.goBack();
            return true;
        } else {
            return super.onKeyDown(keyCode, event);
        }
    }
}
