/*
 * Shows a list of picture strings in a swipeable banner with a "current/total" counter, starting
 * at the index given to start. initData reads the list and index from the extras and closes the
 * screen if the list is null or empty. initView builds the pages with BannerHolder, and the page
 * listener updates the counter on each swipe.
 */
package com.selsavia.android.yaya.ui.activity.common;

import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.widget.TextView;
import android.widget.Toast;

import com.selsavia.android.yaya.R;
import com.selsavia.android.yaya.ui.adapter.photo.BannerHolder;
import com.selsavia.android.yaya.ui.view.PhotoBannerView;

import java.io.Serializable;
import java.util.List;

public class PhotoActivity extends BaseActivity2 {

    List<String> pictures;
    int startIndex;

    private PhotoBannerView banner;
    private TextView indexText;

    public static void start(boolean newTask, List<String> pictures, int startIndex) {
        Bundle bundle = new Bundle();
        // The list is cast to Serializable, so callers must pass a List that is one, such as
        // ArrayList.
        bundle.putSerializable("pics", (Serializable) pictures);
        bundle.putInt("index", startIndex);

        com.common.framework.core.router.ActivityRouter.getInstance().openWithExtras(PhotoActivity.class, newTask, bundle);
    }

    @Override
    protected void initView(Bundle savedInstanceState) {
        super.initView(savedInstanceState);

        setTitleBarColor(R.color.gc_black);
        applyTitleBarStyle();
        setTitleText("");

        banner = findView(banner, R.id.id_activity_photo_mz);
        indexText = findView(indexText, R.id.id_activity_photo_number);

        banner.setPages(pictures, new com.zhouwei.mzbanner.holder.MZHolderCreator() {
            @Override
            public com.zhouwei.mzbanner.holder.MZViewHolder createViewHolder() {
                return new BannerHolder();
            }
        });
        // The offset is size * 500 / 2, which equals size * 250, a multiple of the list size, so
        // the start picture keeps its place in the cycle. For example, with 4 pictures and start
        // index 1 the pager begins at 1001, far from both ends.
        banner.getViewPager().setCurrentItem(startIndex + pictures.size() * 500 / 2);
        banner.setIndicatorVisible(false);

        // The counter is 1-based: start index 1 of 4 pictures shows "2/4".
        indexText.setText((startIndex + 1) + "/" + pictures.size());
    }

    @Override
    protected void initData(Bundle savedInstanceState) {
        super.initData(savedInstanceState);

        Bundle bundle = getIntent().getExtras();
        // The cast is unchecked, and the extras must hold the list under "pics".
        this.pictures = (List<String>) bundle.getSerializable("pics");
        this.startIndex = bundle.getInt("index", 0);

        if (this.pictures == null || this.pictures.size() == 0) {
            Toast.makeText(this.getApplicationContext(), "Pictures is null", Toast.LENGTH_LONG).show();
            this.finish();
        }
    }

    @Override
    protected int getContentLayoutId() {
        return R.layout.activity_photo;
    }

    @Override
    protected void initListener() {
        super.initListener();

        banner.addPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                // The position is shown plus one against the total count, matching the 1-based
                // text set in initView.
                indexText.setText((position + 1) + "/" + pictures.size());
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
    }
}
