/*
 * Shows a swipeable guide built from the drawable resource ids in guideImages, one page per id.
 * Each page shows its image, and only the last page shows a text button. Tapping that button
 * records in shared preferences that the guide has been seen, then opens the login screen in a new
 * task with the source 引导页. guideImages gets a new list in initAfterCreate, and it is read both by
 * setPages and by each page's position check.
 */
package com.selsavia.android.yaya.ui.activity.login;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.appframe.android.core.app.ActivityLauncher;
import com.selsavia.android.yaya.R;
import com.selsavia.android.yaya.ui.activity.common.BaseActivity;
import com.zhouwei.mzbanner.MZBannerView;
import com.zhouwei.mzbanner.holder.MZHolderCreator;
import com.zhouwei.mzbanner.holder.MZViewHolder;

import java.util.ArrayList;
import java.util.List;

/**
 * 引导页
 */

public class GuideActivity extends BaseActivity {

    /**
     * Preference file and key for the guide-seen flag. The last page's button stores false under
     * this key once the guide has been finished.
     */
    public static String prefName = "guide";
    public static String firstLaunchKey = "guide_first";

    private List<Integer> guideImages;
    MZBannerView<Integer> banner;

    public static void start(boolean newTask) {
        ActivityLauncher.getInstance().start(GuideActivity.class, newTask);
    }

    @Override
    protected void initViews(Bundle state) {
        super.initViews(state);
        banner = findView(banner, R.id.id_activity_guide_vp);

        // Each page holder keeps the views it inflates in its own fields. So createView(Context)
        // must run before the binding call, or the fields are still null.
        banner.setPages(guideImages, new MZHolderCreator() {
            @Override
            public MZViewHolder<Integer> createViewHolder() {
                return new MZViewHolder<Integer>() {

                    ImageView imageView;
                    TextView textView;

                    @Override
                    public View createView(Context context) {
                        // Inflated with a null parent, so the item's root layout params are not
                        // resolved against a container here. The holder keeps the two child views
                        // for onBind.
                        View view = LayoutInflater.from(context).inflate(R.layout.item_guide, null);
                        imageView = (ImageView) view.findViewById(R.id.id_guide_item_iv);
                        textView = (TextView) view.findViewById(R.id.id_guide_item_tv);
                        return view;
                    }

                    @Override
                    public void onBind(Context context, int position, Integer data) {

                        imageView.setImageResource(data);
                        // Pages are matched by position, not by image: with three images only
                        // position 2 shows the button. Every bind sets visibility both ways, so a
                        // page never keeps the state of an earlier bind.
                        if (position == guideImages.size() - 1) {
                            textView.setVisibility(View.VISIBLE);
                        } else {
                            textView.setVisibility(View.GONE);
                        }
                        // The listener is attached on every page, but it can only be tapped where
                        // the text is visible, which is the last page.
                        textView.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                SharedPreferences sp =  getSharedPreferences(prefName, MODE_PRIVATE);
                                SharedPreferences.Editor editor = sp.edit();
                                editor.putBoolean(firstLaunchKey, false);
                                // apply updates the in-memory preferences at once and writes to
                                // disk in the background, so the login screen starts without
                                // waiting on the write.
                                editor.apply();
                                LoginActivity.start(true, "引导页");
                            }
                        });
                    }
                };
            }
        });
    }

    @Override
    protected void initAfterCreate(Bundle state) {
        super.initAfterCreate(state);
        guideImages = new ArrayList<>();
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_guide;
    }

    @Override
    protected void initListeners() {
        super.initListeners();
    }

}
