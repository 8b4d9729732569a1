/*
 * Lists the course lines page by page through request 16417 and opens the screen for a tapped
 * line: level type 0 opens GuanqiaPathActivity, and types 1 and 2 open GuanqiaNewBudActivity. The
 * tapped item then becomes the current one. When a logged-in user taps a line that is not current,
 * it is selected at once, or first through a confirm popup when the line does not fit the baby's
 * age. Selecting sends request 16433, whose response posts BoolPair(true) on EventBus.
 */
package com.selsavia.android.yaya.ui.activity.guanqia;

import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.appframe.android.core.app.ApiResponse;
import com.appframe.android.core.app.ActivityLauncher;
import com.selsavia.android.yaya.R;
import com.selsavia.android.yaya.domain.event.BoolPair;
import com.selsavia.android.yaya.domain.method.AnalyticsEvents;
import com.selsavia.android.yaya.domain.model.Level;
import com.selsavia.android.yaya.domain.user.UserManager;
import com.selsavia.android.yaya.ui.activity.common.ListActivity;
import com.selsavia.android.yaya.ui.activity.guanqia.newguanqia.GuanqiaNewBudActivity;
import com.selsavia.android.yaya.ui.adapter2.GuanqiaListAdapter;
import com.selsavia.android.yaya.ui.view.popup.ConfigurablePopup;
import com.selsavia.android.yaya.utils.SpanUtils;
import com.zhy.adapter.recyclerview.wrapper.HeaderAndFooterWrapper;

import org.greenrobot.eventbus.EventBus;

public class GuanqiaListActivity extends ListActivity<Level> {

    private GuanqiaListAdapter guanqiaAdapter;
    private ConfigurablePopup changePopup;

    /**
     * Sends the selection to the server and opens the line at once, without waiting for the 16433
     * response.
     */
    private void selectItem(int position)  {
        postRequest("home_action", 16433, 0L, items.get(position).getId());
        openGuanqia(position);
    }

    /**
     * Other level types open nothing but still become the current item. Only the first item
     * flagged current is cleared before the tapped one is flagged, and both rows are redrawn.
     */
    private void openGuanqia(int position) {
        String id2 = items.get(position).getLevelType();
        if ("0".equals(id2)) {
            GuanqiaPathActivity.start(false, items.get(position).getId());
        } else if ("1".equals(id2) || "2".equals(id2)) {
            GuanqiaNewBudActivity.start(false, items.get(position).getId());
            AnalyticsEvents.logGuanqiaNewCover(this, "二级");
        }

        for (int i = 0; i < items.size(); i++) {
            if (items.get(i).isCurrent()) {
                items.get(i).setCurrent(false);
                listAdapter.notifyItemChanged(i);
                break;
            }
        }
        items.get(position).setCurrent(true);
        listAdapter.notifyItemChanged(position);
    }

    /**
     * Confirm popup for a line that does not fit the baby's age. Enter selects the line at the
     * position captured here, not the callback's own position argument, and No just closes it.
     */
    private void showChangePopup(final int position) {
        changePopup = new ConfigurablePopup.Builder(this)
                .setView(R.layout.popup_guanqia_change)
                .setWidthAndHeight(-2, -2)
                .setBackgroundAlpha(0.2f)
                .setViewCallback(new ConfigurablePopup.PopupViewCallback() {
                    @Override
                    public void onViewReady(View view, int position1) {
                        TextView tipView = view.findViewById(R.id.id_popup_guanqia_tip);
                        TextView enterView = view.findViewById(R.id.id_popup_guanqia_enter);
                        TextView noView = view.findViewById(R.id.id_popup_guanqia_no);
                        String tipText = "温馨提示：当前线路与您的宝宝年龄不符，学习效果可能会打折扣哟";
                        // Colours the first five characters of the tip.
                        tipView.setText(SpanUtils.setColor(tipText, "#43d291", 0, 5));
                        noView.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                changePopup.dismiss();
                            }
                        });
                        enterView.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                selectItem(position);
                                changePopup.dismiss();
                            }
                        });
                    }
                })
                .setOutsideTouchable(true)
                .create();
        changePopup.showAtLocation(rootLayout, Gravity.CENTER, 0, 0);
    }

    public static void start(boolean animated) {
        ActivityLauncher.getInstance().launch(GuanqiaListActivity.class, animated);
    }

    /**
     * The adapter and its footer wrapper are built before super.initViews runs.
     */
    @Override
    protected void initViews(Bundle savedInstanceState) {
        guanqiaAdapter = new GuanqiaListAdapter(this, items);
        innerAdapter = new HeaderAndFooterWrapper<>(guanqiaAdapter);
        View footView = LayoutInflater.from(this).inflate(R.layout.item_guanqia_list_foot, null);
        innerAdapter.addFootView(footView);

        setAdapter(guanqiaAdapter);
        super.initViews(savedInstanceState);
        setTitle("主线课程");
    }

    @Override
    protected void loadData() {
        postRequest("home_action", 16417, 0L, page);
    }

    /**
     * 16417 responses go to the list base class, and a 16433 response confirms a selection and is
     * relayed as BoolPair(true).
     */
    @Override
    public void onBusEvent(ApiResponse response) {
        super.onBusEvent(response);
        if ("home_action".equals(response.getAction())) {
            if (16417 == response.getCode()) {
                onDataLoaded(response);
            } else if (16433 == response.getCode()) {
                EventBus.getDefault().post(new BoolPair(true));
            }
        }
    }

    /**
     * Guests open the line without selecting it. For logged-in users the current line opens
     * directly, and type 0 always asks first. Type 1 is selected directly for a baby under 3 and
     * type 2 for a baby of 3 or older; otherwise they ask. Any other type is selected directly.
     * Example: age 4 with type 1 shows the popup.
     */
    @Override
    protected void onItemClick(int position) {
        if (UserManager.getInstance().hasCredentials()) {
            if (items.get(position).isCurrent()) {
                openGuanqia(position);
            } else if ("0".equals(items.get(position).getLevelType())) {
                showChangePopup(position);
            } else if ("1".equals(items.get(position).getLevelType())) {
                if (UserManager.getInstance().getBabyAge() < 3) {
                    selectItem(position);
                } else {
                    showChangePopup(position);
                }
            } else if ("2".equals(items.get(position).getLevelType())) {
                if (UserManager.getInstance().getBabyAge() >= 3) {
                    selectItem(position);
                } else {
                    showChangePopup(position);
                }
            } else {
                selectItem(position);
            }
        } else {
            openGuanqia(position);
        }
    }
}
