/*
 * Hosts one training-camp class screen: the launch extras pick a class type and ids, and the
 * matching content fragment is placed into the content frame. After reading its extras, the
 * activity sends a request with code 65 for the class id. When a response with code 81 reports a
 * badge, it shows a centred badge popup and posts a BadgeEvent. Media playback goes through
 * PlayerManager, which is released on pause and asked first about back presses. initView relies on
 * the fields that initData fills, and any popup relies on contentLayout having been found.
 */
package com.selsavia.android.yaya.ui.activity.trainingcamp;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.FragmentManager;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import media.player.PlayerManager;

import org.greenrobot.eventbus.EventBus;

import com.appframe.android.core.app.ApiResponse;
import com.appframe.android.core.app.ActivityLauncher;
import com.selsavia.android.yaya.R;
import com.selsavia.android.yaya.domain.model2.BadgeInfo;
import com.selsavia.android.yaya.domain.model2.BadgeReward;
import com.selsavia.android.yaya.domain.event.BadgeEvent;
import com.selsavia.android.yaya.domain.method.ImageLoader;
import com.selsavia.android.yaya.ui.activity.common.TitleBarActivity;
import com.selsavia.android.yaya.ui.base.BaseFragment;
import com.selsavia.android.yaya.ui.fragment.trainingcamp.ClassTypeOneFragment;
import com.selsavia.android.yaya.ui.training.scene.CartoonClassFragment;
import com.selsavia.android.yaya.ui.training.scene.NurseryRhymeFragment;
import com.selsavia.android.yaya.ui.training.scene.PictureBookFragment;
import com.selsavia.android.yaya.ui.training.scene.TrainingSceneFragment;
import com.selsavia.android.yaya.ui.view.popup.ConfigurablePopup;

public class TrainingCampClassActivity extends TitleBarActivity {

