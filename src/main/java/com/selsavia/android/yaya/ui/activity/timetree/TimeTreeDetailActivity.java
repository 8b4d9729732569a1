/*
 * Shows a detail page in a custom web view and lets the page's script open native detail screens.
 * loadExtras reads id, type and title from the launch extras and derives the page URL from id and
 * type. initView then loads that URL and exposes a bridge object to the page under the name
 * jumpRes. initView needs url to have been set by loadExtras beforehand. In the title bar, the
 * left button closes the screen and the right button shares the URL with the title.
 */
package com.selsavia.android.yaya.ui.activity.timetree;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.view.View;
import android.webkit.JavascriptInterface;
import android.widget.RelativeLayout;

import com.appframe.android.core.app.ActivityLauncher;
import com.selsavia.android.yaya.R;
import com.selsavia.android.yaya.domain.method.WebUrls;
import com.selsavia.android.yaya.domain.method.SharePopup;
import com.selsavia.android.yaya.ui.activity.common.BaseActivity;
import com.selsavia.android.yaya.ui.activity.common.other.CommnArticleActivity;
import com.selsavia.android.yaya.ui.activity.common.other.FragmentDetailActivity;
import com.selsavia.android.yaya.ui.view.CustomWebView;
import com.selsavia.android.yaya.utils.MediaUrlUtils;

/**
 * 详情页面
 */

public class TimeTreeDetailActivity extends BaseActivity {

    String treeId, title;
    String url;
    int articleType;
    private RelativeLayout rootLayout;
    private CustomWebView webView;

    /**
     * This overload passes an empty bundle, so none of the id, type or title keys that loadExtras
     * reads are set by it.
     */
    public static void start(boolean finish) {
        Bundle bundle = new Bundle();

        ActivityLauncher.getInstance().startActivityWithBundle(TimeTreeDetailActivity.class, finish, bundle, new int[0]);
    }

    /**
     * The keys id, type and title must match the ones read in loadExtras.
     */
    public static void start(boolean finish, String id, int type, String title) {
        Bundle bundle = new Bundle();
        bundle.putString("id", id);
        bundle.putInt("type", type);
        bundle.putString("title", title);
        ActivityLauncher.getInstance().startActivityWithBundle(TimeTreeDetailActivity.class, finish, bundle, new int[0]);
    }

    @Override
    @SuppressLint("JavascriptInterface")
    protected void initView(Bundle savedInstanceState) {
        super.initView(savedInstanceState);
        rootLayout = bindView(rootLayout, R.id.id_activity_time_tree_root);
        webView = bindView(webView, R.id.id_activity_time_tree_web);
        initLoadingDialog(R.style.LoadingDialog);
        MediaUrlUtils.loadContent(this, webView, url);
        // Page script reaches the bridge as jumpRes and calls startAct on it with a material id
        // and type.
        webView.addJavascriptInterface(new JumpResBridge(), "jumpRes");
    }

    @Override
    protected void loadExtras(Bundle bundle) {
        super.loadExtras(bundle);
        // The values come from the activity's intent extras, not from the bundle parameter, and
        // WebUrls turns the id and type pair into the URL loaded by initView and shared by
        // shareArticle.
        Bundle args = getIntent().getExtras();
        treeId = args.getString("id");
        articleType = args.getInt("type");
        title = args.getString("title");
        url = WebUrls.getUrlByType(treeId, articleType);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_time_tree;
    }

    @Override
    protected void initTitleBar() {
        super.initTitleBar();
        findViewById(R.id.id_activity_base_title_left_btn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        findViewById(R.id.id_activity_base_title_right_btn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                shareArticle();
            }
        });
    }

    /**
     * showLoading and hideLoading wrap the popup call directly, so the dialog shows only while
     * showShareLink runs. The description argument is empty.
     */
    private void shareArticle() {
        showLoading();
        SharePopup.showShareLink(this, rootLayout, url, title, "");
        hideLoading();
    }

    class JumpResBridge {
        public JumpResBridge() {

        }

        /**
         * Called from page script on the web view's bridge thread. Types 2, 3, 4 and 6 open the
         * fragment detail screen, and types 5 and 7 through 10 open the article screen. Any other
         * type, such as 1 or 11, does nothing.
         */
        @JavascriptInterface
        public void startAct(String materialId, int materialType) {
            // 跳转到各详情页面
            if (2 == materialType || 3 == materialType || 4 == materialType || 6 == materialType) {
                FragmentDetailActivity.start(false, materialId, materialType);
            } else if (5 == materialType || 7 == materialType || 8 == materialType || 9 == materialType || 10 == materialType) {
                CommnArticleActivity.start(false, materialId, materialType);
            }
        }
    }
}
