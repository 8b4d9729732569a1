/*
 * Builds the profile screen: a header with name, description and portrait, above a three-column
 * grid of menu entries under a SwipeRefreshLayout. initData builds the menu list in a fixed order,
 * initViews wraps MineAdapter in a HeaderAndFooterWrapper with the header, and clicks are routed
 * by entry title to other activities. User info is requested with code 81 and stats with code 129
 * under "user_relative_action". dispatchMessage answers these by refilling the header from
 * UserManager or setting the message count. onResume always asks for stats, and asks for user info
 * again after the VIP page has been opened. The editors started for a result trigger a user-info
 * request when they return RESULT_OK.
 */
package com.selsavia.android.yaya.ui.group;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.selsavia.android.yaya.R;
import com.selsavia.android.yaya.app.App;
import com.selsavia.android.yaya.domain.method.AnalyticsEvents;
import com.selsavia.android.yaya.domain.method.ImageLoader;
import com.selsavia.android.yaya.domain.model2.ArticleInfo;
import com.selsavia.android.yaya.domain.model2.BadgeInfo;
import com.selsavia.android.yaya.domain.model2.MenuItem;
import com.selsavia.android.yaya.domain.user.UserManager;
import com.selsavia.android.yaya.ui.adapter.item2.MineAdapter;
import com.selsavia.android.yaya.ui.activity.common.other.WebActivity;
import com.selsavia.android.yaya.ui.activity.mine.EditAvatarActivity;
import com.selsavia.android.yaya.ui.activity.mine.EditInfoActivity;
import com.selsavia.android.yaya.ui.activity.mine.MessageActivity;
import com.selsavia.android.yaya.ui.activity.mine.MyCollectionActivity;
import com.selsavia.android.yaya.ui.activity.mine.MyIntegralActivity;
import com.selsavia.android.yaya.ui.activity.mine.SettingActivity;
import com.selsavia.android.yaya.ui.activity.mine.SignCalendarActivity;
import com.selsavia.android.yaya.ui.activity.newscene.InviteFriendActivity;
import com.selsavia.android.yaya.ui.base.BaseFragment;
import com.selsavia.android.yaya.ui.view.ShapeImageView;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import com.appframe.android.core.app.ApiResponse;

public class MineFragment extends BaseFragment {
    /**
     * Set when the VIP entry opens its web page and cleared by the next onResume, which then
     * requests user info.
     */
    boolean vipOpened;
    /**
     * Holds at most four obtained badges, counted across every reply added by addFeaturedItems.
     */
    List<BadgeInfo> featuredItems;
    /**
     * Index 1 must stay the message entry, because updateMessageCount checks that slot by title.
     */
    List<MenuItem> menuItems;
    private ShapeImageView portraitView;
    private TextView describeText;
    private TextView nameText;
    private ImageView editButton;
    private RecyclerView recyclerView;
    private SwipeRefreshLayout refreshLayout;
    private RelativeLayout rootLayout;
    private MineAdapter menuAdapter;
    com.zhy.adapter.recyclerview.wrapper.HeaderAndFooterWrapper adapter;
    /**
     * The two request codes let onActivityResult tell the info editor from the avatar editor.
     */
    private final int editInfoRequestCode = 0x10;
    private final int avatarRequestCode = 0x20;
    /**
     * Adds only badges with getObtained() == 1, in list order, until featuredItems holds four.
     * With six obtained badges and an empty list, the first four are kept. With three already
     * held, one more is added.
     */
    private void addFeaturedItems(List<BadgeInfo> models) {
        BadgeInfo badge;
        for (Iterator iterator = models.iterator(); iterator.hasNext(); ) {
            badge = (BadgeInfo) iterator.next();
            if (badge.getObtained() == 1 && featuredItems.size() < 4)
                featuredItems.add(badge);
        }

    }

    /**
     * The shown count is list size minus total: a list of 10 with a total of 3 shows 7. A null
     * list, or a title at index 1 that is not the message label, leaves the menu unchanged.
     */
    private void updateMessageCount(List<ArticleInfo> list, int total) {
        if (list == null)
            return;
        if (getResources().getString(R.string.label_mine_fragment_message).equals(menuItems.get(1).getTitle())) {
            menuItems.get(1).setCount(list.size() - total);
            adapter.notifyDataSetChanged();
        }
    }


