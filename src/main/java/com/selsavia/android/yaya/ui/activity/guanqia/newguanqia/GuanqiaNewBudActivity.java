/*
 * Shows the levels and classes for the lid it was started with, as a three-column grid.
 * requestBudList sends request 14145, and the reply reaches onBusEvent, which stores the ShopInfo
 * and has showBudList flatten it into items. In that list, a rank -1 header row comes before each
 * level's classes, and a rank -2 purchase row goes last while the data is not bought. The same
 * items list is handed to the adapter and then changed in place, with notifyDataSetChanged after
 * each change. EventBus events either reload the list or send request 12433; a successful 12433
 * reply marks the data bought and drops the purchase row.
 */
package com.selsavia.android.yaya.ui.activity.guanqia.newguanqia;

import android.os.Bundle;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;

import com.appframe.android.core.app.ApiResponse;
import com.appframe.android.core.app.ActivityLauncher;
import com.selsavia.android.yaya.R;
import com.selsavia.android.yaya.domain.course.LevelClasses;
import com.selsavia.android.yaya.domain.course.ShopInfo;
import com.selsavia.android.yaya.domain.course.StudentClass;
import com.selsavia.android.yaya.domain.event.FlagWrapper;
import com.selsavia.android.yaya.domain.event.ItemState;
import com.selsavia.android.yaya.domain.method.AnalyticsEvents;
import com.selsavia.android.yaya.domain.user.UserManager;
import com.selsavia.android.yaya.ui.activity.common.TitleBarActivity;
import com.selsavia.android.yaya.ui.activity.common.other.WebActivity;
import com.selsavia.android.yaya.ui.activity.login.LoginActivity;
import com.selsavia.android.yaya.ui.adapter.guanqia.NewbudAdapter;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class GuanqiaNewBudActivity extends TitleBarActivity {
    RecyclerView recyclerView;

    NewbudAdapter adapter;

    List<StudentClass> items;

    ShopInfo budData;

    String lid;

    /**
     * Stores lid under the key "lid", which initAfterCreate reads back, and passes an empty
     * request-code array to the launcher.
     */
    public static void start(boolean enterAnim, String lid) {
        Bundle bundle = new Bundle();
        bundle.putString("lid", lid);
        ActivityLauncher.getInstance().start(GuanqiaNewBudActivity.class, enterAnim, bundle, new int[0]);
    }

    /**
     * Same as the overload above, but forwards the caller's request codes to the launcher.
     */
    public static void start(boolean enterAnim, String lid, int... requestCode) {
        Bundle bundle = new Bundle();
        bundle.putString("lid", lid);
        ActivityLauncher.getInstance().start(GuanqiaNewBudActivity.class, enterAnim, bundle, requestCode);
    }

    @Override
    protected void initViews(Bundle savedInstanceState) {
        super.initViews(savedInstanceState);
        setTitle("新芽乐园");
        recyclerView = findView(recyclerView, R.id.id_activity_guanqia_newbud_rv);
        recyclerView.setLayoutManager(new GridLayoutManager(this, 3));
        adapter = new NewbudAdapter(this, items);
        recyclerView.setAdapter(adapter);
        // Only sends the request; the grid fills when onBusEvent receives request code 14145.
        requestBudList();
    }

    @Override
    public void onBusEvent(ApiResponse event) {
        // Only "home_action" replies are handled here, but every event, handled or not, is still
        // passed to super afterwards.
        if ("home_action".equals(event.getAction())) {
            switch (event.getRequestCode()) {
                // Status 1 is treated as success; any other status leaves the previous budData and
                // rows as they were.
                case 14145:
                    if (1 == event.getStatus()) {
                        budData = (ShopInfo) event.data;
                        showBudList();
                    }
                    break;
                // Reply to the request sent from onMessageEvent(ItemState) while the data is not
                // yet bought.
                case 12433:
                    if (1 == event.getStatus()) {
                        // Sets the local flag first so that later clicks and ItemState events see
                        // the data as bought, then unlocks the adapter from that flag.
                        budData.setBuy(true);
                        adapter.setUnlocked(budData.isBuy());
                        // Drop the trailing purchase row once bought
                        if (items.get(items.size() - 1).getRank() == -2) {
                            items.remove(items.size() - 1);
                        }
                        adapter.notifyDataSetChanged();
                    }
                    break;
            }
        }
        super.onBusEvent(event);
    }

    @Override
    protected int getContentLayoutId() {
        return R.layout.activity_guanqia_newbud;
    }

    @Override
    protected void initAfterCreate(Bundle savedInstanceState) {
        super.initAfterCreate(savedInstanceState);
        Bundle bundle = getIntent().getExtras();
        lid = bundle.getString("lid");
        items = new ArrayList<>();
        // Registration lets the @Subscribe methods below receive events; onDestroy unregisters it.
        EventBus.getDefault().register(this);
    }

    @Override
    protected void initListeners() {
        super.initListeners();
        adapter.setClickListener(new NewbudAdapter.NewbudClickListener() {
            @Override
            public void onClick(int type, int position) {
                // Type 1 checks login first, then purchase. Type 2 opens the selection screen for
                // the item without any checks. Type 3 opens the purchase page or the login screen
                // and logs an analytics event. Other types do nothing.
                if (type == 1) {
                    if (!UserManager.getInstance().hasCredentials()) {
                        LoginActivity.start(false, "新关卡路线");
                    } else {
                        // When not bought, opens the web purchase page for this lid. When bought,
                        // opens the selection screen with the id of the row at position.
                        if (!budData.isBuy()) {
                            WebActivity.start(false, "GuanqiaPath", "", "https://pay.example/h5/pay/pay.html?id=" + lid);
                        } else {
                            GuanqiaParentBabySelecActivity.start(false, items.get(position).getId());
                        }
                    }
                } else if (type == 2) {
                    GuanqiaParentBabySelecActivity.start(false, items.get(position).getId());
                } else if (type == 3) {
                    if (UserManager.getInstance().hasCredentials()) {
                        WebActivity.start(false, "GuanqiaPath", "", "https://pay.example/h5/pay/pay.html?id=" + lid);
                    } else {
                        LoginActivity.start(false, "新关卡路线");
                    }
                    // Logged whether or not the user is logged in.
                    AnalyticsEvents.logGuanqiaNewBug(GuanqiaNewBudActivity.this, "首页");
                }
            }
        });
    }

    @Override
    protected void onDestroy() {
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(ItemState wrapper) {
        if (wrapper != null) {
            if (wrapper.isActive()) {
                requestBudList();
            } else {
                if (wrapper.isSelected()) {
                    if (!budData.isBuy()) {
                        sendRequest("home_action", 12433, 0L, lid);
                    }
                }
            }
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(FlagWrapper wrapper) {
        // Only a true flag triggers a reload; a null or false wrapper is ignored.
        if (wrapper != null && wrapper.isFlag()) {
            requestBudList();
        }
    }

    private void requestBudList() {
        sendRequest("home_action", 14145, 0L, lid);
    }

    /**
     * Example: two levels with 3 and 2 classes, not bought, give header, 3 classes, header, 2
     * classes, purchase row, which is 8 rows. If bought, there are 7.
     */
    private void showBudList() {
        if (budData != null) {
            // Clearing first makes a reload replace the rows rather than append a second copy.
            items.clear();
            List<LevelClasses> levels = budData.getDatas();
            for (int i = 0; i < levels.size(); i++) {
                // Rank -1 marks a level header row
                StudentClass level = new StudentClass();
                level.setRank(-1);
                level.setBackground(levels.get(i).getLevel().getBackgroundNew());
                level.setName(levels.get(i).getLevel().getName());
                items.add(level);
                items.addAll(levels.get(i).getClasses());
            }

            if (!budData.isBuy()) {
                // Rank -2 marks the trailing purchase row
                StudentClass end = new StudentClass();
                end.setRank(-2);
                items.add(end);
            }

            // The adapter's unlocked state is set from the same flag that decided the purchase
            // row, before the grid redraws.
            adapter.setUnlocked(budData.isBuy());
            adapter.notifyDataSetChanged();
        }
    }
}
