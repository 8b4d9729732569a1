/*
 * Shows a paged list of articles and opens the tapped one, gating items that need sharing behind a
 * share popup. BaseListActivity drives paging through loadList, and its find_action 81 reply is
 * passed to handleListResult. Item taps go through onItemClick to CommnArticleActivity. Two
 * EventBus subscribers keep rows current: CollectChangedEvent applies the collect and read count
 * changes posted by detail screens, and ResultEvent completes a pending share unlock.
 * pendingUnlock and pendingPosition carry the tapped item from onItemClick, through the popup, to
 * that ResultEvent.
 */
package com.selsavia.android.yaya.ui.activity.common;

import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.widget.TextView;

import com.appframe.android.core.app.ApiResponse;
import com.appframe.android.core.app.ActivityLauncher;
import com.selsavia.android.yaya.R;
import com.selsavia.android.yaya.domain.bean.article.ArticleItem;
import com.selsavia.android.yaya.domain.event.CollectChangedEvent;
import com.selsavia.android.yaya.domain.event.ResultEvent;
import com.selsavia.android.yaya.domain.method.UnlockShareHelper;
import com.selsavia.android.yaya.ui.adapter.article.ArticleListAdapter;
import com.selsavia.android.yaya.ui.view.popup.CommonPopup;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class ArticleListActivity extends BaseListActivity<ArticleItem> {
    protected String title, articleId;
    protected int type;
    protected ArticleListAdapter adapter;
    /**
     * Set by either popup button and cleared by the next ResultEvent; pendingPosition holds the
     * index of the locked item being unlocked.
     */
    boolean pendingUnlock;
    int pendingPosition;
    private CommonPopup sharePopup;

    /**
     * Builds a wrap-content popup (-2 is wrap content) dimmed at 0.2 and centred on rootView. Each
     * of its two buttons marks the unlock as pending, starts UnlockShareHelper with 0 or 1 as its
     * last argument and dismisses the popup.
     */
    private void showSharePopup(final String title, final String articleId) {
        sharePopup = new CommonPopup.Builder(this)
                .setLayoutId(R.layout.popup_share_unlock)
                .setSize(-2, -2)
                .setDimAmount(0.2f)
                .setCallback(new CommonPopup.ListPopupCallback() {
                    @Override
                    public void onBind(View contentView, int layoutResId) {
                        TextView youTv = (TextView) contentView.findViewById(R.id.id_share_popup_you);
                        TextView quanTv = (TextView) contentView.findViewById(R.id.id_share_popup_quan);
                        TextView titleTv = (TextView) contentView.findViewById(R.id.id_share_popup_title);
                        titleTv.setText(title);
                        youTv.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                pendingUnlock = true;
                                UnlockShareHelper.unlockByShare(ArticleListActivity.this, articleId, 0);
                                sharePopup.dismiss();
                            }
                        });
                        quanTv.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                pendingUnlock = true;
                                UnlockShareHelper.unlockByShare(ArticleListActivity.this, articleId, 1);
                                sharePopup.dismiss();
                            }
                        });
                    }
                })
                .setOutsideTouchable(true)
                .build();
        sharePopup.showAtLocation(rootView, Gravity.CENTER, 0, 0);
    }

    @Override
    protected void onItemClick(int position) {
        // locked articles have to be shared before they can be opened
        if ("1".equals(items.get(position).getNeedShare()) && !items.get(position).isUnlocked()) {
            // Kept so the ResultEvent handler can unlock and open this item once the share
            // succeeds.
            pendingPosition = position;
            showSharePopup(items.get(position).getTitle(), items.get(position).getShareUrl());
        } else {
            // showType "2" opens the article by id, title, type and share title; "1" and any other
            // value use the longer form with url, author, avatar and collected state.
            if ("1".equals(items.get(position).getShowType())) {
                CommnArticleActivity.start(false,
                        items.get(position).getId(),
                        type,
                        items.get(position).getTitle(),
                        items.get(position).getUrl(),
                        items.get(position).getAuthor(),
                        items.get(position).getAuthorAvatar(),
                        items.get(position).isCollected());
            } else if ("2".equals(items.get(position).getShowType())) {
                CommnArticleActivity.start(false,
                        items.get(position).getId(),
                        items.get(position).getTitle(),
                        type,
                        items.get(position).getShareTitle());
            } else {
                CommnArticleActivity.start(false,
                        items.get(position).getId(),
                        type,
                        items.get(position).getTitle(),
                        items.get(position).getUrl(),
                        items.get(position).getAuthor(),
                        items.get(position).getAuthorAvatar(),
                        items.get(position).isCollected());
            }
        }
    }

    @Override
    protected void initViews(Bundle savedInstanceState) {
        // The adapter over items is set before super.initViews runs, and the title shown is the
        // one read in readExtras.
        adapter = new ArticleListAdapter(this, items);
        setAdapter(adapter);
        super.initViews(savedInstanceState);
        setTitleText(title);
    }

    @Override
    public void onRequestResult(ApiResponse eventMessage) {
        super.onRequestResult(eventMessage);
        // Only list replies, find_action with 81, are handled here; others go only to the base
        // class.
        if ("find_action".equals(eventMessage.getActionName())) {
            if (81 == eventMessage.getWhat()) {
                handleListResult(eventMessage);
            }
        }
    }

    @Override
    protected void readExtras(Bundle savedInstanceState) {
        super.readExtras(savedInstanceState);
        Bundle bundle = getIntent().getExtras();
        if (bundle != null) {
            // No defaults are given, so missing keys leave title and articleId null and type 0.
            title = bundle.getString("title");
            articleId = bundle.getString("id");
            type = bundle.getInt("type");
        }
        // Paired with unregister in onDestroy; both subscribers below depend on it.
        EventBus.getDefault().register(this);
    }

    @Override
    protected void loadList() {
        // Sends the article id with the base class's current page; the reply comes back through
        // onRequestResult to handleListResult.
        requestAction("find_action", 81, 0L, articleId, page);
    }

    /**
     * Only title, id and type are passed, the same three keys readExtras reads.
     */
    public static void start(boolean isNewTask, String title, String articleId, int type) {
        Bundle bundle = new Bundle();
        bundle.putString("title", title);
        bundle.putString("id", articleId);
        bundle.putInt("type", type);
        ActivityLauncher.getInstance().open(ArticleListActivity.class, isNewTask, bundle);
    }

    @Override
    protected void onDestroy() {
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }

    /**
     * Only events for this screen's type apply. Action 1 adds the value to collectCount and sets
     * collected when the value is above 0; action 2 adds it to readCount. Example: a collect with
     * value 1 turns a count of 4 into 5 and marks it collected, and an uncollect with -1 brings it
     * back to 4. The loop stops at the first matching id, and the list is redrawn even when
     * nothing matched.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(CollectChangedEvent event) {
        if (event != null) {
            if (type == event.getType()) {
                for (ArticleItem item : adapter.e()) {
                    if (event.getArticleId().equals(item.getId())) {
                        if (event.getAction() == 1) {
                            item.setCollectCount(item.getCollectCount() + event.getValue());
                            item.setCollected(event.getValue() > 0);
                        } else if (event.getAction() == 2) {
                            item.setReadCount(item.getReadCount() + event.getValue());
                        }
                        break;
                    }
                }
                baseAdapter.notifyDataSetChanged();
            }
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(ResultEvent event) {
        if (event != null) {
            // Code 0 with a pending unlock marks the item unlocked, reports it with 4225 and opens
            // it, by showType as onItemClick does.
            if (pendingUnlock && event.getCode() == 0) {
                items.get(pendingPosition).setUnlocked(true);
                requestAction("find_action", 4225, 0L, items.get(pendingPosition).getId());
                onItemClick(pendingPosition);
                EventBus.getDefault().post(new CollectChangedEvent(items.get(pendingPosition).getId(),
                        -110));
            }
            // Any result clears the flag, so a cancelled or failed share leaves the item locked.
            pendingUnlock = false;
        }
    }
}