    private void refreshUserInfo(boolean showHint) {
        // Nothing changes without stored credentials. An empty head url keeps whatever the
        // portrait already shows.
        if (UserManager.getInstance().hasCredentials()) {
            nameText.setText(UserManager.getInstance().getName());
            describeText.setText(UserManager.getInstance().getWords());
            if (!TextUtils.isEmpty(UserManager.getInstance().getHeadUrl()))
                ImageLoader.getInstance().loadPlaceholderImage(getBaseActivity(), UserManager.getInstance().getHeadUrl(), portraitView);
        }
    }

    private void requestUserInfo() {
        // The reply comes back through dispatchMessage as code 81, which refills the header on
        // success or shows a toast with the server message.
        getBaseActivity().sendAction("user_relative_action", 81, 0L);
    }

    private void requestUserStats() {
        // The reply comes back as code 129, which sets the message count and stops the refresh
        // spinner.
        getBaseActivity().sendAction("user_relative_action", 129, 0L);
    }

    private void startAvatarEdit() {
        Intent intent = new Intent(getBaseActivity(), EditAvatarActivity.class);
        intent.putExtra("headUrl", UserManager.getInstance().getHeadUrl());
        startActivityForResult(intent, avatarRequestCode);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_mine;
    }

    @Override
    public void initViews(Bundle savedInstanceState, View view) {
        refreshLayout = findView(refreshLayout, view, R.id.id_fragment_mine_srl);
        recyclerView = findView(recyclerView, view, R.id.id_fragment_mine_rv);
        rootLayout = findView(rootLayout, view, R.id.id_mine_fragment_root);
        refreshLayout.setColorSchemeResources(android.R.color.holo_blue_bright, android.R.color.holo_green_light, android.R.color.holo_orange_light, android.R.color.holo_red_light);
        // The header sits at adapter position 0 of this grid, so menu rows start at position 1.
        recyclerView.setLayoutManager(new GridLayoutManager(getBaseActivity(), 3));

        View viewHead = LayoutInflater.from(getBaseActivity()).inflate(R.layout.head_mine_fragment_listview, null);
        nameText = (TextView) viewHead.findViewById(R.id.id_mine_fragment_head_name_tv);
        describeText = (TextView) viewHead.findViewById(R.id.id_mine_fragment_head_describe_tv);
        editButton = (ImageView) viewHead.findViewById(R.id.id_mine_fragment_head_edit);
        portraitView = (ShapeImageView) viewHead.findViewById(R.id.id_mine_fragment_head_portrait_iv);
        portraitView.setShapeType(1);

        menuAdapter = new MineAdapter(getBaseActivity(), menuItems);
        adapter = new com.zhy.adapter.recyclerview.wrapper.HeaderAndFooterWrapper<>(menuAdapter);
        // The header is added after wrapping, so the wrapper, not menuAdapter, is set on the
        // RecyclerView and notified of changes.
        adapter.addHeaderView(viewHead);

        recyclerView.setAdapter(adapter);
        // The header is filled from cached UserManager data before any reply arrives.
        refreshUserInfo(false);
    }

