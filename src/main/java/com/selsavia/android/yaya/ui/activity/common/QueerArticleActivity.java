/*
 * Opens an article page in an ExtendWebView, with back and share buttons in the title bar.
 * readIntent collects id, type, title and url from the extras. For four negative type codes it
 * swaps in an address from ArticleTitleHelper. initView loads that url, and shareArticle reuses
 * the same url and title.
 */
package com.selsavia.android.yaya.ui.activity.common;

import android.os.Bundle;
import android.view.View;
import android.widget.RelativeLayout;

import com.appframe.android.core.app.ActivityLauncher;
import com.selsavia.android.yaya.R;
import com.selsavia.android.yaya.domain.method.ArticleTitleHelper;
import com.selsavia.android.yaya.domain.method.ShareHelper;
import com.selsavia.android.yaya.ui.view.ExtendWebView;
import com.selsavia.android.yaya.utils.MediaUrlUtils;

public class QueerArticleActivity extends BaseActivity {
    String articleId, title, url;
    int type;

     private RelativeLayout rootLayout;
     private ExtendWebView webView;

    /**
     * The loading dialog is shown and dismissed around the ShareHelper call. It relies on
     * initLoadingDialog having run in initView.
     */
    private void shareArticle() {
        showLoadingDialog();
        ShareHelper.share(this, rootLayout, url, title, "");
        dismissLoadingDialog();
    }

    /**
     * This overload passes no url, so the page only gets an address when type is one of -10 to
     * -13.
     */
    public static void start(boolean animate, String id, int type, String title) {
        // 要传的参数
        Bundle params = new Bundle();
        params.putString("id", id);
        params.putInt("type", type);
        params.putString("title", title);
        ActivityLauncher.getInstance().startActivity(QueerArticleActivity.class, animate, params, new int[0]);
    }

    public static void start(boolean animate, String id, int type, String title, String url) {
        // 要传的参数
        Bundle params = new Bundle();
        params.putString("id", id);
        params.putInt("type", type);
        params.putString("title", title);
        params.putString("url", url);
        ActivityLauncher.getInstance().startActivity(QueerArticleActivity.class, animate, params, new int[0]);
    }

    @Override
    protected void initView(Bundle savedInstanceState) {
        super.initView(savedInstanceState);
        rootLayout = findView(rootLayout, R.id.id_activity_time_tree_root);
        webView = findView(webView, R.id.id_activity_time_tree_web);

        // Set up here so it exists before any share click calls showLoadingDialog.
        initLoadingDialog(R.style.LoadingDialog);
        MediaUrlUtils.loadContent(QueerArticleActivity.this, webView, url);
    }

    @Override
    protected void readIntent(Bundle savedInstanceState) {
        super.readIntent(savedInstanceState);
        Bundle bundle = getIntent().getExtras();
        // getExtras is used without a null check, so this screen must be launched through a start
        // method, which always supplies a bundle.
        articleId = bundle.getString("id");
        type = bundle.getInt("type");
        title = bundle.getString("title");
        url = bundle.getString("url");

        // 特定类型的地址由本地生成，覆盖传入的url
        if (type == -10) {
            // -10 and -12 use fixed addresses, while -11 and -13 build one from articleId. Any
            // other type keeps the passed url, which is null when the four-argument start was
            // used.
            url = ArticleTitleHelper.getProductUrl();
        } else if (type == -11) {
            url = ArticleTitleHelper.getProductUrl(articleId);
        }

        // This chain is separate from the one above. Since the codes differ, at most one of the
        // two chains changes url.
        if (type == -12) {
            url = ArticleTitleHelper.getPrivacyUrl();
        } else if (type == -13) {
            url = ArticleTitleHelper.getPrivacyUrl(articleId);
        }
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_time_tree;
    }

    @Override
    protected void bindListeners() {
        super.bindListeners();

        // 返回
        findViewById(R.id.id_activity_base_title_left_btn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        // 分享
        findViewById(R.id.id_activity_base_title_right_btn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                shareArticle();
            }
        });
    }

}
