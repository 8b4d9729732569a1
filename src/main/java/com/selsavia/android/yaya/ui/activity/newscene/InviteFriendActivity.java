/*
 * Invite screen. It requests a ranking summary with 4225, then fills in the invite count, the
 * user's own bag total and invited-people count, the top three inviters in fixed slots, and any
 * further inviters in a list below. Buttons open the rules web page, a share popup with a link
 * built from the user's id, and the bag and invited-people screens. The activity also subscribes
 * to IntHolder events on the default EventBus and uses them together with pendingInvite to log an
 * analytics event after a share started from here.
 */
package com.selsavia.android.yaya.ui.activity.newscene;

import android.os.Bundle;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.appframe.android.core.app.ApiResponse;
import com.appframe.android.core.app.ActivityLauncher;
import com.selsavia.android.yaya.R;
import com.selsavia.android.yaya.domain.event.IntHolder;
import com.selsavia.android.yaya.domain.method.AnalyticsEvents;
import com.selsavia.android.yaya.domain.method.ScrollLinearLayoutManager;
import com.selsavia.android.yaya.domain.method.ImageLoader;
import com.selsavia.android.yaya.domain.method.SharePopup;
import com.selsavia.android.yaya.domain.model2.RankSummary;
import com.selsavia.android.yaya.domain.model2.RankUser;
import com.selsavia.android.yaya.domain.user.UserManager;
import com.selsavia.android.yaya.ui.activity.common.BaseActivity;
import com.selsavia.android.yaya.ui.activity.common.other.WebActivity;
import com.selsavia.android.yaya.ui.adapter4.InviteRankAdapter;
import com.selsavia.android.yaya.ui.view.CustomScrollView;
import com.selsavia.android.yaya.ui.view.ShapeImageView;
import com.selsavia.android.yaya.utils.SpanUtils;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * 新场景页 邀请好友页
 */

public class InviteFriendActivity extends BaseActivity {

    FrameLayout rootLayout;
    CustomScrollView scrollView;
    RelativeLayout titleBar;
    TextView ruleText, invitedCountText;
    TextView myBagText, myInvitedText, invitedText;
    RecyclerView rankRecycler;
    LinearLayout rankLayout, rank1Layout, rank2Layout, rank3Layout, rankListLayout;
    ShapeImageView rank1Avatar, rank2Avatar, rank3Avatar;
    TextView rank1Name, rank2Name, rank3Name, rank1Bag, rank2Bag, rank3Bag;

    InviteRankAdapter rankAdapter;
    /**
     * Holds ranked users after the first three; it is created in initAfterCreate because initViews
     * hands it to InviteRankAdapter.
     */
    List<RankUser> rankList;

    RankSummary inviteInfo;
    /**
     * Set when the invite button opens the share popup and cleared by the next IntHolder event, so
     * an IntHolder event logs an invite only when this screen's share popup was opened first.
     */
    boolean pendingInvite;

    private void requestInviteInfo() {
        requestAction("mine_action", 4225, 0L);
    }

    /**
     * Does nothing until a successful 4225 response has set inviteInfo.
     */
    private void bindInviteInfo() {
        if(inviteInfo != null) {
            ruleText.setText(SpanUtils.underline(getResources().getString(R.string.lable_invite_rule), 31, 40));
            String invite = getResources().getString(R.string.lable_invite_invite, inviteInfo.getTotalCount());
            invitedCountText.setText(invite);
            myBagText.setText(inviteInfo.getTotalMoney());
            myInvitedText.setText(String.valueOf(inviteInfo.getPeopleCount()));

            List<RankUser> users = inviteInfo.getTopUsers();
            // Each podium slot is filled and shown only if that rank exists. With 5 users, slots 1
            // to 3 take users 0 to 2 and users 3 and 4 go into the list below; with 2 users only
            // slots 1 and 2 appear and the list stays hidden.
            if(users != null && users.size() > 0){
                if(users.size() > 0){
                    ImageLoader.getInstance().loadShareLogo(this, users.get(0).getHeadUrl(), rank1Avatar);
                    rank1Name.setText(users.get(0).getBabyName());
                    rank1Bag.setText("¥" + users.get(0).getSumMoney());
                    rank1Layout.setVisibility(View.VISIBLE);
                    // The ranking block is made visible here, so it appears only when at least one
                    // ranked user exists.
                    rankLayout.setVisibility(View.VISIBLE);
                }
                if(users.size() > 1){
                    ImageLoader.getInstance().loadShareLogo(this, users.get(1).getHeadUrl(), rank2Avatar);
                    rank2Name.setText(users.get(1).getBabyName());
                    rank2Bag.setText("¥" + users.get(1).getSumMoney());
                    rank2Layout.setVisibility(View.VISIBLE);
                }
                if(users.size() > 2){
                    ImageLoader.getInstance().loadShareLogo(this, users.get(2).getHeadUrl(), rank3Avatar);
                    rank3Name.setText(users.get(2).getBabyName());
                    rank3Bag.setText("¥" + users.get(2).getSumMoney());
                    rank3Layout.setVisibility(View.VISIBLE);
                }
                if(users.size() > 3){
                    // Rows after the third are added to rankList, the list the adapter was built
                    // with, and the adapter is notified straight after.
                    rankList.addAll(users.subList(3, users.size()));
                    rankAdapter.notifyDataSetChanged();
                    rankRecycler.setVisibility(View.VISIBLE);

                    rankListLayout.setVisibility(View.VISIBLE);
                }
            }
        }
    }

