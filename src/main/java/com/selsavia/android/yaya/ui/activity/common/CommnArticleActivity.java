/*
 * Shows one article in a web view, with a bottom bar for adding it to or removing it from the
 * user's collection and for sharing it. The static start overloads pack the title, id, type,
 * request name and request code into extras, which initData reads back. initView then works out
 * the URL, loads it, and either asks for the article data through loadAction or uses the collect
 * state it was given. onActionResult turns the loaded article into the articles list, which
 * collectArticle and shareArticle read later. It also handles the collect, remove and share-record
 * replies, and pendingRefresh links a share to the ResultEvent that confirms it.
 */
package com.selsavia.android.yaya.ui.activity.common;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.appframe.android.core.app.ApiResponse;
import com.selsavia.android.yaya.R;
import com.selsavia.android.yaya.domain.bean.article.ArticleItem;
import com.selsavia.android.yaya.domain.bean.share.ShareResult;
import com.selsavia.android.yaya.domain.event.CollectChangedEvent;
import com.selsavia.android.yaya.domain.event.OrientationEvent;
import com.selsavia.android.yaya.domain.event.ResultEvent;
import com.selsavia.android.yaya.domain.method.ActionRecordHelper;
import com.selsavia.android.yaya.domain.method.ActionRecorder;
import com.selsavia.android.yaya.domain.method.ArticleTitleHelper;
import com.selsavia.android.yaya.domain.method.ShareHelper;
import com.selsavia.android.yaya.domain.method.ToastHelper;
import com.selsavia.android.yaya.ui.view.ExtendWebView;
import com.selsavia.android.yaya.utils.MediaUrlUtils;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class CommnArticleActivity extends BaseActivity2 {

    protected ExtendWebView webView;
    /**
     * Article kind code; -8 is sent as 8 in collect requests, and -14 hides the bottom bar and
     * posts orientation events on pause and resume.
     */
    int type;
    String actionName;
    /**
     * Request code for loading the article; 0 means nothing is loaded.
     */
    int what;
    String url;
    String title;
    String artTitle;
    String background;
    String username;
    String headPortrait;
    boolean collected;

    RelativeLayout bottomRoot;
    private ImageView shouButton;
    private ImageView shareButton;
    private RelativeLayout rootLayout;
    /**
     * Filled only by a successful load: a title row at index 0, an author row at index 1, the
     * article itself at index 2 with item type 2, then an optional header and related items with
     * item type 3.
     */
    List<ArticleItem> articles;
    String articleId;
    /**
     * True when the caller passed the collect fields in the extras, so no load is made and those
     * fields are used as they are.
     */
    boolean hasData;
    /**
     * Set by shareArticle and cleared by the next ResultEvent, so only the first result after a
     * share gets recorded.
     */
    boolean pendingRefresh;
    /**
     * "1", the default, builds the URL from the id and type; "2" uses the URL passed in and hides
     * the bottom bar.
     */
    String urlType;

    private void loadAction() {
        // Types outside the start mapping, and the overloads that pass no request, leave what at
        // 0, so no spinner or request starts for them.
        if (!TextUtils.isEmpty(actionName) && what != 0) {
            showLoading(true);
            requestAction(actionName, what, 0, articleId);
        }
    }

    /**
     * Sends the add-to-collection request (mine_action 129) with a title, a cover and author
     * details. It does this only when the extras supplied them or a load filled the list;
     * otherwise it just hides the spinner the click opened.
     */
    private void collectArticle() {
        if (hasData || articles.size() != 0) {
            // After a load, index 1 is the author row; when the list is empty, the username and
            // portrait from the extras stay as they are.
            if (articles.size() > 1 && articles.get(1).getItemType() == 1) {
                username = articles.get(1).getUsername();
                headPortrait = articles.get(1).getHeadPortrait();
            }
            // The background comes from index 1 if that is the article row, else from index 2,
            // which is where onActionResult puts it. Type 8 uses the cover and every other type
            // uses the picture, so -8 takes the picture.
            if (articles.size() > 1 && articles.get(1).getItemType() == 2) {

                if (type == 8) {
                    background = articles.get(1).getCover();
                } else {
                    background = articles.get(1).getPicture();
                }
            } else if (articles.size() > 2 && articles.get(2).getItemType() == 2) {
                if (type == 8) {
                    background = articles.get(2).getCover();
                } else {
                    background = articles.get(2).getPicture();
                }
            }
            int toType = type;
            // The server takes 8 for the -8 variant, just as in the remove request made in
            // initListener.
            if (-8 == type) {
                toType = 8;
            }
            requestAction("mine_action", 129, 0, articleId, toType, artTitle, background, username, headPortrait);
        } else {
            hideLoading();
        }
    }

    private void shareArticle() {
        showProgress();
        // With loaded data, index 2 is the article, whose URL onActionResult set to this.url, so
        // the share uses its URL and title. With only extras, the fields already held are used.
        if (articles.size() > 2) {
            String element_url = articles.get(2).getUrl();
            String artTitle = articles.get(2).getTitle();
            this.url = element_url;
            this.artTitle = artTitle;
        } else if (!hasData) {
            hideLoading();
            return;
        }
        // Marks that the next ResultEvent belongs to this share; onMessageEvent records it only if
        // its code is 0.
        pendingRefresh = true;
        ShareHelper.share(this, rootLayout, url, artTitle, "");
        hideLoading();
    }

    /**
     * Opens a page that loads its own data. The type picks the heading, the request name and the
     * request code; any type not listed leaves them null and 0, so loadAction sends nothing.
     */
    public static void start(boolean newTask, String articleId, int type) {
        String title = null, actionName = null;
        int what = 0;
        if (5 == type) {
            title = "亲子英语解读详情";
            actionName = "parent_child_action";
            what = 113;
        } else if (7 == type) {
            title = "每日答疑详情";
            actionName = "parent_child_action";
            what = 81;
        } else if (8 == type) {
            title = "双语理论详情";
            actionName = "find_action";
            what = 65;
        } else if (9 == type) {
            title = "详情";
            actionName = "find_action";
            what = 97;
        } else if (10 == type) {
            title = "萌娃语录详情";
            actionName = "parent_child_action";
            what = 145;
        } else if (11 == type) {
            title = "案例详情";
            actionName = "tree_action";
            what = 49;
        } else if (-8 == type) {
            title = "双语宝宝详情";
            actionName = "find_action";
            what = 65;
        } else if (-14 == type) {
            title = "详情";
            actionName = null;
            what = 0;
        }

        Bundle bundle = new Bundle();
        bundle.putString("title", title);
        bundle.putString("id", articleId);
        bundle.putInt("type", type);
        bundle.putString("actionName", actionName);
        bundle.putInt("what", what);
        bundle.putBoolean("hasData", false);
        com.common.framework.core.router.ActivityRouter.getInstance().openWithExtras(CommnArticleActivity.class, newTask, bundle);
    }

    /**
     * Opens a page with data the caller already has. hasData is true, so no load is made, and the
     * collect icon comes from the collected flag.
     */
    public static void start(boolean newTask, String articleId, int type, String artTitle, String background, String username, String headPortrait, boolean collected) {
        String title = null, actionName = null;
        int what = 0;
        if (5 == type) {
            title = "亲子英语解读详情";
            actionName = "parent_child_action";
            what = 113;
        } else if (7 == type) {
            title = "外交答疑详情";
            actionName = "parent_child_action";
            what = 81;
        } else if (8 == type) {
            title = "双语理论详情";
            actionName = "find_action";
            what = 65;
        } else if (9 == type) {
            title = "详情";
            actionName = "find_action";
            what = 97;
        } else if (10 == type) {
            title = "萌娃语录详情";
            actionName = "parent_child_action";
            what = 145;
        } else if (-8 == type) {
            title = "双语宝宝详情";
            actionName = "find_action";
            what = 65;
        } else if (-14 == type) {
            title = "详情";
            actionName = null;
            what = 0;
        }

        Bundle bundle = new Bundle();
        bundle.putString("title", title);
        bundle.putString("id", articleId);
        bundle.putInt("type", type);
        bundle.putString("actionName", actionName);
        bundle.putInt("what", what);
        bundle.putString("artTitle", artTitle);
        bundle.putString("background", background);
        bundle.putString("musername", username);
        bundle.putString("headPortrait", headPortrait);
        bundle.putBoolean("hasData", true);
        bundle.putBoolean("isShou", collected);
        com.common.framework.core.router.ActivityRouter.getInstance().openWithExtras(CommnArticleActivity.class, newTask, bundle);
    }

    /**
     * No request name and a code of 0, with hasData absent, so the page only shows the web content
     * for the derived URL.
     */
    public static void start(boolean newTask, String articleId, String title, int type) {

        Bundle bundle = new Bundle();
        bundle.putString("title", title);
        bundle.putString("id", articleId);
        bundle.putInt("type", type);
        bundle.putString("actionName", null);
        bundle.putInt("what", 0);
        com.common.framework.core.router.ActivityRouter.getInstance().openWithExtras(CommnArticleActivity.class, newTask, bundle);
    }

    /**
     * Sets urltype "2", so initView uses this URL as given, shows the title and hides the collect
     * and share bar.
     */
    public static void start(boolean newTask, String articleId, String title, int type, String url) {

        Bundle bundle = new Bundle();
        bundle.putString("title", title);
        bundle.putString("id", articleId);
        bundle.putInt("type", type);
        bundle.putString("urltype", "2");
        bundle.putString("url", url);
        com.common.framework.core.router.ActivityRouter.getInstance().openWithExtras(CommnArticleActivity.class, newTask, bundle);
    }

    public static void start(boolean newTask, String articleId, String typestring, String artTitle, String background, String username, String headPortrait,
            boolean collected) {
        // Integer.valueOf throws NumberFormatException if typestring is not a whole number.
        int type = Integer.valueOf(typestring).intValue();
        start(newTask, articleId, type, artTitle, background, username, headPortrait, collected);
    }

    private void recordShare() {
        requestAction("mine_action", 4209, 0);
    }

    @Override
    protected void initView(Bundle savedInstanceState) {
        super.initView(savedInstanceState);

        setTitleText("详情");

        this.rootLayout = findView(this.rootLayout, R.id.id_activity_article_detail_root);
        this.bottomRoot = findView(this.bottomRoot, R.id.id_article_bottom_root);
        this.shouButton = findView(this.shouButton, R.id.id_article_bottom_shou);
        this.shareButton = findView(this.shareButton, R.id.id_article_bottom_share);

        this.webView = findView(this.webView, R.id.id_activity_article_detail_web);

        setDialogStyle(R.style.LoadingDialog);

        // The URL must be settled before loadContent below; type -14 is handled after loading, so
        // it overrides the title and bar from either branch.
        if ("1".equals(urlType)) {
            this.url = ArticleTitleHelper.getArticleUrl(articleId, type);
        } else if ("2".equals(urlType)) {
            setTitleText(title);
            bottomRoot.setVisibility(View.GONE);
        }

        MediaUrlUtils.loadContent(this, webView, url);

        // Only one source sets the icon: a page that loads its data sets it in onActionResult.
        if (!hasData) {
            loadAction();
        } else {
            if (collected) {
                shouButton.setImageResource(R.drawable.ic_collect_red);
            } else {
                shouButton.setImageResource(R.drawable.ic_collect_gray);
            }
        }

        if (-14 == type) {
            setTitleText(title);
            bottomRoot.setVisibility(View.GONE);
        }
    }

    @Override
    public void onActionResult(ApiResponse event) {
        super.onActionResult(event);
        // A load reply must match both the request name and the code this page sent;
        // Bundle.getString with a default gives "" for a missing or null name, so this never sees
        // null here.
        if (actionName.equals(event.getAction())) {
            if (what == event.getWhat()) {

                // Status 1 is success; status 2 and any other status only hide the spinner.
                if (1 == event.getStatus()) {
                    ArticleItem item = (ArticleItem) event.data;

                    // The order here sets the indexes that collectArticle and shareArticle rely
                    // on: title, author, then the article.
                    articles.add(new ArticleItem(item.getTitle(), -1));
                    if (8 == type) {
                        articles.add(new ArticleItem(item.getSummary(), 1, item.getUsername(), item.getHeadPortrait()));
                    } else {
                        articles.add(new ArticleItem(1, item.getSubtitle(), item.getUsername(), item.getHeadPortrait()));
                    }
                    item.setItemType(2);
                    // Stores the page URL on the article so that shareArticle can read it back
                    // from index 2.
                    item.setUrl(url);
                    articles.add(item);

                    if (item.getRelatedList() != null && item.getRelatedList().size() > 0) {
                        articles.add(new ArticleItem("相关推荐", 0));
                        for (int i = 0; i < item.getRelatedList().size(); i++) {
                            ArticleItem relateItem = (ArticleItem) item.getRelatedList().get(i);
                            relateItem.setItemType(3);
                            articles.add(relateItem);
                        }
                    }
                    this.title = item.getTitle();

                    // The server's collect flag overrides the one passed in, and the change is
                    // broadcast so other screens can update.
                    if (item.isCollected()) {
                        collected = true;
                        shouButton.setImageResource(R.drawable.ic_collect_red);
                    } else {
                        collected = false;
                        shouButton.setImageResource(R.drawable.ic_collect_gray);
                    }
                    EventBus.getDefault().post(new CollectChangedEvent(2, articleId, type, 1));
                } else if (2 == event.getStatus()) {

                }
                hideLoading();
            }
        } else if ("mine_action".equals(event.getAction())) {

            // 129 is the add reply and 145 the remove reply; the UI and the broadcast change only
            // on status 1, and the last event argument is +1 or -1.
            if (129 == event.getWhat()) {
                hideLoading();

                if (1 == event.getStatus()) {
                    //添加收藏成功
                    collected = true;
                    shouButton.setImageResource(R.drawable.ic_collect_red);

                    ToastHelper.show(this, "收藏成功");
                    EventBus.getDefault().post(new CollectChangedEvent(1, articleId, type, 1));
                }
            } else if (145 == event.getWhat()) {
                hideLoading();

                if (1 == event.getStatus()) {
                    //取消收藏成功
                    collected = false;
                    shouButton.setImageResource(R.drawable.ic_collect_gray);
                    ToastHelper.show(this, "取消成功");
                    EventBus.getDefault().post(new CollectChangedEvent(1, articleId, type, -1));
                }
            } else if (4209 == event.getWhat()) {
                if (1 == event.getStatus()) {
                    ShareResult result = (ShareResult) event.data;
                    ToastHelper.show(this, "分享成功," + result.getMessage());
                }
            }
        }
    }

    @Override
    protected void initData(Bundle savedInstanceState) {
        super.initData(savedInstanceState);

        Bundle bundle = getIntent().getExtras();
        if (bundle != null) {
            // Default values cover missing keys: an empty title and id, an empty request name, and
            // urlType "1".
            this.title = bundle.getString("title", "");
            this.articleId = bundle.getString("id", "");
            this.type = bundle.getInt("type");
            this.actionName = bundle.getString("actionName", "");
            this.what = bundle.getInt("what");
            this.artTitle = bundle.getString("artTitle");
            this.background = bundle.getString("background");
            this.username = bundle.getString("musername");
            this.headPortrait = bundle.getString("headPortrait");
            this.hasData = bundle.getBoolean("hasData", false);
            this.collected = bundle.getBoolean("isShou", false);
            this.urlType = bundle.getString("urltype", "1");
            this.url = bundle.getString("url");
        }

        // Created here because onActionResult and the click handlers use it, and neither may see
        // null.
        articles = new ArrayList<>();
        // Registration is balanced by unregister in onDestroy; without it, onMessageEvent would
        // never get share results.
        EventBus.getDefault().register(this);

        ActionRecorder.recordOpen(this, type, title);
        ActionRecordHelper.saveOpen(this, articleId, type, title);
    }

    @Override
    protected int getContentLayoutId() {
        return R.layout.activity_common_article;
    }

    @Override
    protected void initListener() {
        super.initListener();
        shouButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showLoading(true);
                // When the article is already collected, the click sends the remove request
                // (mine_action 145) directly; the spinner stays until onActionResult hides it.
                if (collected) {

                    int toType = type;
                    if (-8 == type) {
                        toType = 8;
                    }

                    requestAction("mine_action", 145, 0, articleId, toType);

                } else {
                    collectArticle();
                }
            }
        });

        shareButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                shareArticle();
            }
        });
    }

    @Override
    protected void onDestroy() {
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(ResultEvent event) {
        // Share results are handled on the main thread. A code of 0 during a pending share is
        // saved locally, counted, and reported to the server through recordShare.
        if (event != null) {
            if (pendingRefresh && event.getCode() == 0) {
                ActionRecordHelper.saveShare(this, articleId, type, title);
                ActionRecorder.recordShare(this, type, title);

                recordShare();
            }
            pendingRefresh = false;
        }
    }

    @Override
    protected void onPause() {
        // Only the -14 page asks other subscribers to change orientation: true when it leaves the
        // screen and false when it comes back.
        if (-14 == type) {
            EventBus.getDefault().post(new OrientationEvent(true));
        }
        super.onPause();
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (-14 == type) {
            EventBus.getDefault().post(new OrientationEvent(false));
        }
    }
}
