/*
 * Shows the user's medals in a grid. It prefers the list cached on the application's video handler
 * and requests mine_action code 81 only when that list is null or empty. A successful non-empty
 * reply fills the adapter and hides the empty view, while an empty list or a failed status turns
 * the empty view into a refresh action whose click sends the request again. Tapping a medal toasts
 * its description.
 */
package com.selsavia.android.yaya.ui.activity.mine;

import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;

import com.appframe.android.core.app.ApiResponse;
import com.appframe.android.core.app.ActivityLauncher;
import com.selsavia.android.yaya.R;
import com.selsavia.android.yaya.app.App;
import com.selsavia.android.yaya.domain.method.ToastHelper;
import com.selsavia.android.yaya.domain.model2.BadgeInfo;
import com.selsavia.android.yaya.ui.adapter.item2.MedalVenueAdapter;
import com.selsavia.android.yaya.ui.activity.common.TitleBarActivity;
import com.selsavia.android.yaya.ui.view.EmptyTextView;

import java.util.List;

public class MedalVenueActivity extends TitleBarActivity {

    GridView medalGrid;

    MedalVenueAdapter medalAdapter;

    EmptyTextView emptyView;

    public static void start(boolean finishPrevious) {
        ActivityLauncher.getInstance().launch(MedalVenueActivity.class, finishPrevious);
    }

    @Override
    protected int getContentLayoutId() {
        return R.layout.activity_medal_venue;
    }

    @Override
    protected void initViews(Bundle savedInstanceState) {
        super.initViews(savedInstanceState);
        setTitle(getResources().getString(R.string.label_medal_venue_activity_medal_venue));
        medalGrid = findView(medalGrid, R.id.id_activity_medal_venue_gv);
        emptyView = findView(emptyView, R.id.id_activity_medal_venue_empty);
        medalAdapter = new MedalVenueAdapter(this);
        medalGrid.setAdapter(medalAdapter);
        createLoadingDialog(R.style.LoadingDialog);
        // The empty view starts without text and only gets the refresh action after a failed or
        // empty reply.
        emptyView.setText("");

        if (App.getInstance().getVideoHandler().getMedalList() == null || App.getInstance().getVideoHandler().getMedalList().size() == 0) {
            requestMedals();
        } else {
            emptyView.setVisibility(View.GONE);
            // Cached medals are shown directly, with no request.
            medalAdapter.setItems(App.getInstance().getVideoHandler().getMedalList());
        }
    }

    @Override
    protected void initAfterCreate(Bundle savedInstanceState) {
        super.initAfterCreate(savedInstanceState);
    }

    @Override
    protected void initListeners() {
        super.initListeners();
        medalGrid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Position indexes the adapter's current items, which are the list last passed to
                // setItems.
                ToastHelper.showToast(MedalVenueActivity.this, medalAdapter.getItems().get(position).getDescription());
            }
        });

        emptyView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                requestMedals();
            }
        });
    }

    private void requestMedals() {
        showLoading();
        sendAction("mine_action", 81, 0L);
    }

    @Override
    public void onBusEvent(ApiResponse response) {
        if ("mine_action".equals(response.getAction())) {
            if (81 == response.getCode()) {
                if (1 == response.getStatus()) {
                    // The payload for code 81 is cast to a list of BadgeInfo.
                    List<BadgeInfo> medals = (List<BadgeInfo>) response.data;
                    if (medals != null && medals.size() > 0) {
                        emptyView.setVisibility(View.GONE);
                        medalAdapter.setItems(medals);
                    } else {
                        emptyView.showRefreshAction();
                    }
                } else {
                    emptyView.showRefreshAction();
                }

                // Loading ends after every code 81 reply, whether it succeeded or not.
                dismissLoading();

            }
        }
        super.onBusEvent(response);
    }
}
