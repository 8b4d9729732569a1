/*
 * Shows one article as a list of typed rows and lets the user favorite and share it. The static
 * start() maps the article type to a request action and code and passes them, with the id, as
 * intent extras. initAfterCreate reads those extras, creates the shared articles list and
 * registers on the event bus. initViews then wraps that list in an adapter with an empty view and
 * sends the load request. onBusEvent turns the load reply into rows and handles the favorite,
 * unfavorite and share-log replies under "mine_action", updating the collected flag and posting
 * CodedMessage events for list screens.
 */
package com.selsavia.android.yaya.ui.activity.common.other;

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
import com.selsavia.android.yaya.domain.event.CodedMessage;
import com.selsavia.android.yaya.domain.event.IntHolder;
import com.selsavia.android.yaya.domain.method.AnalyticsEvents;
import com.selsavia.android.yaya.domain.method.SharePopup;
import com.selsavia.android.yaya.domain.method.ToastHelper;
import com.selsavia.android.yaya.domain.method.WebUrls;
import com.selsavia.android.yaya.domain.remote.ShareResult;
import com.selsavia.android.yaya.domain.model.video.VideoDetail;
import com.selsavia.android.yaya.ui.activity.common.TitleBarActivity;
import com.selsavia.android.yaya.ui.adapter.ArticleAdapter;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class ArticleDetailActivity extends TitleBarActivity {

    private RelativeLayout rootLayout;
    private RecyclerView recyclerView;
    RelativeLayout bottomRoot;
    private ImageView collectButton;
    private ImageView shareButton;

    private TextView emptyText;

    /**
     * The wrapper shows the empty view while there are no rows, so every data change is notified
     * through headerAdapter rather than adapter.
     */
    ArticleAdapter adapter;
    List<VideoDetail> articles;
    com.zhy.adapter.recyclerview.wrapper.EmptyWrapper headerAdapter;

    /**
     * Filled from the extras written by start(). actionName and what must equal a response's
     * action and code for that response to be treated as the load result.
     */
    String title, id;
    int type;
    String actionName;
    int what;
    /**
     * Mirrors the server's favorite state and decides whether a tap on the collect button
     * favorites (129) or unfavorites (145).
     */
    boolean collected;

    @Override
    protected void initViews(Bundle savedInstanceState) {
        super.initViews(savedInstanceState);
        setTitle("详情");

        rootLayout = bind(rootLayout, R.id.id_activity_article_detail_root);
        bottomRoot = bind(bottomRoot, R.id.id_article_bottom_root);
        collectButton = bind(collectButton, R.id.id_article_bottom_shou);
        shareButton = bind(shareButton, R.id.id_article_bottom_share);
        recyclerView = bind(recyclerView, R.id.id_activity_article_detail_rv);

        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        // The adapter holds the same list object that onBusEvent appends to, so articles must
        // already exist here.
        adapter = new ArticleAdapter(this, articles);
        headerAdapter = new com.zhy.adapter.recyclerview.wrapper.EmptyWrapper<>(adapter);
        View emptyView = LayoutInflater.from(this).inflate(R.layout.item_empty, null);
        // Kept so initListeners can make a tap on the empty view retry loadData.
        emptyText = (TextView) emptyView.findViewById(R.id.id_empty_item_tv);
        headerAdapter.setEmptyView(emptyView);

        recyclerView.setAdapter(headerAdapter);
        createLoadingDialog(R.style.LoadingDialog);
        loadData();
    }

    @Override
    public void onBusEvent(ApiResponse response) {
        super.onBusEvent(response);
        // Only a reply whose action and code match the load request built in start() fills the
        // rows; "mine_action" replies are handled in the branch below.
        if (actionName.equals(response.getAction())) {
            if (what == response.getWhat()) {
                if (1 == response.getStatus()) {
                    VideoDetail temp = (VideoDetail) response.data;
                    // Row order is fixed: index 0 is the title, index 1 is the author row (the
                    // create time for type 8, the insert date otherwise), and index 2 is the detail
                    // itself with rank 2. An optional header and rank-3 related items follow.
                    // collect() and share() read rows by these indices.
                    articles.add(new VideoDetail(temp.getTitle(), -1));
                    if(8 == type) {
                        articles.add(new VideoDetail(temp.getCreateTime(), 1, temp.getUserName(), temp.getHeadPortrait()));
                    }else {
                        articles.add(new VideoDetail(1, temp.getInsertDate(), temp.getUserName(), temp.getHeadPortrait()));
                    }
                    temp.setRank(2);
                    temp.setUrl(WebUrls.getUrlByType(id, type));
                    articles.add(temp);
                    // The "相关推荐" header row is added only when there is at least one related item,
                    // so an empty or null list adds nothing after the detail row.
                    if (temp.getRelates() != null && temp.getRelates().size() > 0) {
                        articles.add(new VideoDetail("相关推荐", 0));
                        for (int i = 0; i < temp.getRelates().size(); i++) {
                            VideoDetail detail = temp.getRelates().get(i);
                            detail.setRank(3);
                            articles.add(detail);
                        }
                    }
                    headerAdapter.notifyDataSetChanged();
                    title = temp.getTitle();
                    if (temp.isFavorited()) {
                        collected = true;
                        collectButton.setImageResource(R.drawable.ic_collect_red);
                    } else {
                        collected = false;
                        collectButton.setImageResource(R.drawable.ic_collect_gray);
                    }
                    // Code 2 with level 1 lets a listening list add one to this item's view count,
                    // matched by id and type.
                    EventBus.getDefault().post(new CodedMessage(2, id, type, 1));
                } else if (2 == response.getStatus()) {

                }
                // Runs for every status of a matching reply, so the loading dialog closes even
                // when the load fails.
                dismissLoading();
            }
        } else if("mine_action".equals(response.getAction())) {
            // 129 is the favorite reply and 145 the unfavorite reply. They post level +1 and -1,
            // which a list adds to the item's favorite count.
            if(129 == response.getWhat()) {
                dismissLoading();
                if(1 == response.getStatus()) {
                    collected = true;
                    collectButton.setImageResource(R.drawable.ic_collect_red);
                    ToastHelper.showToast(this, "收藏成功");
                    EventBus.getDefault().post(new CodedMessage(1, id, type, 1));
                }
            }else if(145 == response.getWhat()) {
                dismissLoading();
                if(1 == response.getStatus()) {
                    collected = false;
                    collectButton.setImageResource(R.drawable.ic_collect_gray);
                    ToastHelper.showToast(this, "取消成功");
                    EventBus.getDefault().post(new CodedMessage(1, id, type, -1));
                }
            }else if(4209 == response.getWhat()) {
                if(1 == response.getStatus()) {
                    ShareResult result = (ShareResult) response.data;
                    ToastHelper.showToast(this, "分享成功," + result.getText());
                }
            }
        }
    }

    @Override
    protected void initAfterCreate(Bundle savedInstanceState) {
        super.initAfterCreate(savedInstanceState);
        Bundle bundle = getIntent().getExtras();
        if (bundle != null) {
            title = bundle.getString("title", "");
            id = bundle.getString("id", "");
            type = bundle.getInt("type");
            actionName = bundle.getString("actionName", "");
            what = bundle.getInt("what");
        }
        // The list is created here, before initViews hands it to the adapter. ArticleShowActivity
        // also appends to it after calling super.initViews.
        articles = new ArrayList<>();
        EventBus.getDefault().register(this);
        AnalyticsEvents.logAllArticle(this, type, title);
    }

    @Override
    protected void initListeners() {
        super.initListeners();
        adapter.setOnItemClickListener(new com.zhy.adapter.recyclerview.MultiItemTypeAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(View view, RecyclerView.ViewHolder viewHolder, int position) {
                // Only rank-3 related rows navigate. The new detail screen reuses this screen's
                // type, and this one finishes, so each related jump replaces the current screen.
                if (adapter.getDatas().get(position).getRank() == 3) {
                    start(false, adapter.getDatas().get(position).getId(), type);
                    finish();
                }
            }

            @Override
            public boolean onItemLongClick(View view, RecyclerView.ViewHolder viewHolder, int position) {
                return false;
            }
        });
        collectButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Each path closes the dialog later: the 129 or 145 reply handler dismisses it,
                // and collect() dismisses it at once when there are no rows.
                showLoading();
                if(collected) {
                    request("mine_action", 145, 0, id, type);
                }else {
                    collect();
                }
            }
        });
        shareButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                share();
            }
        });
        emptyText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                loadData();
            }
        });
    }

    private void loadData() {
        // Types other than 5, 7, 8, 9 and 10 leave actionName null and what 0 in start(), so no
        // request is sent and the empty view stays.
        if (!TextUtils.isEmpty(actionName) && what != 0) {
            showLoading();
            request(actionName, what, 0, id);
        }
    }

    /**
     * Sends the favorite request with the author taken from row 1 when its rank is 1. The picture
     * comes from the first rank-2 row at index 1 or 2: picUrl for type 8, background otherwise.
     * After a normal load, row 1 is the author and row 2 the detail, so the picture comes from row
     * 2.
     */
    private void collect() {
        if(articles.size() == 0) {
            dismissLoading();
            return;
        }
        String username = null, headpic = null, picurl = null;
        if(articles.size() > 1 && articles.get(1).getRank() == 1) {
            headpic = articles.get(1).getHeadPortrait();
            username = articles.get(1).getUserName();
        }
        if(articles.size() > 1 && articles.get(1).getRank() == 2) {
            picurl = type == 8 ? articles.get(1).getPicUrl() : articles.get(1).getBackground();
        }else if(articles.size() > 2 && articles.get(2).getRank() == 2) {
            picurl = type == 8 ? articles.get(2).getPicUrl() : articles.get(2).getBackground();
        }
        request("mine_action", 129, 0, id, type, title, picurl, username, headpic);
    }

    private void share() {
        showLoading();
        // The share link needs the detail row at index 2, so with fewer rows no popup is shown.
        if(articles.size() > 2) {
            String url = articles.get(2).getUrl();
            String tTitle = articles.get(2).getTitle();
            String message = articles.get(2).getTypeName();
            articles.get(2).getBackground();
            // Marks that the next IntHolder event answers this share, so onMessageEvent logs it
            // only once.
            sharePending = true;
            SharePopup.showShareLink(this, rootLayout, url, tTitle, message);
        }
        dismissLoading();
    }

    public static void start(boolean finishCurrent, String id, int type) {
        String title = null;
        String actionName = null;
        int what = 0;
        // For example, type 7 yields title "每日答疑详情", action "parent_child_action" and code 81,
        // which loadData later sends with the id.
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
        } else if(9 == type) {
            title = "详情";
            actionName = "find_action";
            what = 97;
        } else if(10 == type) {
            title = "萌娃语录详情";
            actionName = "parent_child_action";
            what = 145;
        }
        Bundle bundle = new Bundle();
        bundle.putString("title", title);
        bundle.putString("id", id);
        bundle.putInt("type", type);
        bundle.putString("actionName", actionName);
        bundle.putInt("what", what);
        ActivityLauncher.getInstance().launch(ArticleDetailActivity.class, finishCurrent, bundle);
    }

    @Override
    protected int getContentLayoutId() {
        return R.layout.activity_article_detail;
    }

    @Override
    protected void onDestroy() {
        // Unregisters before the base teardown so bus events no longer reach a destroyed screen.
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }

    boolean sharePending;

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(IntHolder holder) {
        if (holder != null) {
            // A value of 0 counts as a completed share and triggers both the analytics event and
            // request 4209. Any IntHolder clears the flag, so later results are not logged.
            if (sharePending && holder.getValue() == 0) {
                AnalyticsEvents.logArticleShare(this, type, title);
                logShare();
            }
            sharePending = false;
        }
    }
    private void logShare() {
        request("mine_action", 4209, 0);
    }

}
