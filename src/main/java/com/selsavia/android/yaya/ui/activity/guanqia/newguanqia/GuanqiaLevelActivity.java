/*
 * Lists the levels of one level group side by side and returns the id of the level the child
 * picks. The group id comes from the launch extras; initViews sends the request, and onBusEvent
 * takes the matching reply, appends its levels to the list shared with the adapter and sets the
 * title from the group's line. Picking a level whose predecessor is finished sets an OK result
 * with that id and closes the screen. The buy and add-teacher buttons send users without
 * credentials to login first.
 */
package com.selsavia.android.yaya.ui.activity.guanqia.newguanqia;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.appframe.android.core.app.ActivityLauncher;
import com.appframe.android.core.app.ApiResponse;
import com.selsavia.android.yaya.R;
import com.selsavia.android.yaya.domain.method.AnalyticsEvents;
import com.selsavia.android.yaya.domain.course.LevelGroup;
import com.selsavia.android.yaya.domain.course.LevelInfo;
import com.selsavia.android.yaya.domain.user.UserManager;
import com.selsavia.android.yaya.ui.activity.common.other.WebActivity;
import com.selsavia.android.yaya.ui.activity.login.LoginActivity;
import com.selsavia.android.yaya.ui.adapter.guanqia.LevelAdapter;
import com.zhy.adapter.recyclerview.MultiItemTypeAdapter;

import java.util.ArrayList;
import java.util.List;

public class GuanqiaLevelActivity extends GuanqiaBaseActivity {

    ImageView backButton;
    TextView titleText;
    RecyclerView levelList;
    ImageView buyButton, addTeacherButton;
    LevelAdapter levelAdapter;
    LevelGroup levelDetail;

    String levelId;

    List<LevelInfo> levels;

    /**
     * Takes the same extras as start but passes requestCode, so the caller can receive the level
     * id set on item click.
     */
    public static void startForResult(boolean animated, int requestCode, String levelId) {
        Bundle extras = new Bundle();
        extras.putString("lid", levelId);
        ActivityLauncher.getInstance().launch(GuanqiaLevelActivity.class, animated, extras, requestCode);
    }

    /**
     * Asks for the group detail under action home_action and request code 12865; onBusEvent
     * filters replies by the same pair.
     */
    private void requestLevelDetail() {
        requestData("home_action", 12865, 0L, levelId);
    }

    /**
     * Appends rather than replaces, so a second matching reply adds the group's levels again. The
     * adapter holds this same list, so notifyDataSetChanged is enough to redraw it.
     */
    private void showLevelDetail() {
        if (levelDetail != null) {
            levels.addAll(levelDetail.getLevels());
            levelAdapter.notifyDataSetChanged();
            titleText.setText(levelDetail.getLine().getName());
        }
    }

    public static void start(boolean animated, String levelId) {
        Bundle extras = new Bundle();
        extras.putString("lid", levelId);
        ActivityLauncher.getInstance().launch(GuanqiaLevelActivity.class, animated, extras);
    }

    @Override
    protected void initViews(Bundle savedInstanceState) {
        super.initViews(savedInstanceState);
        backButton = findView(backButton, R.id.id_activity_guanqia_back);
        titleText = findView(titleText, R.id.id_activity_guanqia_name);
        levelList = findView(levelList, R.id.id_activity_guanqia_level_rv);
        buyButton = findView(buyButton, R.id.id_activity_guanqia_buy);
        addTeacherButton = findView(addTeacherButton, R.id.id_activity_guanqia_add_teacher);
        levelList.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false));
        levelAdapter = new LevelAdapter(this, levels);
        levelList.setAdapter(levelAdapter);
        requestLevelDetail();
    }

    @Override
    public void onBusEvent(ApiResponse event) {
        super.onBusEvent(event);
        if ("home_action".equals(event.getAction())) {
            if (12865 == event.getRequestCode() && 1 == event.getStatus()) {
                levelDetail = (LevelGroup) event.data;
                showLevelDetail();
            }
        }
    }

    @Override
    protected void initAfterCreate(Bundle savedInstanceState) {
        super.initAfterCreate(savedInstanceState);
        levelId = getIntent().getExtras().getString("lid");
        levels = new ArrayList<>();
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_guanqia_level;
    }

    @Override
    protected void initListeners() {
        super.initListeners();
        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        buyButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Users with credentials go to the payment page for this level group, others go to
                // login, and the analytics event is logged in both cases.
                if (UserManager.getInstance().hasCredentials()) {
                    WebActivity.start(false, "GuanqiaPath", "", "https://www.app.example/yyh5/pay/pay.html?id=" + levelId);
                } else {
                    LoginActivity.start(false, "新关卡路线");
                }
                AnalyticsEvents.logGuanqiaNewBug(GuanqiaLevelActivity.this, "level页");
            }
        });
        addTeacherButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (UserManager.getInstance().hasCredentials()) {
                    // The group's line name comes from the loaded detail, so until the reply
                    // arrives a tap by a user with credentials does nothing.
                    if (levelDetail != null) {
                        WXNewimportActivity.start(false, levelDetail.getLine().getName());
                        AnalyticsEvents.logGuanqiaAddTeacher(GuanqiaLevelActivity.this);
                    }
                } else {
                    LoginActivity.start(false, "新关卡路线");
                }
            }
        });
        // Position 0 is always open. Tapping position 2, for example, works only when the level at
        // 1 is finished, and then its id goes back under levelid with RESULT_OK before the screen
        // closes. Taps on locked levels are ignored.
        levelAdapter.setOnItemClickListener(new MultiItemTypeAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(View view, RecyclerView.ViewHolder holder, int position) {
                // a level opens only when the previous one is finished
                if (position == 0 || levels.get(position - 1).isFinish()) {
                    Intent intent = new Intent();
                    intent.putExtra("levelid", levels.get(position).getId());
                    setResult(RESULT_OK, intent);
                    finish();
                }
            }

            @Override
            public boolean onItemLongClick(View view, RecyclerView.ViewHolder holder, int position) {
                return false;
            }
        });
    }
}
