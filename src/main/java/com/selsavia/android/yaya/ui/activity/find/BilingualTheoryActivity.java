/*
 * Screen with a title bar that hosts a single DarenFragment chosen by a type string. start packs
 * title and type into the launch bundle, initAfterCreate reads them back, and initViews sets the
 * title and adds the fragment to the id_activity_bilingual_theory container.
 */
package com.selsavia.android.yaya.ui.activity.find;

import android.os.Bundle;

import com.appframe.android.core.app.ActivityLauncher;
import com.selsavia.android.yaya.R;
import com.selsavia.android.yaya.ui.activity.common.TitleBarActivity;
import com.selsavia.android.yaya.ui.find.DarenFragment;

public class BilingualTheoryActivity extends TitleBarActivity {

    private String title;
    private String type;

    public static void start(boolean newTask, String title, String type) {
        Bundle bundle = new Bundle();
        bundle.putString("title", title);
        bundle.putString("type", type);
        ActivityLauncher.getInstance().startActivity(BilingualTheoryActivity.class, newTask, bundle, new int[0]);
    }

    @Override
    protected int getContentLayoutId() {
        return R.layout.activity_bilingual_theory;
    }

    @Override
    protected void initViews(Bundle savedInstanceState) {
        super.initViews(savedInstanceState);

        setTitle(title);

        getSupportFragmentManager().beginTransaction().
                add(R.id.id_activity_bilingual_theory, DarenFragment.newInstance(type))
                .commit();
    }

    @Override
    protected void initAfterCreate(Bundle savedInstanceState) {
        super.initAfterCreate(savedInstanceState);

        // This reads back the two extras that start wrote. initViews reads both fields, so they
        // must already be filled when it runs.
        Bundle bundle = getIntent().getExtras();
        title = bundle.getString("title");
        type = bundle.getString("type");
    }

}
