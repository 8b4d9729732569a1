/*
 * Hosts the three main fragments in one container and swaps between them on tab clicks or on
 * events. initViews finds any fragments the manager restored under the tags tab0 to tab2, then
 * opens tab 0. showTab creates each fragment on first use and only hides the others, so each tab
 * is built once and keeps its state. initListeners registers with EventBus and the local broadcast
 * manager, and onDestroy unregisters both.
 */
package com.selsavia.android.yaya.ui.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.content.LocalBroadcastManager;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.appframe.android.core.app.ActivityLauncher;
import com.selsavia.android.yaya.R;
import com.selsavia.android.yaya.domain.event.IntValue;
import com.selsavia.android.yaya.ui.activity.common.BaseActivity;
import com.selsavia.android.yaya.ui.group.GroupFragment;
import com.selsavia.android.yaya.ui.group.HomePageFragment;
import com.selsavia.android.yaya.ui.group.MineFragment;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * The shell: three tabs (0 home, 1 group, 2 mine) over a bottom bar. IntValue(2) from the home
 * header switches to the Mine tab; a push message that MyJPushReceiver re-broadcasts while this
 * screen is resumed is shown here.
 */
public class MainActivity extends BaseActivity {

    /**
     * Action of the local broadcast that messageReceiver listens for; its "message" extra holds
     * the text.
     */
    public static final String MESSAGE_RECEIVED_ACTION = "com.selsavia.android.yaya.MESSAGE_RECEIVED_ACTION";

    /** Read by MyJPushReceiver: push messages are forwarded only while this is true. */
    public static boolean isResumed;

    private final Fragment[] tabs = new Fragment[3];
    private final TextView[] tabViews = new TextView[3];
    /**
     * -1 means no tab is shown yet, so the equality check never skips the first showTab(0).
     */
    private int currentTab = -1;

    private final BroadcastReceiver messageReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            String message = intent.getStringExtra("message");
            // A broadcast with a missing or empty message shows nothing.
            if (!TextUtils.isEmpty(message)) {
                Toast.makeText(context, message, Toast.LENGTH_LONG).show();
            }
        }
    };

    public static void start(boolean finishCurrent) {
        ActivityLauncher.getInstance().launch(MainActivity.class, finishCurrent);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_main;
    }

    @Override
    protected void initViews(Bundle savedInstanceState) {
        tabViews[0] = (TextView) findViewById(R.id.main_tab_home);
        tabViews[1] = (TextView) findViewById(R.id.main_tab_group);
        tabViews[2] = (TextView) findViewById(R.id.main_tab_mine);
        for (int i = 0; i < tabs.length; i++) {
            // After a recreation the manager still holds the added fragments. Finding them by tag
            // stops showTab from adding a second copy over them.
            tabs[i] = getSupportFragmentManager().findFragmentByTag("tab" + i);
        }
        showTab(0);
    }

    @Override
    protected void initListeners() {
        for (int i = 0; i < tabViews.length; i++) {
            final int index = i;
            tabViews[i].setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    showTab(index);
                }
            });
        }
        EventBus.getDefault().register(this);
        LocalBroadcastManager.getInstance(this).registerReceiver(messageReceiver,
                new IntentFilter(MESSAGE_RECEIVED_ACTION));
    }

    public void showTab(int index) {
        // Clicking the tab that is already selected does nothing.
        if (index == currentTab) {
            return;
        }
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        for (int i = 0; i < tabs.length; i++) {
            // One transaction covers all three slots. The chosen slot is added on first use and
            // shown afterwards, any other existing fragment is hidden, and every tab view's
            // selected state is updated. Going from tab 0 to tab 2 the first time hides tab0, adds
            // a MineFragment as tab2 and leaves a null tab1 alone.
            if (i == index && tabs[i] == null) {
                tabs[i] = i == 0 ? new HomePageFragment() : i == 1 ? new GroupFragment() : new MineFragment();
                transaction.add(R.id.main_container, tabs[i], "tab" + i);
            } else if (i == index) {
                transaction.show(tabs[i]);
            } else if (tabs[i] != null) {
                transaction.hide(tabs[i]);
            }
            tabViews[i].setSelected(i == index);
        }
        // commitAllowingStateLoss lets a switch happen after onSaveInstanceState without throwing,
        // but that change can be lost on restore.
        transaction.commitAllowingStateLoss();
        currentTab = index;
    }

    public int getCurrentTab() {
        return currentTab;
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(IntValue value) {
        // Values outside 0 to 2 are ignored instead of indexing past the arrays.
        if (value.getValue() >= 0 && value.getValue() < tabs.length) {
            showTab(value.getValue());
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // isResumed is static. It is set after super.onResume and cleared before super.onPause, so
        // it is true only between the two.
        isResumed = true;
    }

    @Override
    protected void onPause() {
        isResumed = false;
        super.onPause();
    }

    @Override
    protected void onDestroy() {
        // Undoes both registrations made in initListeners. EventBus would otherwise keep a
        // reference to the destroyed activity.
        EventBus.getDefault().unregister(this);
        LocalBroadcastManager.getInstance(this).unregisterReceiver(messageReceiver);
        super.onDestroy();
    }
}
