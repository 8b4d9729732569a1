/*
 * Displays web image URLs in a swipeable full-screen banner of zoomable PhotoViews, starting on
 * the image that was tapped. start passes the tapped URL and the whole list. initViews reads them,
 * fills the banner, jumps to the tapped image's index and writes the "n/count" indicator, which
 * the page-change listener keeps updated. Tapping any page closes the screen with a fade-out.
 */
package com.selsavia.android.yaya.ui.activity.common.other;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.TextView;

import com.appframe.android.core.app.ActivityLauncher;
import com.github.chrisbanes.photoview.PhotoView;
import com.selsavia.android.yaya.R;
import com.selsavia.android.yaya.domain.method.ImageLoader;
import com.selsavia.android.yaya.ui.activity.common.BaseActivity;
import com.zhouwei.mzbanner.MZBannerView;
import com.zhouwei.mzbanner.holder.MZHolderCreator;
import com.zhouwei.mzbanner.holder.MZViewHolder;

import java.util.ArrayList;
import java.util.List;

/**
 * 点击图片后跳转查看大图
 * ============================================
 */
public class ShowWebImageActivity extends BaseActivity {

    private MZBannerView<String> bannerView;
    private TextView indicatorView;

    private String imageUrl;
    private ArrayList<String> imageList;

    /**
     * Returns the index of the first list entry equal to s, or 0 when none matches, so an unknown
     * URL opens on the first image. s must be non-null whenever the list has entries, because
     * equals is called on it.
     */
    private int findImageIndex(String s, List<String> list) {
        for (int i = 0; i < list.size(); i++) {
            if (s.equals(list.get(i))) {
                return i;
            }
        }
        return 0;
    }

    public static void start(boolean finish, String image, ArrayList<String> list) {
        Bundle bundle = new Bundle();
        bundle.putString("image", image);
        bundle.putStringArrayList("image_list", list);
        ActivityLauncher.getInstance().launch(ShowWebImageActivity.class, finish, bundle);
    }

    @Override
    protected void initViews(Bundle savedInstanceState) {
        super.initViews(savedInstanceState);

        bannerView = findView(bannerView, R.id.id_activity_webimage_vp);
        indicatorView = findView(indicatorView, R.id.id_activity_webimage_indicator_tv);
        bannerView.setIndicatorVisible(false);

        Bundle bundle = getIntent().getExtras();
        if (bundle != null) {
            imageUrl = bundle.getString("image");
            imageList = bundle.getStringArrayList("image_list");
        } else {
            imageUrl = getIntent().getStringExtra("image");
            imageList = getIntent().getStringArrayListExtra("image_list");
        }

        // Any tap on an image closes the viewer.
        bannerView.setBannerPageClickListener(new MZBannerView.BannerPageClickListener() {
            @Override
            public void onPageClick(View view, int i) {
                finish();
            }
        });
        bannerView.setPages(imageList, new MZHolderCreator() {
            @Override
            public MZViewHolder createViewHolder() {
                return new ImageHolder();
            }
        });
        bannerView.addPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrollStateChanged(int arg0) {
            }

            @Override
            public void onPageScrolled(int arg0, float arg1, int arg2) {
            }

            @Override
            public void onPageSelected(int position) {
                // Dividing the adapter count by 500 recovers the number of images; for example,
                // 1500 items give 3.
                int count = bannerView.getViewPager().getAdapter().getCount() / 500;
                indicatorView.setText(String.format(getString(R.string.label_parentChild_fragment_main_indicator), position + 1, count));
            }
        });

        int index = findImageIndex(imageUrl, imageList);
        // Moves forward from the banner's starting item by the tapped image's index; with index 2
        // the pager advances two pages and the indicator reads 3 of the count.
        bannerView.getViewPager().setCurrentItem(bannerView.getViewPager().getCurrentItem() + index);
        int count = bannerView.getViewPager().getAdapter().getCount() / 500;
        // Sets the indicator directly for the opening page, using the same 1-based index and count
        // as the listener.
        indicatorView.setText(String.format(getString(R.string.label_parentChild_fragment_main_indicator), index + 1, count));
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_show_web_image;
    }

    @Override
    public void finish() {
        super.finish();
        overridePendingTransition(0, android.R.anim.fade_out);
    }

    /**
     * Each holder owns one PhotoView made in createView, and onBind loads into that field, so
     * createView must have run on the same holder first.
     */
    class ImageHolder implements MZViewHolder<String> {

        PhotoView photoView;

        @Override
        public View createView(Context context) {
            photoView = new PhotoView(ShowWebImageActivity.this);
            return photoView;
        }

        @Override
        public void onBind(Context context, int i, String url) {
            ImageLoader.getInstance().loadBlackPlaceholderImage(ShowWebImageActivity.this, url, photoView);
        }
    }

}
