/*
 * Shows an article page in a web view with a bottom bar for favoriting and sharing, configured
 * entirely by extras that the static start overloads put in a Bundle. initAfterCreate reads those
 * extras and registers on EventBus, and initViews then resolves and loads the URL. When no
 * preloaded data was passed, initViews also calls loadDetail, which sends a request keyed by
 * actionName and what. onBusEvent matches the reply by that same pair and fills the articles list
 * in a fixed order, and favorite() and share() later read from fixed positions in that list.
 * Favorite, unfavorite and share-report replies all arrive under "mine_action", with codes 129,
 * 145 and 4209.
 */
package com.selsavia.android.yaya.ui.activity.common.other;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.selsavia.android.yaya.R;
import com.appframe.android.core.app.ApiResponse;
import com.appframe.android.core.app.ActivityLauncher;
import com.selsavia.android.yaya.domain.event.CodedMessage;
import com.selsavia.android.yaya.domain.event.FlagHolder;
import com.selsavia.android.yaya.domain.event.IntHolder;
import com.selsavia.android.yaya.domain.method.AnalyticsEvents;
import com.selsavia.android.yaya.domain.method.SharePopup;
import com.selsavia.android.yaya.domain.method.ToastHelper;
import com.selsavia.android.yaya.domain.method.WebUrls;
import com.selsavia.android.yaya.domain.model.video.VideoDetail;
import com.selsavia.android.yaya.domain.remote.ShareResult;
import com.selsavia.android.yaya.domain.user.UserManager;
import com.selsavia.android.yaya.ui.activity.common.TitleBarActivity;
import com.selsavia.android.yaya.ui.activity.login.LoginActivity;
import com.selsavia.android.yaya.ui.view.CustomWebView;
import com.selsavia.android.yaya.utils.MediaUrlUtils;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class CommnArticleActivity extends TitleBarActivity {

    //界面元素
    RelativeLayout bottomRoot;
    protected CustomWebView webView;
    private RelativeLayout rootView;
    private ImageView collectView;
    private ImageView shareView;

    //本地数据
    String title;//标题
    String id;//id
    int type;//类型
    String actionName;
    int what;
    String artTitle;
    String background;
    String musername;
    String headPortrait;
    /**
     * Filled only by a successful detail reply, in this order: index 0 is a title row (rank -1),
     * index 1 an author row (rank 1), index 2 the detail itself (rank 2), then optionally a header
     * (rank 0) and related items (rank 3); it stays empty when hasData is true because no request
     * is sent.
     */
    List<VideoDetail> articles;
    /**
     * True only when the eight-argument start supplied the title, background and author fields,
     * which lets favorite() send them without waiting for a detail reply.
     */
    boolean hasData;
    /**
     * Starts from the "isShou" extra, then is overwritten by a detail reply and by successful
     * favorite and unfavorite replies; it decides which request a collect click sends.
     */
    boolean isCollected;
    String url;
    /**
     * Set when the share popup opens and cleared by the next IntHolder event, so only a share
     * started on this screen is reported.
     */
    boolean shouldShare;
    /**
     * "1" (the default when the extra is absent) builds the URL from id and type, and "2" uses the
     * caller's url as is and hides the bottom bar.
     */
    String urlType;
    /**
     * Maps type to the request pair and title; type 8 and -8 keep the default what of 65, and any
     * unlisted type takes the else branch with what 0 and a null actionName, so loadDetail sends
     * nothing. Example: type 7 gives what 81 with "parent_child_action", while type 3 gives what 0
     * and only the web page is shown.
     */
    public static void start(boolean animated, String id, int type) {
        String title = null;
        String actionName = null;
        int what = 65;
        if (5 == type) {
            what = 113;
            actionName = "parent_child_action";
            title = "亲子英语解读详情";
        } else if (7 == type) {
            what = 81;
            actionName = "parent_child_action";
            title = "每日答疑详情";
        } else if (8 == type) {
            actionName = "find_action";
            title = "双语理论详情";
        } else if (9 == type) {

            actionName = "find_action";
            what = 97;
            title = "详情";
        }  else if (10 == type) {
            what = 145;
            actionName = "parent_child_action";
            title = "萌娃语录详情";
        } else if (11 == type) {
            what = 49;
            actionName = "tree_action";
            title = "案例详情";
        } else if (-8 == type) {
            actionName = "find_action";
            title = "双语宝宝详情";
        } else if (-14 == type) {
            what = 0;
            title = "详情";
        } else {
            what = 0;
        }
        Bundle bundle = new Bundle();
        bundle.putString("title", title);
        bundle.putString("id", id);
        bundle.putInt("type", type);
        bundle.putString("actionName", actionName);
        bundle.putInt("what", what);
        bundle.putBoolean("hasData", false);
        ActivityLauncher.getInstance().launch(CommnArticleActivity.class,
                animated, bundle);
    }

    /**
     * Uses the same mapping, except that there is no branch for type 11, so type 11 falls to else
     * with what 0; it also passes article title, background and author, and hasData true means
     * loadDetail is skipped and isShou sets the first icon.
     */
    public static void start(boolean animated, String id, int type, String artTitle, String background, String musername, String headPortrait, boolean isShou) {

        String title = null;
        String actionName = null;
        int what = 65;
        if (5 == type) {
            what = 113;
            actionName = "parent_child_action";
            title = "亲子英语解读详情";
        } else if (7 == type) {
            what = 81;
            actionName = "parent_child_action";
            title = "外交答疑详情";
        } else if (8 == type) {
            actionName = "find_action";
            title = "双语理论详情";
        } else if (9 == type) {

            actionName = "find_action";
            what = 97;
            title = "详情";
        }  else if (10 == type) {
            what = 145;
            actionName = "parent_child_action";
            title = "萌娃语录详情";
        } else if (-8 == type) {
            actionName = "find_action";
            title = "双语宝宝详情";
        } else if (-14 == type) {
            what = 0;
            title = "详情";
        } else {
            what = 0;
        }

        Bundle bundle = new Bundle();
        bundle.putString("title", title);
        bundle.putString("id", id);
        bundle.putInt("type", type);
        bundle.putString("actionName", actionName);
        bundle.putInt("what", what);
        bundle.putString("artTitle", artTitle);
        bundle.putString("background",background);
        bundle.putString("musername",musername);
        bundle.putString("headPortrait",headPortrait);
        bundle.putBoolean("hasData", true);
        bundle.putBoolean("isShou", isShou);
        ActivityLauncher.getInstance().launch(CommnArticleActivity.class,
                animated, bundle);
    }

    /**
     * The caller's title is used, and with what 0 and a null actionName loadDetail returns early,
     * so only the page loads; hasData is not put, so it reads as false.
     */
    public static void start(boolean animated, String id, String title, int type) {
        Bundle bundle = new Bundle();
        bundle.putString("title", title);
        bundle.putString("id", id);
        bundle.putInt("type", type);
        bundle.putString("actionName", null);
        bundle.putInt("what", 0);

        ActivityLauncher.getInstance().launch(CommnArticleActivity.class,
                animated, bundle);
    }

    /**
     * urltype "2" makes initViews load this url unchanged and hide the bottom bar; actionName is
     * not put, so initAfterCreate reads it as "" and what as 0.
     */
    public static void start(boolean animated, String id, String title, int type, String url) {
        Bundle bundle = new Bundle();
        bundle.putString("title", title);
        bundle.putString("id", id);
        bundle.putInt("type", type);
        bundle.putString("urltype", "2");
        bundle.putString("url", url);

        ActivityLauncher.getInstance().launch(CommnArticleActivity.class,
                animated, bundle);
    }

    public static void start(boolean animated, String id, String type, String artTitle, String background, String musername, String headPortrait, boolean isShou) {
        // Integer.valueOf throws NumberFormatException for a non-numeric type string before
        // anything launches.
        start(animated, id, Integer.valueOf(type).intValue(), artTitle, background, musername, headPortrait, isShou);
    }

    @Override
    protected void initAfterCreate(Bundle savedInstanceState) {
        super.initAfterCreate(savedInstanceState);
        Bundle bundle = getIntent().getExtras();
        if (bundle != null) {
            // The getString defaults keep title, id and actionName non-null when an overload never
            // put them, so actionName.equals in onBusEvent always has a receiver once the bundle
            // is read.
            title = bundle.getString("title", "");
            id = bundle.getString("id", "");
            type = bundle.getInt("type");
            actionName = bundle.getString("actionName", "");
            what = bundle.getInt("what");
            artTitle = bundle.getString("artTitle");
            background = bundle.getString("background");
            musername = bundle.getString("musername");
            headPortrait = bundle.getString("headPortrait");
            hasData = bundle.getBoolean("hasData", false);
            isCollected=bundle.getBoolean("isShou",false);
            urlType=bundle.getString("urltype","1");
            url=bundle.getString("url");
        }
        // Created before registering, so a bus event delivered right away has a list to add to.
        articles=new ArrayList<>();
        // Paired with unregister in onDestroy; onMessageEvent and onBusEvent both rely on this
        // registration.
        EventBus.getDefault().register(this);
        AnalyticsEvents.logAllArticle(this, type, title);
    }

    @Override
    protected int getContentLayoutId() {
        return R.layout.activity_common_article;
    }

    @Override
    protected void initViews(Bundle savedInstanceState) {
        super.initViews(savedInstanceState);
        // A generic title is set first and is replaced by the caller's title only for urltype "2"
        // or type -14.
        setTitle("详情");
        rootView = findView(rootView, R.id.id_activity_article_detail_root);
        bottomRoot = findView(bottomRoot, R.id.id_article_bottom_root);
        collectView = findView(collectView, R.id.id_article_bottom_shou);
        shareView = findView(shareView, R.id.id_article_bottom_share);
        webView = findView(webView, R.id.id_activity_article_detail_web);
        createLoadingDialog(R.style.LoadingDialog);
        if("1".equals(urlType)){
            // Only in the default mode is the URL rebuilt from id and type; in mode "2" the url
            // extra is kept.
            url = WebUrls.getUrlByType(id, type);
        }else if("2".equals(urlType)){
            setTitle(title);
            bottomRoot.setVisibility(View.GONE);
        }
        // The page loads before any detail request is sent; the detail reply supplies only the
        // favorite and share metadata.
        MediaUrlUtils.loadInto(this, webView, url);
        // Without caller data the favorite icon waits for the detail reply, and with caller data
        // it comes straight from isShou.
        if (!hasData) {
            loadDetail();
        } else {
            if (isCollected) {
                collectView.setImageResource(R.drawable.ic_collect_red);
            } else {
                collectView.setImageResource(R.drawable.ic_collect_gray);
            }
        }
        // Type -14 hides the bottom bar whatever urlType is.
        if (-14 == type) {
            setTitle(title);
            bottomRoot.setVisibility(View.GONE);
        }
    }

    /**
     * 加载详情
     */
    private void loadDetail() {
        // Skips the request when type had no mapping; the loading dialog is shown only when a
        // request is actually sent.
        if (TextUtils.isEmpty(actionName) || 0 == what) {
            return;
        }

        showLoadingDialog(true);
        // The reply comes back through onBusEvent, matched by this same actionName and what.
        sendAction(actionName, what, 0, id);
    }

    /**
     * Needs data either from the caller or from a completed detail reply, and otherwise only
     * dismisses the dialog that the click opened. After a normal reply, index 1 is the rank-1
     * author row and index 2 is the rank-2 detail, so the author fields come from index 1 and the
     * background from index 2 (picUrl for type 8). With hasData and an empty list, the caller's
     * fields are sent unchanged.
     */
    private void favorite() {
        if (hasData || articles.size() !=0) {
            if (articles.size()>1 && articles.get(1).getRank() == 1) {
                musername = articles.get(1).getUserName();
                headPortrait = articles.get(1).getHeadPortrait();
            }
            if (articles.size()>1 && articles.get(1).getRank() == 2) {
                if (type==8) {
                    background = articles.get(1).getPicUrl();
                }else{
                    background = articles.get(1).getBackground();
                }
            } else if (articles.size()>2 && articles.get(2).getRank() == 2) {
                if (type==8) {
                    background = articles.get(2).getPicUrl();
                }else{
                    background = articles.get(2).getBackground();
                }

            }
            int finalType=type;
            // Type -8 is sent as 8 here and in the unfavorite request, so the server sees a single
            // type for both.
            if (type==-8) {
                finalType=8;
            }
            sendAction("mine_action", 129, 0, id, finalType, artTitle, background,musername,headPortrait);

        } else {
            dismissLoading();
        }
    }

    /**
     * Takes url and title from the detail at index 2 once a reply exists, and with caller data but
     * no reply it shares the URL resolved in initViews plus the caller's artTitle; with neither,
     * it closes the loading dialog and stops.
     */
    private void share() {
        showLoading();
        if (articles.size() > 2) {
            url = articles.get(2).getUrl();
            artTitle=articles.get(2).getTitle();
        } else if(!hasData){
            dismissLoading();
            return ;
        }
        // Flagged before the popup opens so that the IntHolder event posted after sharing is
        // recognised as this share.
        shouldShare = true;
        SharePopup.showShareLink(this, rootView, url, artTitle, "");
        dismissLoading();
    }

    private void shareToMine() {
        // Reports the share; the 4209 reply is handled in onBusEvent, which shows the server's
        // message.
        sendAction("mine_action", 4209, 0);
    }

    @Override
    protected void initListeners() {
        super.initListeners();
        collectView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Without credentials the login screen opens and no request is sent.
                if (!UserManager.getInstance().hasCredentials()) {
                    LoginActivity.start(false, "文章");
                } else {
                    showLoadingDialog(true);
                    // The current state picks the request: favorited sends 145 to remove it, while
                    // not favorited goes through favorite(), which sends 129 or just dismisses the
                    // dialog.
                    if (isCollected) {
                        int finalType=type;
                        if (type==-8) {
                            finalType=8;
                        }
                        sendAction("mine_action", 145, 0, id,finalType);
                    } else {
                        favorite();
                    }
                }
            }
        });
        shareView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                share();
            }
        });
    }

    @Override
    public void onBusEvent(ApiResponse event) {
        super.onBusEvent(event);
        // Detail replies are matched by the pair loadDetail used, and every other reply under
        // "mine_action" handles favorites and share reports.
        if (actionName.equals(event.getAction())) {
            if (what == event.getWhat()) {
                if (1 == event.getResult()) {
                    VideoDetail detail = (VideoDetail) event.data;
                    // Entries are added in a fixed order because favorite() and share() read by
                    // position; reordering these adds would change what they send.
                    articles.add(new VideoDetail(detail.getTitle(), -1));
                    if(8==type){
                        // Type 8 builds the author row from createTime, and other types use
                        // insertDate with a different constructor argument order.
                        articles.add(new VideoDetail(detail.getCreateTime(), 1, detail.getUserName(), detail.getHeadPortrait()));
                    }else {
                        articles.add(new VideoDetail(1, detail.getInsertDate(), detail.getUserName(), detail.getHeadPortrait()));
                    }

                    detail.setRank(2);
                    // Stores the page URL on the detail so that share() can read it from index 2.
                    detail.setUrl(url);
                    articles.add(detail);
                    if (detail.getRelates() != null && detail.getRelates().size() > 0) {
                        articles.add(new VideoDetail("相关推荐", 0));
                        for (int i = 0; i < detail.getRelates().size(); i++) {
                            VideoDetail relate = detail.getRelates().get(i);
                            relate.setRank(3);
                            articles.add(relate);
                        }
                    }
                    // The server's favorite state overrides the isShou value from the extras.
                    title = detail.getTitle();
                    if (detail.isFavorited()) {
                        isCollected = true;
                        collectView.setImageResource(R.drawable.ic_collect_red);
                    } else {
                        isCollected = false;
                        collectView.setImageResource(R.drawable.ic_collect_gray);
                    }
                    EventBus.getDefault().post(new CodedMessage(2, id, type, 1));
                } else if (2 == event.getResult()) {
                }
                // Dismissed for every reply matching the pair, failures included; only result 1
                // fills the list.
                dismissLoading();
            }
        } else if ("mine_action".equals(event.getAction())) {
            if (129 == event.getWhat()) {
                // Dismissed before the result check so a failed request also clears the dialog,
                // while the state and icon change only on result 1.
                dismissLoading();
                if (1 == event.getResult()) {
                    isCollected = true;
                    collectView.setImageResource(R.drawable.ic_collect_red);
                    ToastHelper.showToast(this, "收藏成功");
                    EventBus.getDefault().post(new CodedMessage(1, id, type, 1));
                }
            } else if (145 == event.getWhat()) {
                dismissLoading();
                if (1 == event.getResult()) {
                    isCollected = false;
                    collectView.setImageResource(R.drawable.ic_collect_gray);
                    ToastHelper.showToast(this, "取消成功");
                    // Same message shape as the favorite case, but with -1 as the last argument
                    // instead of 1.
                    EventBus.getDefault().post(new CodedMessage(1, id, type, -1));
                }
            } else if (4209 == event.getWhat()) {
                if (1 == event.getResult()) {
                    ShareResult result = (ShareResult) event.data;
                    // Appends a comma and the server message only when one is present; with an
                    // empty message the toast shows the success text alone.
                    ToastHelper.showToast(this, "分享成功" + (TextUtils.isEmpty(result.getMessage()) ? "" : ("," + result.getMessage())));
                }
            }
        }
    }

    @Override
    protected void onDestroy() {
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }


    /**
     * Runs on the main thread. A value of 0 while a share is pending logs the share and reports
     * it, and any IntHolder clears shouldShare, so a single event settles the pending share
     * whatever its value.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(IntHolder holder) {
        if (holder != null) {
            if (shouldShare && holder.getValue() == 0) {
                AnalyticsEvents.logArticleShare(this, type, title);
                shareToMine();
            }
            shouldShare = false;
        }
    }

    @Override
    protected void onPause() {
        // For type -14 only, FlagHolder(true) is posted on pause and FlagHolder(false) on resume,
        // bracketing the time the screen is in front; other types post nothing.
        if (-14 == type) {
            EventBus.getDefault().post(new FlagHolder(true));
        }
        super.onPause();
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (-14 == type) {
            EventBus.getDefault().post(new FlagHolder(false));
        }
    }
}