    public static void start(boolean sameTask) {
        ActivityLauncher.getInstance().start(InviteFriendActivity.class, sameTask);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_invite_friend;
    }

    @Override
    protected void initViews(Bundle savedInstanceState) {
        super.initViews(savedInstanceState);
        rootLayout = findView(rootLayout, R.id.id_activity_invite_root);
        scrollView = findView(scrollView, R.id.id_activity_invite_scroll);
        titleBar = findView(titleBar, R.id.id_activity_base_title_bar);
        rankRecycler = findView(rankRecycler, R.id.id_activity_invite_rank_rv);
        invitedCountText = findView(invitedCountText, R.id.id_activity_invite_invited);
        myBagText = findView(myBagText, R.id.id_activity_invite_my_bag);
        myInvitedText = findView(myInvitedText, R.id.id_activity_invite_my_invited);
        rank1Avatar = findView(rank1Avatar, R.id.id_activity_invite_rank_1);
        rank2Avatar = findView(rank2Avatar, R.id.id_activity_invite_rank_2);
        rank3Avatar = findView(rank3Avatar, R.id.id_activity_invite_rank_3);
        rank1Name = findView(rank1Name, R.id.id_activity_invite_rank_no1_name);
        rank2Name = findView(rank2Name, R.id.id_activity_invite_rank_no2_name);
        rank3Name = findView(rank3Name, R.id.id_activity_invite_rank_no3_name);
        rank1Bag = findView(rank1Bag, R.id.id_activity_invite_rank_no1_bag);
        rank2Bag = findView(rank2Bag, R.id.id_activity_invite_rank_no2_bag);
        rank3Bag = findView(rank3Bag, R.id.id_activity_invite_rank_no3_bag);
        rank1Layout = findView(rank1Layout, R.id.id_activity_invite_rank_1cl);
        rank2Layout = findView(rank2Layout, R.id.id_activity_invite_rank_2cl);
        rank3Layout = findView(rank3Layout, R.id.id_activity_invite_rank_3cl);
        rankLayout = findView(rankLayout, R.id.id_activity_invite_rank_cl);
        rankListLayout = findView(rankListLayout, R.id.id_activity_invite_rank_ll);
        ruleText = findView(ruleText, R.id.id_activity_invite_tip_rule);
        //设置列表
        ScrollLinearLayoutManager manager = new ScrollLinearLayoutManager(this);
        // Scrolling is switched off on the rank list's layout manager.
        manager.setScrollEnabled(false);
        rankRecycler.setLayoutManager(manager);
        rankAdapter = new InviteRankAdapter(this, rankList);
        rankRecycler.setAdapter(rankAdapter);
        // Fills the invite count text with 0 so the label has a value before the summary arrives.
        String invite = getResources().getString(R.string.lable_invite_invite, 0);
        invitedCountText.setText(invite);
        // Sent once per creation; the reply is handled in onBusEvent.
        requestInviteInfo();
    }

    @Override
    public void onBusEvent(ApiResponse event) {
        super.onBusEvent(event);
        if ("mine_action".equals(event.getAction())){
            if(4225 == event.getType()){
                // A failed response is ignored, and the placeholder values stay on screen.
                if(1 == event.getStatus()){
                    inviteInfo = (RankSummary) event.data;
                    bindInviteInfo();
                }
            }
        }
    }

    @Override
    protected void initAfterCreate(Bundle savedInstanceState) {
        super.initAfterCreate(savedInstanceState);
        rankList = new ArrayList<>();
        // Paired with the unregister in onDestroy; onMessageEvent receives IntHolder events only
        // between the two calls.
        EventBus.getDefault().register(this);
    }

    @Override
    protected void initListeners() {
        super.initListeners();
        findViewById(R.id.id_activity_base_title_left_btn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        // This button and ruleText below open the same rules page.
        findViewById(R.id.id_activity_base_title_right_text).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                WebActivity.start(false, "活动规则", "https://www.share-host.example/yyh5/rule/activeRule.html");
            }
        });
        ruleText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                WebActivity.start(false, "活动规则", "https://www.share-host.example/yyh5/rule/activeRule.html");
            }
        });
        findViewById(R.id.id_activity_invite_invite).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                pendingInvite = true;
                // The shared link is built from the current user's id.
                String linkUrl = "https://www.share-host.example/yyh5/dbshare/" + UserManager.getInstance().getUserId() + ".html";
                SharePopup.showShareLinkWithType(InviteFriendActivity.this, rootLayout, linkUrl,
                        "快来帮宝贝领取英语启蒙红包，解锁海量日常场景英语",
                        "看视频，磨耳朵，读绘本，学句子，你的宝贝离逆袭牛娃又近了一步",
                        R.drawable.ic_red_bag);
            }
        });
        findViewById(R.id.id_activity_invite_bag).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                MyBagActivity.start(false);
            }
        });
        findViewById(R.id.id_activity_invite_ren).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                MyInvitedActivity.start(false);
            }
        });
    }

    @Override
    protected void onDestroy() {
        // Unregisters before super.onDestroy so that no event is delivered while the activity is
        // being torn down.
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(IntHolder holder) {
        if(holder != null) {
            // Logs only when this screen started the share and the event value is 0; any non-null
            // event then clears the flag, so each share is logged at most once.
            if (pendingInvite && holder.getValue() == 0) {
                AnalyticsEvents.logSceneYaoqing(this);
            }
            pendingInvite = false;
        }
    }
}