    /**
     * Any message shows the popup with a placeholder BadgeInfo; the message content is ignored.
     */
    @SuppressLint("HandlerLeak")
    Handler badgeHandler = new Handler() {

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            showBadgePopup(new BadgeInfo("", 0));
        }

    };

    @Override
    protected int getLayoutId() {
        return R.layout.activity_trainingcamp_class;
    }

    /**
     * Filled from the launch extras in initData and passed unchanged to whichever fragment is
     * created; type alone decides which fragment class is used.
     */
    String classId, title, trainingId, unitId;
    int type;
    boolean finish;
    boolean endUnitClass;
    private FrameLayout contentLayout;

    /**
     * Builds a popup from the badge layout at size -2 by -2, the WRAP_CONTENT value, so it sizes
     * to its content. Once the view is inflated, the popup loads the image from the badge URL and
     * builds the text from the badge's achievement and name. It is shown centred over
     * contentLayout, so contentLayout must already be found by initView. The BadgeEvent is posted
     * as soon as the popup is shown, not when it is dismissed.
     */
    private void showBadgePopup(final BadgeInfo badge) {
        new ConfigurablePopup.Builder(TrainingCampClassActivity.this)
                .setSize(-2, -2)
                .setLayout(R.layout.popup_badge)
                .setBackgroundAlpha(0.2f)
                .setChildViewListener(new ConfigurablePopup.ChildViewListener() {
                    @SuppressLint("SetTextI18n")
                    @Override
                    public void onChildViewCreated(View rootView, int layoutResId) {
                        ImageView imageView = rootView.findViewById(R.id.id_medal_venue_item_iv);
                        TextView textView = rootView.findViewById(R.id.id_medal_venue_item_tv);
                        ImageLoader.getInstance().loadImage(TrainingCampClassActivity.this, badge.getImageUrl(), imageView);
                        textView.setText("恭喜你" + badge.getAchievement() + ",获得" + badge.getName());
                    }
                }).setOutsideTouchable(true).create().showAtLocation(contentLayout, Gravity.CENTER, 0, 0);
        EventBus.getDefault().post(new BadgeEvent(true));
    }


    /**
     * The bundle keys written here, such as "classid", "tid" and "endUnitClass", must match the
     * keys initData reads back. isFinishPre and the bundle are handed to ActivityLauncher as they
     * are.
     */
    public static void start(boolean isFinishPre, int type, String classId, String title, String trainingId, String unitId
            , boolean finish, boolean endUnit) {
        Bundle bundle = new Bundle();
        bundle.putInt("type", type);
        bundle.putString("classid", classId);
        bundle.putString("title", title);
        bundle.putString("tid", trainingId);
        bundle.putString("unitId", unitId);
        bundle.putBoolean("finish", finish);
        bundle.putBoolean("endUnitClass", endUnit);
        ActivityLauncher.getInstance().startActivity(TrainingCampClassActivity.class, isFinishPre, bundle, new int[0]);
    }

    @Override
    protected void initListener() {
        super.initListener();
    }

    @Override
    protected void initView(Bundle savedInstanceState) {
        super.initView(savedInstanceState);
        setTitleText(title);
        showBackButton();
        setStatusBarColor(R.color.gc_green_dark);
        contentLayout = findView(contentLayout, R.id.id_traniningCamp_class_activity_content);
        FragmentManager fm = getSupportFragmentManager();
        // Types 1 to 4 and 6 each map to one fragment class; type 5 or any other value leaves
        // fragment null, so nothing is added and the content frame stays empty.
        BaseFragment fragment = null;
        if (type == 1) {
            fragment = ClassTypeOneFragment.newInstance(classId, trainingId, unitId, finish, endUnitClass);
        } else if (type == 2) {
            fragment = NurseryRhymeFragment.newInstance(classId, trainingId, unitId, finish, endUnitClass);
        } else if (type == 3) {
            fragment = PictureBookFragment.newInstance(classId, trainingId, unitId, finish, endUnitClass);
        } else if (type == 4) {
            fragment = CartoonClassFragment.newInstance(classId, trainingId, unitId, finish, endUnitClass);
        } else if (type == 5) {
        } else if (type == 6) {
            fragment = TrainingSceneFragment.newInstance(classId, trainingId, unitId, finish, endUnitClass);
        }
        // On recreation the FragmentManager restores the fragment added earlier. Adding only when
        // savedInstanceState is null avoids stacking a second copy in the same frame.
        if (fragment != null && savedInstanceState == null) {
            fm.beginTransaction().add(R.id.id_traniningCamp_class_activity_content, fragment)
                    .commit();
        }
    }

    @Override
    protected void initData(Bundle savedInstanceState) {
        super.initData(savedInstanceState);
        Bundle bundle = getIntent().getExtras();
        type = bundle.getInt("type");
        classId = bundle.getString("classid");
        title = bundle.getString("title");
        trainingId = bundle.getString("tid");
        unitId = bundle.getString("unitId");
        finish = bundle.getBoolean("finish");
        endUnitClass = bundle.getBoolean("endUnitClass");
        // Sent only after every extra has been read, so the request carries the classId from the
        // launch bundle.
        sendAction("training_camp_action", 65, 0, classId);
    }

    @SuppressWarnings("unchecked")
    @Override
    public void onEventMainThread(ApiResponse event) {
        // A badge is shown only when both the response status and the reward's own status equal 1.
        // Other codes and actions fall through, and super is called for every event either way.
        if ("training_camp_action".equals(event.getAction())) {
            switch (event.getCode()) {
                case 81: {
                    if (1 == event.getStatus()) {
                        BadgeReward badgeDto = (BadgeReward) event.data;
                        com.selsavia.android.yaya.utils.Logger.d("xjxjx", "Getbadge " + badgeDto.getStatus());
                        if (1 == badgeDto.getStatus()) {
                            showBadgePopup(badgeDto.getBadge());
                        }
                    }
                    break;
                }
            }
        }
        super.onEventMainThread(event);
    }

    @Override
    protected void onPause() {
        // Releases every player each time the activity pauses, before the base class handles the
        // pause.
        PlayerManager.releaseAll();
        super.onPause();
    }

    @Override
    public void onBackPressed() {
        // PlayerManager gets the back press first; the activity does its normal back handling only
        // when that call returns false.
        if (!PlayerManager.handleBackPress()) {
            super.onBackPressed();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }
}
