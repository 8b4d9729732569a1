/*
 * Shows a URL in a CustomWebView with its own title, back and share controls in place of a title
 * bar. The start overloads pass title, url and optionally a tag; initAfterCreate reads them and
 * initViews loads the page. The tag "GuanqiaRank" reveals the share button, which shares the page
 * under a title built from yesterday's date. The tag "JiaZhangKeTang" posts an ItemState event as
 * the page opens. Both the back button and the back key step back through web history before
 * closing.
 */
package com.selsavia.android.yaya.ui.activity.common.other;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.appframe.android.core.app.ActivityLauncher;
import com.selsavia.android.yaya.R;
import com.selsavia.android.yaya.domain.event.ItemState;
import com.selsavia.android.yaya.domain.method.SharePopup;
import com.selsavia.android.yaya.domain.user.UserManager;
import com.selsavia.android.yaya.ui.activity.common.BaseActivity;
import com.selsavia.android.yaya.ui.activity.login.LoginActivity;
import com.selsavia.android.yaya.ui.view.CustomWebView;
import com.selsavia.android.yaya.utils.DateUtils;

import org.greenrobot.eventbus.EventBus;

/**
 * 无标题栏的网页界面，排行榜页可分享
 * ============================================
 */
public class WebNoBarActivity extends BaseActivity {
    ImageView backButton, rightButton;
    CustomWebView webView;
    TextView titleView;

    /**
     * Stays null when the three-argument start is used, so no tag-specific behaviour applies.
     */
    String tag;
    String title;
    String url;

    public static void start(boolean finish, String title, String url) {
        Bundle bundle = new Bundle();
        bundle.putString("title", title);
        bundle.putString("url", url);
        ActivityLauncher.getInstance().launch(WebNoBarActivity.class, finish, bundle);
    }

    public static void start(boolean finish, String tag, String title, String url) {
        Bundle bundle = new Bundle();
        bundle.putString("tag", tag);
        bundle.putString("title", title);
        bundle.putString("url", url);
        ActivityLauncher.getInstance().launch(WebNoBarActivity.class, finish, bundle);
    }

    @Override
    protected void initViews(Bundle savedInstanceState) {
        super.initViews(savedInstanceState);
        titleView = findView(titleView, R.id.id_activity_web_title);
        backButton = findView(backButton, R.id.id_activity_web_back);
        rightButton = findView(rightButton, R.id.id_activity_web_btn);
        webView = findView(webView, R.id.id_activity_web);

        webView.loadUrl(url);
        if (!TextUtils.isEmpty(title)) {
            titleView.setText(title);
        } else {
            // When no title is passed, the title TextView is handed to the web view.
            webView.setTitle(titleView);
        }

        // The share button is made visible only for GuanqiaRank, and its click handler checks the
        // tag again.
        if ("GuanqiaRank".equals(tag)) rightButton.setVisibility(View.VISIBLE);
        else if ("JiaZhangKeTang".equals(tag)) {
            EventBus.getDefault().post(new ItemState(-101, true));
        }
    }

    @Override
    protected void initAfterCreate(Bundle savedInstanceState) {
        super.initAfterCreate(savedInstanceState);
        // 获取传递的参数
        Bundle bundle = getIntent().getExtras();
        // Without extras, tag, title and url stay null.
        if (bundle != null) {
            tag = bundle.getString("tag");
            title = bundle.getString("title");
            url = bundle.getString("url");
        }
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_web_nobar;
    }

    @Override
    protected void initListeners() {
        super.initListeners();
        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (webView.canGoBack()) {
                    webView.goBack();
                } else {
                    finish();
                }
            }
        });
        rightButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Users without credentials are sent to LoginActivity with a source label. Users
                // with credentials share only when the tag is GuanqiaRank; otherwise the tap does
                // nothing.
                if (UserManager.getInstance().hasCredentials()) {
                    if ("GuanqiaRank".equals(tag)) {
                        // The title is yesterday's date followed by the ranking label, and the
                        // page's own url is shared.
                        String title = DateUtils.getYesterdayCnDate() + "学习排行榜";
                        SharePopup.showShareLink(WebNoBarActivity.this, webView, url, title, "");
                    }
                } else {
                    LoginActivity.start(false, "网页分享");
                }
            }
        });
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back steps through web history first and is consumed; when there is no history, the base
        // class handles the key.
        if (keyCode == KeyEvent.KEYCODE_BACK && webView.canGoBack()) {
            webView.goBack();
            return true;
        } else {
            return super.onKeyDown(keyCode, event);
        }
    }
}
