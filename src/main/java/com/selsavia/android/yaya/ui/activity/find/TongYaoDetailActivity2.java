/*
 * Shows a detail screen whose body is a TongYaoDetailFragment built from a background, a url and
 * content text passed in as launch extras. Each start overload packs its values into a Bundle
 * under fixed keys. initAfterCreate reads them back into fields, and initViews uses those fields
 * to set the title and add the fragment. When the passed type is -100, the screen also posts
 * FlagHolder events on the default EventBus as it pauses and resumes.
 */
package com.selsavia.android.yaya.ui.activity.find;

import android.os.Bundle;

import com.appframe.android.core.app.ActivityLauncher;
import com.selsavia.android.yaya.R;
import com.selsavia.android.yaya.domain.event.FlagHolder;
import com.selsavia.android.yaya.ui.activity.common.TitleBarActivity;
import com.selsavia.android.yaya.ui.find.TongYaoDetailFragment;

import org.greenrobot.eventbus.EventBus;

public class TongYaoDetailActivity2 extends TitleBarActivity {

    private String contentId;
    private String title;
    private String background;
    private String url;
    private String content;

    private int type;

    /**
     * Launches without a type. initAfterCreate then reads the absent "type" key as 0, so no
     * FlagHolder events are posted for this screen.
     */
    public static void start(boolean isContainsMe, String contentId, String title, String background, String url,
                             String contentText) {
        Bundle bundle = new Bundle();
        bundle.putString("id", contentId);
        bundle.putString("title", title);
        bundle.putString("background", background);
        bundle.putString("url", url);
        bundle.putString("content", contentText);
        ActivityLauncher.getInstance().launch(TongYaoDetailActivity2.class, isContainsMe, bundle);
    }

    /**
     * Same keys as the overload above plus "type", which onPause and onResume compare with -100.
     */
    public static void start(boolean isContainsMe, String contentId, String title, String background, String url,
                             String contentText, int type) {
        Bundle bundle = new Bundle();
        bundle.putString("id", contentId);
        bundle.putString("title", title);
        bundle.putString("background", background);
        bundle.putString("url", url);
        bundle.putString("content", contentText);
        bundle.putInt("type", type);
        ActivityLauncher.getInstance().launch(TongYaoDetailActivity2.class, isContainsMe, bundle);
    }

    @Override
    protected void initViews(Bundle savedInstanceState) {
        super.initViews(savedInstanceState);

        // Reads the fields that initAfterCreate fills from the launch extras.
        setTitleText(title);

        // The fragment is added only on a fresh start, so a recreated activity keeps the fragment
        // the fragment manager restores instead of getting a second one.
        if (savedInstanceState == null) {
            getSupportFragmentManager().beginTransaction()
                    .add(R.id.id_fragment_detail_activity_content, TongYaoDetailFragment.newInstance(background, url, content))
                    .commit();
        }
    }

    @Override
    protected void initAfterCreate(Bundle savedInstanceState) {
        super.initAfterCreate(savedInstanceState);

        Bundle bundle = getIntent().getExtras();

        // Keys must match those written by start; a string key absent from the extras comes back
        // as null.
        contentId = bundle.getString("id");
        title = bundle.getString("title");
        background = bundle.getString("background");
        url = bundle.getString("url");
        content = bundle.getString("content");

        type = bundle.getInt("type");
    }

    @Override
    protected void onPause() {
        // Posts true before the base pause, and onResume posts false after the base resume, so a
        // listener sees true while this screen is paused.
        if (-100 == type) {
            EventBus.getDefault().post(new FlagHolder(true));
        }

        super.onPause();
    }

    @Override
    protected void onResume() {
        super.onResume();

        if (-100 == type) {
            EventBus.getDefault().post(new FlagHolder(false));
        }
    }

    @Override
    protected int getContentLayoutId() {
        return R.layout.activity_fragment_detail;
    }

}
