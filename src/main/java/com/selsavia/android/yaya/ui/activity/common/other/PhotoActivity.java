/*
 * Shows a swipeable gallery of picture URLs opened at a given index, with an "n/total" counter.
 * start passes the list as a Serializable extra, and initAfterCreate closes the screen when the
 * list is null or empty. initViews builds the banner and places the pager far into a long virtual
 * range so the user can swipe both ways, and the page listener keeps the counter current.
 */
package com.selsavia.android.yaya.ui.activity.common.other;

import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.widget.TextView;
import android.widget.Toast;

import com.appframe.android.core.app.ActivityLauncher;
import com.selsavia.android.yaya.R;
import com.selsavia.android.yaya.ui.activity.common.TitleBarActivity;
import com.selsavia.android.yaya.ui.banner.PhotoBannerHolder;
import com.selsavia.android.yaya.ui.view.PhotoBannerView;
import com.zhouwei.mzbanner.holder.MZHolderCreator;
import com.zhouwei.mzbanner.holder.MZViewHolder;

import java.io.Serializable;
import java.util.List;

public class PhotoActivity extends TitleBarActivity {

    private PhotoBannerView bannerView;
    private TextView numberView;

    List<String> pics;
    int index;

public static void start(boolean animated, List<String> pics, int index) {
        Bundle bundle = new Bundle();
        // The cast requires a Serializable list implementation such as ArrayList; any other list
        // throws ClassCastException here.
        bundle.putSerializable("pics", (Serializable) pics);
        bundle.putInt("index", index);

        ActivityLauncher.getInstance().launch(PhotoActivity.class,
        animated, bundle);
    }

    @Override
    protected int getContentLayoutId() {
        return R.layout.activity_photo;
    }

    @Override
    protected void initAfterCreate(Bundle savedInstanceState) {
        super.initAfterCreate(savedInstanceState);

        Bundle bundle = getIntent().getExtras();
        pics = (List<String>) bundle.getSerializable("pics");
        index = bundle.getInt("index", 0);
        // Shows a toast and finishes when there is nothing to display.
        if (pics == null || pics.size() == 0) {
            Toast.makeText(getApplicationContext(), "Pictures is null", Toast.LENGTH_LONG).show();
            finish();
        }
    }

    @Override
    protected void initViews(Bundle savedInstanceState) {
        super.initViews(savedInstanceState);
        setTitleBarBackground(R.color.gc_black);
        applyWhiteStyle();
        setTitle("");

        bannerView = findView(bannerView, R.id.id_activity_photo_mz);
        numberView = findView(numberView, R.id.id_activity_photo_number);
        bannerView.setPages(pics, new MZHolderCreator() {
            @Override
            public MZViewHolder createViewHolder() {
                return new PhotoBannerHolder();
            }
        });
        // Starts in the middle of a long virtual range at the requested picture. Example: 4
        // pictures and index 1 give 1 + 4*500/2 = 1001, and the counter reads 2/4.
        bannerView.getViewPager().setCurrentItem(index + pics.size() * 500 / 2);
        bannerView.setIndicatorVisible(false);
        numberView.setText((index + 1) + "/" + pics.size());

    }

    @Override
    protected void initListeners() {
        super.initListeners();
        bannerView.addPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int i, float v, int i2) {
            }

            @Override
            public void onPageSelected(int i) {
                // Uses the same one-based "position/total" format that initViews sets.
                numberView.setText((i + 1) + "/" + pics.size());
            }

            @Override
            public void onPageScrollStateChanged(int i) {
            }
        });
    }
}
