/*
 * Shows the user's shipping addresses in a pull-to-refresh list and lets them delete one or open
 * the editor to add or change one. Requests go out through sendAction under "mine_action", and
 * replies come back in onBusEvent. Code 8257 carries the full list, and code 8305 confirms a
 * delete and triggers a reload. The addresses list is the one store that the adapter, the edit and
 * delete callbacks and the reply handler all index into. An EventBus registration, made in
 * initAfterCreate and undone in onDestroy, lets a BoolValue(true) posted after a save elsewhere
 * reload the list.
 */
package com.selsavia.android.yaya.ui.activity.mine;

import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.appframe.android.core.app.ApiResponse;
import com.appframe.android.core.app.ActivityLauncher;
import com.selsavia.android.yaya.R;
import com.selsavia.android.yaya.domain.event.BoolValue;
import com.selsavia.android.yaya.domain.model2.ShippingAddress;
import com.selsavia.android.yaya.ui.activity.common.TitleBarActivity;
import com.selsavia.android.yaya.ui.adapter.item2.AddressAdapter;
import com.selsavia.android.yaya.ui.view.popup.ConfigurablePopup;
import com.selsavia.android.yaya.utils.DensityUtils;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class AddressesActivity extends TitleBarActivity {

    /**
     * Anchor view that the delete confirmation popup is centred over.
     */
    RelativeLayout rootLayout;

    SwipeRefreshLayout refreshLayout;
    RecyclerView recyclerView;

    TextView noneView;
    TextView addView;
    TextView addView2;

    AddressAdapter adapter;

    /**
     * Shared data list; replies replace its contents in place, and adapter positions index
     * straight into it.
     */
    List<ShippingAddress> addresses;

    /**
     * The most recently built confirmation popup, kept in a field so its own button handlers can
     * dismiss it.
     */
    ConfigurablePopup popup;

    @Override
    protected int getContentLayoutId() {
        return R.layout.activity_addresses;
    }

    @Override
    protected void initViews(Bundle bundle) {
        super.initViews(bundle);

        setTitle(getResources().getString(R.string.label_setting_activity_addresses));

        rootLayout = bindView(rootLayout, R.id.id_activity_address_root);
        refreshLayout = bindView(refreshLayout, R.id.id_activity_address_srl);
        recyclerView = bindView(recyclerView, R.id.id_activity_address_rv);
        noneView = bindView(noneView, R.id.id_activity_address_none);
        addView = bindView(addView, R.id.id_activity_address_add);
        addView2 = bindView(addView2, R.id.id_activity_address_add2);

        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        refreshLayout.setColorSchemeResources(android.R.color.holo_blue_bright,
                android.R.color.holo_green_light,
                android.R.color.holo_orange_light,
                android.R.color.holo_red_light);
        // The adapter is handed the addresses field; onBusEvent only clears and refills that list
        // and never reassigns it, so this reference stays the one later replies update.
        adapter = new AddressAdapter(this, addresses);
        recyclerView.setAdapter(adapter);

        // Only sends the request; the rows appear when the 8257 reply reaches onBusEvent.
        loadAddresses();
    }

    @Override
    public void onBusEvent(ApiResponse event) {
        super.onBusEvent(event);
        if ("mine_action".equals(event.getAction())) {
            if (8257 == event.getActionCode()) {
                if (1 == event.getResult()) {
                    // Clearing and then adding keeps the same list object; the cast expects the
                    // 8257 reply's data to be a list of ShippingAddress.
                    addresses.clear();
                    addresses.addAll((List<ShippingAddress>) event.data);

                    // There are two add buttons. With no addresses, the list and addView2 are
                    // hidden, and the empty message and addView are shown; the else branch swaps
                    // them back.
                    if (addresses.size() == 0) {
                        recyclerView.setVisibility(View.GONE);
                        addView2.setVisibility(View.GONE);
                        noneView.setVisibility(View.VISIBLE);
                        addView.setVisibility(View.VISIBLE);
                    } else {
                        recyclerView.setVisibility(View.VISIBLE);
                        addView2.setVisibility(View.VISIBLE);
                        noneView.setVisibility(View.GONE);
                        addView.setVisibility(View.GONE);
                    }
                    adapter.notifyDataSetChanged();

                    // Only a successful list reply reaches this check, so only that stops a
                    // spinner started by a pull.
                    if (refreshLayout.isRefreshing()) {
                        refreshLayout.setRefreshing(false);
                    }
                }
            }else if (8305 == event.getActionCode()) {
                // The dialog was opened in deleteAddress just before the request was sent.
                dismissLoading();
                if (1 == event.getResult()) {
                    loadAddresses();
                }
            }
        }
    }

    @Override
    protected void initAfterCreate(Bundle bundle) {
        super.initAfterCreate(bundle);
        // The list exists before any request is sent, so replies and adapter callbacks always have
        // a list to work on.
        addresses = new ArrayList<>();
        createLoadingDialog(R.style.UploadingDialog);
        // Receives the BoolValue that EditAddressActivity posts after a successful save.
        EventBus.getDefault().register(this);
    }

    @Override
    protected void initListeners() {
        super.initListeners();
        adapter.setListener(new AddressAdapter.AddressActionListener() {
            @Override
            public void onEdit(int position) {
                // Passing the item makes the editor prefill its fields and send an update instead
                // of an add.
                EditAddressActivity.start(false, addresses.get(position));
            }

            @Override
            public void onDelete(int position) {
                showDeletePopup(position);
            }
        });

        addView2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // No address extra, so the editor opens blank and saves a new address.
                EditAddressActivity.start(false);
            }
        });
        addView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The empty-state button reuses the list button's handler, so both open the same
                // blank editor.
                addView2.performClick();
            }
        });
        refreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                loadAddresses();
            }
        });
    }

    @Override
    protected void onDestroy() {
        // Unregistering before super keeps BoolValue events from reaching a destroyed activity.
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }

    private void loadAddresses() {
        sendAction("mine_action", 8257, 0);
    }

    /**
     * Builds a new popup for each delete tap and shows it centred over the root layout. The left
     * button only closes it; the right button deletes the row at position and then closes it.
     */
    private void showDeletePopup(final int position) {
        popup = new ConfigurablePopup.Builder(this)
                .setLayout(R.layout.popup_common)
                .setSize(DensityUtils.dp2px(this, 330.0f), WindowManager.LayoutParams.WRAP_CONTENT)
                .setBackgroundAlpha(0.2f)
                .setAnimationStyle(R.style.PopAnimScale)
                .setViewCallback(new ConfigurablePopup.PopupViewCallback() {
                    @Override
                    public void onViewReady(View view, int layoutResId) {
                        view.findViewById(R.id.id_common_popup_btn_l).setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                popup.dismiss();
                            }
                        });
                        view.findViewById(R.id.id_common_popup_btn_r).setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                // Position is fixed when the popup opens and is looked up in
                                // addresses only when the button is clicked.
                                deleteAddress(position);
                                popup.dismiss();
                            }
                        });
                    }
                }).setOutsideTouchable(false).build();
        popup.showAtLocation(rootLayout, Gravity.CENTER, 0, 0);
    }

    private void deleteAddress(int position) {
        showLoadingDialog(true);
        // Sends only the id of the address at position; the visible list changes once the 8305
        // reply arrives.
        sendAction("mine_action", 8305, 0, addresses.get(position).getId());
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(BoolValue event) {
        // Null or false events are ignored; only true reloads the list.
        if (event != null && event.getValue()) {
            loadAddresses();
        }
    }

    /**
     * hasFlag is forwarded to ActivityLauncher unchanged.
     */
    public static void start(boolean hasFlag) {
        ActivityLauncher.getInstance().launch(AddressesActivity.class, hasFlag);
    }
}