    @Override
    protected void initListeners(View view) {
        menuAdapter.setOnItemClickListener(new com.zhy.adapter.recyclerview.MultiItemTypeAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(View view, RecyclerView.ViewHolder viewHolder, int pos) {
                // position 0 is the header view
                if (pos>=1){
                    // Entries are matched by their localized title, not their position, and pos-1
                    // maps the row back to menuItems: pos 3 gives menuItems.get(2), the third
                    // entry built in initData.
                    if (getResources().getString(R.string.label_mine_fragment_my_collection).equals(menuItems.get(pos-1).getTitle())){
                        MyCollectionActivity.start(false);
                    }else if (getResources().getString(R.string.label_mine_fragment_invite_friend).equals(menuItems.get(pos-1).getTitle())){
                        InviteFriendActivity.start(false);
                        AnalyticsEvents.logSceneYaoqingFrom(getBaseActivity(), "我的");
                    }else if (getResources().getString(R.string.label_mine_fragment_yaya_vip).equals(menuItems.get(pos-1).getTitle())){
                        // Setting the flag here makes the next onResume refetch user info when the
                        // user comes back from the web page.
                        WebActivity.start(false, "会员中心", "https://portal.example/h5/pay/vip.html");
                        vipOpened = true;
                    }else if (getResources().getString(R.string.label_mine_fragment_my_integral).equals(menuItems.get(pos-1).getTitle())){
                        MyIntegralActivity.start(false);
                    }else if (getResources().getString(R.string.label_mine_fragment_message).equals(menuItems.get(pos-1).getTitle())){
                        MessageActivity.start(false);
                    }else if (getResources().getString(R.string.label_mine_fragment_sign_calendar).equals(menuItems.get(pos-1).getTitle())){
                        SignCalendarActivity.start(false);
                        AnalyticsEvents.logSign(getContext(), "签到日历");
                    }else if (getResources().getString(R.string.label_mine_fragment_setting).equals(menuItems.get(pos-1).getTitle())){
                        SettingActivity.start(false);
                    }
                }
            }

            @Override
            public boolean onItemLongClick(View view, RecyclerView.ViewHolder viewHolder, int pos) {
                return false;
            }
        });
        editButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent();
                intent.setClass(getBaseActivity(), EditInfoActivity.class);
                startActivityForResult(intent, editInfoRequestCode);
            }
        });
        portraitView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startAvatarEdit();
            }
        });
        refreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // Both requests go out together. Only the stats reply stops the spinner.
                requestUserInfo();
                requestUserStats();
            }
        });
    }

    @Override
    public void dispatchMessage(ApiResponse response) {
        // Replies are handled here before super.dispatchMessage, the reverse order of the collect
        // fragments.
        if ("user_relative_action".equals(response.getAction())) {
            if (81 == response.getCode()) {
                if (1 == response.getStatus())
                    refreshUserInfo(true);
                else
                    Toast.makeText(App.getInstance(), response.getMessage(), Toast.LENGTH_SHORT).show();
            } else
            if (129 == response.getCode()) {
                if (1 == response.getStatus())
                    updateMessageCount((List) response.data, response.getValue());
                // The spinner is stopped whatever getStatus() is, so a swipe refresh ends once this reply
                // arrives.
                if (refreshLayout.isRefreshing())
                    refreshLayout.setRefreshing(false);
            }
        } else
        if ("mine_action".equals(response.getAction()) && 81 == response.getCode() && 1 == response.getStatus())
            addFeaturedItems((List) response.data);
        super.dispatchMessage(response);
    }

    @Override
    protected void initData() {
        featuredItems = new ArrayList<>();
        menuItems = new ArrayList<>();
        // The order matters: collection at 0 and message at 1, which updateMessageCount depends
        // on, then the remaining five entries.
        menuItems.add(new MenuItem(getResources().getString(R.string.label_mine_fragment_my_collection), R.drawable.ic_mine_fragment_my_collection));
        menuItems.add(new MenuItem(getResources().getString(R.string.label_mine_fragment_message), R.drawable.ic_mine_fragment_message));
        menuItems.add(new MenuItem(getResources().getString(R.string.label_mine_fragment_yaya_vip), R.drawable.ic_mine_fragment_yaya_vip));
        menuItems.add(new MenuItem(getResources().getString(R.string.label_mine_fragment_invite_friend), R.drawable.ic_mine_fragment_invite_friend));
        menuItems.add(new MenuItem(getResources().getString(R.string.label_mine_fragment_my_integral), R.drawable.ic_mine_fragment_my_jifen));
        menuItems.add(new MenuItem(getResources().getString(R.string.label_mine_fragment_sign_calendar), R.drawable.ic_mine_fragment_sign_calendar));
        menuItems.add(new MenuItem(getResources().getString(R.string.label_mine_fragment_setting), R.drawable.ic_mine_fragment_setting));
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        getBaseActivity();
        // A cancelled edit sends no request. The info editor and the avatar editor both end in a
        // user-info refetch.
        if (Activity.RESULT_OK == resultCode)
            if (editInfoRequestCode == requestCode) {
                requestUserInfo();
            } else
            if (avatarRequestCode == requestCode) {
                requestUserInfo();
            }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }


    @Override
    public void onResume() {
        super.onResume();
        // Stats are requested on every resume, so the message count is refreshed each time the
        // screen returns.
        requestUserStats();
        if (vipOpened){
            vipOpened = false;
            requestUserInfo();
        }
    }
}
