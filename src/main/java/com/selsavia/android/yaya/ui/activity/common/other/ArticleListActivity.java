/*
 * Pages through a list of articles fetched by request 81 under "find_action", using this list's id
 * and the current page, and opens each article in CommnArticleActivity. An item whose isScore is
 * "1" and that is still locked first shows a share popup. A successful share, seen as an IntHolder
 * with value 0 while shareRequested is set, unlocks the item, reports it and opens it.
 * CodedMessage events matching this list's type keep favorite and view counts in step with detail
 * screens. initAfterCreate reads title, id and type from the extras and registers on the event
 * bus, and onDestroy unregisters.
 */
package com.selsavia.android.yaya.ui.activity.common.other;

import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.appframe.android.core.app.ApiResponse;
import com.appframe.android.core.app.ActivityLauncher;
import com.selsavia.android.yaya.R;
import com.selsavia.android.yaya.domain.event.CodedMessage;
import com.selsavia.android.yaya.domain.event.IntHolder;
import com.selsavia.android.yaya.domain.method.WeChatManager;
import com.selsavia.android.yaya.domain.model.video.VideoDetail;
import com.selsavia.android.yaya.ui.activity.common.ListActivity;
import com.selsavia.android.yaya.ui.adapter3.ArticleListAdapter;
import com.selsavia.android.yaya.ui.view.popup.ConfigurablePopup;

import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class ArticleListActivity extends ListActivity<VideoDetail> {

    protected String title, id;
    protected ArticleListAdapter articleAdapter;
    protected int type;

    @Override
    protected void initViews(Bundle savedInstanceState) {
        // The adapter is built and handed over with setAdapter before super.initViews runs. The
        // title is set afterwards from the value read in initAfterCreate.
        articleAdapter = new ArticleListAdapter(this, items);
        setAdapter(articleAdapter);
        super.initViews(savedInstanceState);
        setTitle(title);
    }

    @Override
    public void onBusEvent(ApiResponse response) {
        super.onBusEvent(response);
        if ("find_action".equals(response.getAction())) {
            if (81 == response.getWhat()) {
                // Only "find_action" replies with code 81 are passed to onDataLoaded.
                onDataLoaded(response);
            }
        }
    }

    @Override
    protected void loadData() {
        request("find_action", 81, 0, id, page);
    }

    @Override
    protected void initAfterCreate(Bundle savedInstanceState) {
        super.initAfterCreate(savedInstanceState);
        Bundle bundle = getIntent().getExtras();
        if (bundle != null) {
            title = bundle.getString("title");
            id = bundle.getString("id");
            type = bundle.getInt("type");
        }
        EventBus.getDefault().register(this);
    }

    @Override
    protected void onItemClick(int position) {
        // A scored item stays behind the share popup until it is unlocked. position is stored so
        // the share result handler knows which row to unlock and open.
        if("1".equals(items.get(position).getIsScore()) && !items.get(position).isUnlocked()) {
            this.position = position;
            showSharePopup(items.get(position).getTitle(), items.get(position).getImgUrl());
        }else {
            if ("1".equals(items.get(position).getUrlType())) {
                CommnArticleActivity.start(false, items.get(position).getId(), type, items.get(position).getTitle(), items.get(position).getBackground(), items.get(position).getUserName(), items.get(position).getHeadPortrait(), items.get(position).isFavorited());
            } else if ("2".equals(items.get(position).getUrlType())) {
                CommnArticleActivity.start(false, items.get(position).getId(), items.get(position).getTitle(), type, items.get(position).getUrl());
            } else {
                CommnArticleActivity.start(false, items.get(position).getId(), type, items.get(position).getTitle(), items.get(position).getBackground(), items.get(position).getUserName(), items.get(position).getHeadPortrait(), items.get(position).isFavorited());
            }
        }
    }

    @Override
    protected void onDestroy() {
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(CodedMessage event) {
        // Events are matched first by this list's type, then by item id, and only the first
        // matching item is updated. Kind 1 adds the level to the favorite count and sets favorited
        // when the level is positive: +1 after favoriting, -1 after unfavoriting. Kind 2 adds the
        // level to the view count. The list is redrawn even when no item matches.
        if (event != null && type == event.getOffset()) {
            List<VideoDetail> imgs = articleAdapter.getDatas();
            for (VideoDetail temp : imgs) {
                if (event.getMessage().equals(temp.getId())) {
                    if (event.getId() == 1) {
                        temp.setShouCount(temp.getShouCount() + event.getLevel());
                        temp.setFavorited(event.getLevel() > 0);
                    } else if (event.getId() == 2) {
                        temp.setViewCount(temp.getViewCount() + event.getLevel());
                    }
                    break;
                }
            }
            listAdapter.notifyDataSetChanged();
        }
    }

    /**
     * position is the locked row waiting for a share. shareRequested is set by the popup buttons
     * and cleared by the next IntHolder event.
     */
    int position;
    boolean shareRequested;
    private ConfigurablePopup sharePopup;

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(IntHolder event) {
        if (event != null) {
            if (shareRequested && event.getValue() == 0) {
                // The item is unlocked locally, reported with request 4225, then opened as a tap
                // opens it.
                items.get(position).setUnlocked(true);
                request("find_action", 4225, 0, items.get(position).getId());
                // Because the item is now unlocked, this call takes the opening branch instead of
                // showing the popup again.
                onItemClick(position);
                // Posts the item id with code -110 so other subscribers learn that this item was
                // unlocked.
                EventBus.getDefault().post(new CodedMessage(items.get(position).getId(), -110));
            }
            shareRequested = false;
        }
    }

    /**
     * Both buttons set shareRequested, start an asynchronous image share of imageUrl and dismiss
     * the popup. They differ only in the last argument, 0 or 1.
     */
    private void showSharePopup(final String title, final String imageUrl) {
        sharePopup = new ConfigurablePopup.Builder(this)
                .setLayoutId(R.layout.popup_share_unlock)
                .setSize(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT)
                .setBackgroundAlpha(0.2F)
                .setViewCallback(new ConfigurablePopup.PopupViewCallback() {
                    @Override
                    public void onViewReady(View view, int layoutResId) {
                        TextView you = (TextView) view.findViewById(R.id.id_share_popup_you);
                        TextView quan = (TextView) view.findViewById(R.id.id_share_popup_quan);
                        TextView name = (TextView) view.findViewById(R.id.id_share_popup_title);
                        name.setText(title);
                        you.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                shareRequested = true;
                                WeChatManager.shareImageAsync(ArticleListActivity.this, imageUrl, 0);
                                sharePopup.dismiss();
                            }
                        });
                        quan.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                shareRequested = true;
                                WeChatManager.shareImageAsync(ArticleListActivity.this, imageUrl, 1);
                                sharePopup.dismiss();
                            }
                        });
                    }
                })
                .setOutsideTouchable(true)
                .create();
        sharePopup.showAtLocation(rootLayout, Gravity.CENTER, 0, 0);
    }

    public static void start(boolean finishCurrent, String title, String id, int type) {
        Bundle bundle = new Bundle();
        bundle.putString("title", title);
        bundle.putString("id", id);
        bundle.putInt("type", type);
        ActivityLauncher.getInstance().launch(ArticleListActivity.class, finishCurrent, bundle);
    }


}
