/*
 * Shows the user's scene records in a swipe-to-refresh list built on BaseListActivity. Each
 * onResume and each swipe clears the list through refreshList. Items are then added by
 * onDataLoaded when a "home_action" 12305 reply arrives through onBusEvent. A successful 12337
 * reply removes the long-pressed item or reloads page 1. ScoreEvent messages from the EventBus
 * update the matching record's score in place.
 */
package com.selsavia.android.yaya.ui.activity.homepage;

import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.text.TextUtils;
import android.view.View;

import com.appframe.android.core.app.ApiResponse;
import com.appframe.android.core.app.ActivityLauncher;
import com.selsavia.android.yaya.domain.event.ScoreEvent;
import com.selsavia.android.yaya.domain.method.ToastHelper;
import com.selsavia.android.yaya.domain.model.scene.SceneRecord;
import com.selsavia.android.yaya.domain.user.UserManager;
import com.selsavia.android.yaya.ui.activity.common.BaseListActivity;
import com.selsavia.android.yaya.ui.activity.newscene.SceneCardActivity;
import com.selsavia.android.yaya.ui.adapter.scene.MySceneAdapter;
import com.selsavia.android.yaya.utils.Logger;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class MySceneActivity extends BaseListActivity<SceneRecord> {

    MySceneAdapter adapter5;

    public static void start(boolean finish) {
        ActivityLauncher.getInstance().launch(MySceneActivity.class, finish);
    }

    @Override
    protected void initViews(Bundle savedInstanceState) {
        // The adapter shares the base class's items list, so changes to items show after
        // listAdapter.notifyDataSetChanged().
        adapter5 = new MySceneAdapter(this, items);
        setAdapter(adapter5);
        super.initViews(savedInstanceState);
        setTitleText("更多记录");
    }

    @Override
    protected void initAfterCreate(Bundle savedInstanceState) {
        super.initAfterCreate(savedInstanceState);
        // Needed for onMessageEvent to receive ScoreEvent; undone in onDestroy.
        EventBus.getDefault().register(this);
    }

    @Override
    protected void initListeners() {
        super.initListeners();
        refreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                refreshList();
            }
        });
    }

    @Override
    protected void loadData() {
        Logger.print("xjxjx", "post");
    }

    private void refreshList() {
        // Empties the list, resets the adapter and stops the spinner, leaving the list empty until
        // a 12305 reply adds items.
        items.clear();
        adapter5.reset();
        listAdapter.notifyDataSetChanged();

        if (refreshLayout.isRefreshing()) {
            refreshLayout.setRefreshing(false);
        }
        dismissLoading();
        emptyLayout.refresh();
    }

    @Override
    protected void onItemClick(int position) {
        // A record opens if it is marked free ("1") or the user is a VIP; any other record only
        // shows the expired-membership toast.
        if ("1".equals(items.get(position).getFree()) || UserManager.getInstance().isVip()) {
            SceneCardActivity.start(false, items.get(position).getId()
                    , items.get(position).getName()
                    , items.get(position)
            );
        } else if (!UserManager.getInstance().isVip()) {
            ToastHelper.showToast(this, "会员已过期,请重新购买");
        }
    }

    @Override
    protected void onDestroy() {
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }

    /**
     * Position of the last long-pressed item. It is removed from items when a 12337 result with
     * getStatus() equal to 1 arrives.
     */
    int clickedPosition;

    @Override
    protected void onItemLongClick(View view, int position) {
        super.onItemLongClick(view, position);
        clickedPosition = position;
    }

    @Override
    public void onBusEvent(ApiResponse response) {
        super.onBusEvent(response);
        if ("home_action".equals(response.getAction())) {
            if (12305 == response.getCode()) {
                onDataLoaded(response);
                emptyLayout.refresh();
            } else if (12337 == response.getCode()) {
                if (1 == response.getStatus()) {
                    dismissLoading();

                    // With 12 items or fewer the list is reloaded from page 1; above that only the
                    // long-pressed row is dropped locally. For example, 10 items lead to a reload,
                    // while 20 items lose the entry at clickedPosition.
                    if (items.size() <= 12) {
                        refreshLayout.setRefreshing(true);
                        page = 1;
                        loadData();
                    } else {
                        items.remove(clickedPosition);
                        listAdapter.notifyDataSetChanged();
                    }

                    ToastHelper.showToast(this, "删除成功!");

                    // Tells other EventBus listeners that an item changed after the deletion.
                    EventBus.getDefault().post(new com.selsavia.android.yaya.domain.event.ItemState(true));
                } else {
                    ToastHelper.showToast(this, response.getMessage());
                }
            }
        }
    }

    /**
     * 分数改变,刷新列表
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(ScoreEvent event) {
        if (event != null) {
            // Only events tagged with the string "Score" and carrying a non-empty id are applied.
            if (event.getTag() != null && event.getTag() instanceof String && "Score".equals(event.getTag())) {
                if (!TextUtils.isEmpty(event.getId())) {
                    for (int i = 0; i < items.size(); i++) {
                        // Only the first record whose id matches is updated; the adapter is
                        // refreshed even when none matches.
                        if (items.get(i).getId().equals(event.getId())) {
                            items.get(i).setScore(event.getValue());
                            break;
                        }
                    }
                    listAdapter.notifyDataSetChanged();
                    Logger.print("xjxjx", "refresh");
                }
            }
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Runs on every return to the screen, so the list is cleared each time the activity
        // resumes.
        refreshList();
    }
}
