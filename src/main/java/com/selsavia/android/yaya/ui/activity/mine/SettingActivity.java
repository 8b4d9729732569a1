/*
 * Shows the settings screen as a ListView of five rows built from string resources and handles a
 * tap according to the row's position. The click handler depends on the order in which initViews
 * adds the rows. Position 0 opens the about page in a WebActivity, 1 opens addresses, 2 opens
 * feedback, 3 runs an upgrade check and 4 logs the user out. To add or reorder rows, change both
 * the list built in initViews and the position checks in the click handler.
 */
package com.selsavia.android.yaya.ui.activity.mine;

import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.appframe.android.core.app.ActivityLauncher;
import com.selsavia.android.yaya.R;
import com.selsavia.android.yaya.domain.method.BuglyHelper;
import com.selsavia.android.yaya.domain.user.UserManager;
import com.selsavia.android.yaya.ui.activity.common.TitleBarActivity;
import com.selsavia.android.yaya.ui.activity.common.other.WebActivity;
import com.selsavia.android.yaya.ui.adapter.item2.SettingAdapter;

import java.util.ArrayList;
import java.util.List;

public class SettingActivity extends TitleBarActivity {

    private ListView listView;
    private SettingAdapter adapter;


    public static void start(boolean removePrevActivities) {
        ActivityLauncher.getInstance().startActivity(SettingActivity.class, removePrevActivities);
    }

    @Override
    protected int getContentLayoutId() {
        return R.layout.activity_mine_setting;
    }

    @Override
    protected void initViews(Bundle savedInstanceState) {
        super.initViews(savedInstanceState);
        setTitle(getResources().getString(R.string.label_mine_fragment_setting));

        listView = findView(listView, R.id.id_activity_setting_lv);
        adapter = new SettingAdapter(this);
        // The order of these add calls defines the positions that the click listener tests, from 0
        // (about) to 4 (logout).
        List<String> list = new ArrayList<>();
        list.add(getResources().getString(R.string.label_setting_activity_about_yaya));
        list.add(getResources().getString(R.string.label_setting_activity_addresses));
        list.add(getResources().getString(R.string.label_setting_activity_feedback));
        list.add(getResources().getString(R.string.label_setting_activity_checkversion));
        list.add(getResources().getString(R.string.label_setting_activity_logout));

        adapter.setItems(list);
        listView.setAdapter(adapter);

    }

    @Override
    protected void initListeners() {
        super.initListeners();
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Tests each position explicitly, so a position above 4 does nothing.
                if (position == 4) {
                    UserManager.getInstance().logout(true);
                } else if (position == 3) {
                    // This is the upgrade check for the fourth row, position 3.
                    BuglyHelper.checkUpgrade(true, false);
                } else if (position == 2) {
                    FeedBackActivity.start(false);
                } else if (position == 1) {
                    AddressesActivity.start(false);
                } else if (position == 0) {
                    // The about page opens in a WebActivity with a fixed title, passing false for
                    // removePrevActivities.
                    WebActivity.start(false, "关于牙牙", "https://www.about-host.example/yyh5/about.html");
                }
            }
        });
    }
}
