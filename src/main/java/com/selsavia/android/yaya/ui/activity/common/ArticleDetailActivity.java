/*
 * Shows one article as rows of title, byline, body and related recommendations, and lets the user
 * collect, uncollect and share it. start maps an article type to a request action and code.
 * readExtras reads them back and registers on EventBus, and initViews builds the list and calls
 * loadDetail. Replies arrive in onRequestResult, which fills the shared articles list and sets the
 * collect icon. Loads and collect changes are broadcast as CollectChangedEvent so list screens can
 * update their counts, and a share confirmed by a ResultEvent with code 0 is reported with request
 * 4209.
 */
package com.selsavia.android.yaya.ui.activity.common;

import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.appframe.android.core.app.ApiResponse;
import com.appframe.android.core.app.ActivityLauncher;
import com.selsavia.android.yaya.R;
import com.selsavia.android.yaya.domain.bean.article.ArticleItem;
import com.selsavia.android.yaya.domain.bean.share.ShareResult;
import com.selsavia.android.yaya.domain.event.CollectChangedEvent;
import com.selsavia.android.yaya.domain.event.ResultEvent;
import com.selsavia.android.yaya.domain.method.ActionRecordHelper;
import com.selsavia.android.yaya.domain.method.ActionRecorder;
import com.selsavia.android.yaya.domain.method.ArticleTitleHelper;
import com.selsavia.android.yaya.domain.method.ShareHelper;
import com.selsavia.android.yaya.domain.method.ToastHelper;
import com.selsavia.android.yaya.ui.adapter.article.ArticleAdapter;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class ArticleDetailActivity extends BaseActivity2 {
    private RelativeLayout rootLayout;
    RelativeLayout bottomRoot;
    private ImageView collectIcon;
    private ImageView shareIcon;
    private RecyclerView recyclerView;
    /**
     * title, articleId, type, actionName and what come from the extras written by start;
     * actionName and what select both the request loadDetail sends and the replies onRequestResult
     * accepts.
     */
    String title;
    String articleId;
    int type;
    String actionName;
    int what;
    ArticleAdapter adapter;
    /**
     * Wraps adapter so the inflated item_empty view shows while articles is empty; refreshes go
     * through this wrapper.
     */
    com.zhy.adapter.recyclerview.wrapper.EmptyWrapper headerAdapter;
    private TextView emptyText;

    /**
     * Rows backing the adapter, created in readExtras; onRequestResult appends title, byline, body
     * and recommendation rows in that order, and requestCollect and shareArticle read fixed
     * indexes from it.
     */
    List<ArticleItem> articles;
    /**
     * Decides whether a tap on the collect icon sends the 145 uncollect request or the 129 collect
     * request.
     */
    boolean collected;
    /**
     * Set when a share sheet is opened and consumed by the next ResultEvent.
     */
    boolean shareRequested;

    @Override
    protected void initViews(Bundle savedInstanceState) {
        super.initViews(savedInstanceState);
        setTitleText("详情");
        rootLayout = bindView(rootLayout, R.id.id_activity_article_detail_root);
        bottomRoot = bindView(bottomRoot, R.id.id_article_bottom_root);
        collectIcon = bindView(collectIcon, R.id.id_article_bottom_shou);
        shareIcon = bindView(shareIcon, R.id.id_article_bottom_share);
        recyclerView = bindView(recyclerView, R.id.id_activity_article_detail_rv);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        // articles must already exist here because readExtras creates it, so the adapter holds the
        // same list that onRequestResult later appends to.
        adapter = new ArticleAdapter(this, articles);
        headerAdapter = new com.zhy.adapter.recyclerview.wrapper.EmptyWrapper<>(adapter);
        View emptyView = LayoutInflater.from(this).inflate(R.layout.item_empty, null);
        emptyText = (TextView) emptyView.findViewById(R.id.id_empty_item_tv);
        // The empty view's text is bound in bindListeners to call loadDetail again, which gives a
        // retry when the first load returns nothing.
        headerAdapter.setEmptyView(emptyView);
        recyclerView.setAdapter(headerAdapter);
        setDialogStyle(R.style.LoadingDialog);
        loadDetail();
    }

    @Override
    public void onRequestResult(ApiResponse eventMessage) {
        super.onRequestResult(eventMessage);
        // Replies are matched on both actionName and what, so another reply under the same action
        // but a different code is ignored here.
        if (actionName.equals(eventMessage.getActionName())) {
            if (what == eventMessage.getWhat()) {
                // Only result code 1 builds rows; for any other code the matching reply just hides
                // progress, so the list stays empty and the retry view stays visible.
                if (1 == eventMessage.getResultCode()) {
                    ArticleItem data = (ArticleItem) eventMessage.data;
                    articles.add(new ArticleItem(data.getTitle(), -1));
                    // The second row differs by type: type 8 shows the subtitle with the author,
                    // other types show the insert date with the author.
                    if (8 == type) {
                        articles.add(new ArticleItem(data.getSubtitle(), 1, data.getAuthor(), data.getAuthorAvatar()));
                    } else {
                        articles.add(new ArticleItem(1, data.getInsertDate(), data.getAuthor(), data.getAuthorAvatar()));
                    }
                    data.setItemType(2);
                    // The body's url is replaced by ArticleTitleHelper.buildTitle for this id and
                    // type; requestCollect later sends it as share content for every type except
                    // 8.
                    data.setUrl(ArticleTitleHelper.buildTitle(articleId, type));
                    articles.add(data);
                    // The header and recommendations are added only when the list is non-empty;
                    // item type 3 is what makes a row open another detail page in bindListeners.
                    if (data.getRecommends() != null && data.getRecommends().size() > 0) {
                        articles.add(new ArticleItem("相关推荐", 0));
                        for (int i = 0;i < data.getRecommends().size();i ++) {
                            ArticleItem item = (ArticleItem) data.getRecommends().get(i);
                            item.setItemType(3);
                            articles.add(item);
                        }
                    }
                    // The wrapper must be notified rather than the inner adapter so it leaves its
                    // empty state.
                    headerAdapter.notifyDataSetChanged();
                    title = data.getTitle();
                    if (data.isCollected()) {
                        collected = true;
                        collectIcon.setImageResource(R.drawable.ic_collect_red);
                    } else {
                        collected = false;
                        collectIcon.setImageResource(R.drawable.ic_collect_gray);
                    }
                    // Posted on each successful load; ArticleListActivity treats action 2 as
                    // adding the value, here 1, to the read count of the item with this id and
                    // type.
                    EventBus.getDefault().post(new CollectChangedEvent(
                            2, articleId, type, 1));
                } else if (2 == eventMessage.getResultCode()) {
                }
                hideProgress();
            }
        } else if ("mine_action".equals(eventMessage.getActionName())) {
            // 129 answers requestCollect; on success the icon turns red and action 1 with value 1
            // is broadcast, so the list adds 1 to collectCount and marks the item collected.
            if (129 == eventMessage.getWhat()) {
                hideProgress();
                if (1 == eventMessage.getResultCode()) {
                    collected = true;
                    collectIcon.setImageResource(R.drawable.ic_collect_red);
                    ToastHelper.show(ArticleDetailActivity.this, "收藏成功");
                    EventBus.getDefault().post(new CollectChangedEvent(
                            1, articleId, type, 1));
                }
            } else if (145 == eventMessage.getWhat()) {
                hideProgress();
                if (1 == eventMessage.getResultCode()) {
                    collected = false;
                    collectIcon.setImageResource(R.drawable.ic_collect_gray);
                    ToastHelper.show(ArticleDetailActivity.this, "取消成功");
                    EventBus.getDefault().post(new CollectChangedEvent(
                            1, articleId, type, -1));
                }
            } else if (4209 == eventMessage.getWhat()) {
                if (1 == eventMessage.getResultCode()) {
                    ToastHelper.show(this, "分享成功," + ((ShareResult)eventMessage.data).getMessage());
                }
            }
        }
    }

    @Override
    protected void readExtras(Bundle savedInstanceState) {
        super.readExtras(savedInstanceState);
        // Missing keys fall back to "" for strings and 0 for ints, and getString with a default
        // also returns it for a stored null, so an unknown type from start leaves actionName empty
        // and what at 0.
        Bundle bundle = getIntent().getExtras();
        if (bundle != null) {
            title = bundle.getString("title", "");
            articleId = bundle.getString("id", "");
            type = bundle.getInt("type");
            actionName = bundle.getString("actionName", "");
            what = bundle.getInt("what");

        }
        articles = new ArrayList<>();
        // Paired with unregister in onDestroy; the share result arrives as a ResultEvent through
        // this registration.
        EventBus.getDefault().register(this);
        ActionRecorder.record(this, type, title);
        ActionRecordHelper.recordEnter(this, articleId, type, title);
    }

    private void loadDetail() {
        // Example: start with type 6 stores a null action and what 0, so this check fails and
        // neither a request nor the progress dialog appears.
        if (!TextUtils.isEmpty(actionName) && 0 != what) {
            showProgress();
            requestAction(actionName, what, 0L, articleId);
        }
    }

    /**
     * Types 5, 7, 8, 9 and 10 each map to a screen title, an action name and a request code, for
     * example 8 gives find_action with 65; any other type leaves title and actionName null and
     * what 0.
     */
    public static void start(boolean isNewTask, String articleId, int type) {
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
        }
        Bundle bundle = new Bundle();
        bundle.putString("title", title);
        bundle.putString("id", articleId);
        bundle.putInt("type", type);
        bundle.putString("actionName", actionName);
        bundle.putInt("what", what);
        ActivityLauncher.getInstance().open(ArticleDetailActivity.class, isNewTask, bundle);
    }

    @Override
    protected int getContentLayoutId() {
        return R.layout.activity_article_detail;
    }

    @Override
    protected void bindListeners() {
        super.bindListeners();
        adapter.setOnItemClickListener(new com.zhy.adapter.recyclerview.MultiItemTypeAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(View view, RecyclerView.ViewHolder holder, int position) {
                // only recommended articles open another detail page
                if (((ArticleItem) adapter.e().get(position)).getItemType() == 3) {
                    // Opens the recommendation with this page's type and finishes the current
                    // page, so detail pages do not stack up.
                    start(false,
                            ((ArticleItem) adapter.e().get(position)).getId(),
                            type);
                    finish();
                }
            }

            @Override
            public boolean onItemLongClick(View view, RecyclerView.ViewHolder holder, int position) {
                return false;
            }
        });
        // Progress shown here is hidden in onRequestResult when the 129 or 145 reply arrives, or
        // at once by requestCollect when nothing is loaded.
        collectIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showProgress();
                if (collected) {
                    requestAction("mine_action", 145, 0L, articleId, type);
                } else {
                    requestCollect();
                }
            }
        });
        shareIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                shareArticle();
            }
        });
        emptyText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                loadDetail();
            }
        });
    }

    /**
     * Sends the collect request with share details taken from the loaded rows; with no rows it
     * only hides the progress shown by the click listener.
     */
    private void requestCollect() {
        if (articles.size() == 0) {
            hideProgress();
            return;
        }
        String shareTitle = null, shareUrl = null;
        // Author name and avatar are used only when the row at index 1 has item type 1; otherwise
        // both stay null.
        if (articles.size() > 1 && articles.get(1).getItemType() == 1) {
            shareTitle = articles.get(1).getAuthor();
            shareUrl = articles.get(1).getAuthorAvatar();
        }
        String shareContent = null;
        // Content comes from the first type-2 row at index 1 or 2: the summary for type 8, the url
        // otherwise. In the rows built by onRequestResult the body is at index 2, so for type 5
        // the url set by ArticleTitleHelper.buildTitle is sent.
        if (articles.size() > 1 && articles.get(1).getItemType() == 2) {
            if (type == 8) {
                shareContent = articles.get(1).getSummary();
            } else {
                shareContent = articles.get(1).getUrl();
            }
        } else if (articles.size() > 2 && articles.get(2).getItemType() == 2) {
            if (type == 8) {
                shareContent = articles.get(2).getSummary();
            } else {
                shareContent = articles.get(2).getUrl();
            }
        }
        requestAction("mine_action", 129, 0L,
                articleId, type, title, shareContent, shareTitle, shareUrl);
    }

    /**
     * Reports a finished share; the reply is handled in onRequestResult under what 4209.
     */
    private void sendShareRecord() {
        requestAction("mine_action", 4209, 0L);
    }

    /**
     * Shares only when a row exists at index 2, the body row; shareRequested is set first so the
     * later ResultEvent is tied to this share, and progress is hidden once ShareHelper.share
     * returns.
     */
    private void shareArticle() {
        showProgress();
        if (articles.size() > 2) {
            String title = articles.get(2).getShareTitle();
            String content = articles.get(2).getTitle();
            String imageUrl = articles.get(2).getImageUrl();
            articles.get(2).getUrl();
            shareRequested = true;
            ShareHelper.share(this, rootLayout, title, content, imageUrl);
        }
        hideProgress();
    }

    @Override
    protected void onDestroy() {
        // Unregistering before super.onDestroy stops events reaching a destroyed screen.
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }

    /**
     * Delivered on the main thread. Code 0 after a share records leave and exit for this article
     * and sends the share record, and any event clears shareRequested so each share is counted
     * once.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(ResultEvent event) {
        if (event != null) {
            if (shareRequested && event.getCode() == 0) {
                ActionRecordHelper.recordLeave(this, articleId, type, title);
                ActionRecorder.recordExit(this, type, title);
                sendShareRecord();
            }
            shareRequested = false;
        }
    }
}
