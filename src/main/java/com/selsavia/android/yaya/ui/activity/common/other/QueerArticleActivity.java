/*
 * Opens a web page in a CustomWebView, with a close button and a share button in its title area. A
 * start overload puts id, type, title and, optionally, url into the bundle. initAfterCreate reads
 * these values and may replace url according to type, and initViews loads the resulting url.
 * Sharing sends that same url together with the title.
 */
package com.selsavia.android.yaya.ui.activity.common.other;

import android.os.Bundle;
import android.view.View;
import android.widget.RelativeLayout;

import com.appframe.android.core.app.ActivityLauncher;
import com.selsavia.android.yaya.R;
import com.selsavia.android.yaya.domain.method.SharePopup;
import com.selsavia.android.yaya.domain.method.WebUrls;
import com.selsavia.android.yaya.ui.activity.common.BaseActivity;
import com.selsavia.android.yaya.ui.view.CustomWebView;
import com.selsavia.android.yaya.utils.MediaUrlUtils;

public class QueerArticleActivity extends BaseActivity {
    String id;
    String url;
    String title;

    /**
     * Selects which WebUrls address, if any, replaces the url passed in the bundle.
     */
    int type;

    private CustomWebView webView;
    private RelativeLayout rootLayout;

    /**
     * The loading dialog created in initViews is shown and dismissed around opening the share
     * popup.
     */
    private void share() {
        showLoading();
        SharePopup.showShareLink(QueerArticleActivity.this, rootLayout, url, title, "");
        dismissLoading();
    }

    /**
     * This overload passes no url, so the page address must come from one of the type codes
     * handled in initAfterCreate.
     */
    public static void start(boolean newTask, String id, int type, String title) {
        Bundle bundle = new Bundle();
        bundle.putString("id", id);
        bundle.putInt("type", type);
        bundle.putString("title", title);
        ActivityLauncher.getInstance().launch(QueerArticleActivity.class, newTask, bundle);
    }

    public static void start(boolean newTask, String id, int type, String title, String url) {
        Bundle bundle = new Bundle();
        bundle.putString("id", id);
        bundle.putInt("type", type);
        bundle.putString("title", title);
        bundle.putString("url", url);
        ActivityLauncher.getInstance().launch(QueerArticleActivity.class, newTask, bundle);
    }

    @Override
    protected void initViews(Bundle savedInstanceState) {
        super.initViews(savedInstanceState);
        rootLayout = findView(rootLayout, R.id.id_activity_time_tree_root);
        webView = findView(webView, R.id.id_activity_time_tree_web);
        createLoadingDialog(R.style.LoadingDialog);

        // Loads whatever url holds at this point, so url must already be resolved from the bundle
        // and type.
        MediaUrlUtils.loadWebUrl(QueerArticleActivity.this, webView, url);
    }

    @Override
    protected void initAfterCreate(Bundle savedInstanceState) {
        super.initAfterCreate(savedInstanceState);
        Bundle bundle = getIntent().getExtras();
        // Extras are read without a null check, so the activity must be started with a bundle such
        // as the ones the start methods build.
        id = bundle.getString("id");
        type = bundle.getInt("type");
        title = bundle.getString("title");
        url = bundle.getString("url");

        // These are two separate chains: -10 and -11 choose article URLs, and -12 and -13 choose
        // time-tree URLs, with -11 and -13 using id. Any other type keeps the url from the bundle,
        // which is null when the four-argument start was used.
        if (type == -10) {
            url = WebUrls.getArticleListUrl();
        } else if (type == -11) {
            url = WebUrls.getArticleUrl(id);
        }
        if (type == -12) {
            url = WebUrls.getTimeTreeUrl();
        } else if (type == -13) {
            url = WebUrls.getTimeTreeUrl(id);
        }
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_time_tree;
    }

    @Override
    protected void initListeners() {
        super.initListeners();
        findViewById(R.id.id_activity_base_title_left_btn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
        findViewById(R.id.id_activity_base_title_right_btn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                share();
            }
        });
    }
}
