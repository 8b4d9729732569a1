/*
 * Shows a list of image URLs full screen in a looping banner of zoomable PhotoViews, opening at
 * the page of a chosen image. initView reads the extras, wires tap-to-close, fills the banner and
 * moves to the chosen page. A page listener keeps the "n/m" indicator text current. Every close
 * goes through finish, which adds a fade-out.
 */
package com.selsavia.android.yaya.ui.activity.common;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.TextView;

import com.appframe.android.core.app.ActivityLauncher;
import com.github.chrisbanes.photoview.PhotoView;
import com.selsavia.android.yaya.R;
import com.selsavia.android.yaya.domain.method.ImageLoader;
import com.zhouwei.mzbanner.MZBannerView;

import java.util.ArrayList;
import java.util.List;

public class ShowWebImageActivity extends BaseActivity {

     private MZBannerView<String> banner;
     private TextView indicatorText;

    public static void start(boolean animate, String image, ArrayList<String> imageList) {
        // 要传的参数
        Bundle params = new Bundle();
        params.putString("image", image);
        params.putStringArrayList("image_list", imageList);

        ActivityLauncher.getInstance().startActivity(ShowWebImageActivity.class, animate, params, new int[0]);
    }

    /**
     * A linear search for the first equal entry. An image not in the list gives 0, so the gallery
     * opens at the first picture. image must not be null when the list has entries.
     */
    private int indexOf(String image, List<String> imageList) {
        for (int i = 0; i < imageList.size(); i++) {
            if (image.equals(imageList.get(i))) {
                return i;
            }
        }
        return 0;
    }

    /**
     * Both fields are filled in initView rather than readIntent. They come from the extras bundle
     * or, if there is none, straight from the intent.
     */
    private String currentImage;
    private ArrayList<String> imageList;

    @Override
    protected void initView(Bundle savedInstanceState) {
        super.initView(savedInstanceState);
        banner = findView(banner, R.id.id_activity_webimage_vp);
        indicatorText = findView(indicatorText, R.id.id_activity_webimage_indicator_tv);

        banner.setIndicatorVisible(false);

        Bundle b = getIntent().getExtras();
        if(b != null){
            currentImage = b.getString("image");
            imageList = b.getStringArrayList("image_list");
        }else {
            currentImage = getIntent().getStringExtra("image");
            imageList = getIntent().getStringArrayListExtra("image_list");
        }

        // A tap on any page closes the gallery.
        banner.setBannerPageClickListener(new MZBannerView.BannerPageClickListener() {
            @Override
            public void onPageClick(View view, int position) {
                finish();
            }
        });
        banner.setPages(imageList, new com.zhouwei.mzbanner.holder.MZHolderCreator() {
            @Override
            public com.zhouwei.mzbanner.holder.MZViewHolder createViewHolder() {
                return new ImageHolder();
            }
        });
        banner.addPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                // The total is the adapter count divided by 500; a count of 3000 gives 6. The
                // current number is the position plus one.
                int imageCount = banner.getViewPager().getAdapter().getCount() / 500;
                indicatorText.setText(String.format(getString(R.string.label_parentChild_fragment_main_indicator),
                        position + 1, imageCount));
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
        int index = indexOf(currentImage, imageList);
        // Moves forward index pages from the banner's own starting page. For example, index 2
        // advances two pages, to the third image.
        banner.getViewPager().setCurrentItem(banner.getViewPager().getCurrentItem() + index);
        // The indicator is set by hand here because, when index is 0, the pager does not change
        // page and onPageSelected does not fire.
        int imageCount = banner.getViewPager().getAdapter().getCount() / 500;
        indicatorText.setText(String.format(getString(R.string.label_parentChild_fragment_main_indicator),
                index + 1, imageCount));
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_show_web_image;
    }

    @Override
    public void finish() {
        super.finish();
        // Applied after super.finish, so the fade-out replaces the default exit animation for the
        // tap, back and every other close.
        overridePendingTransition(0, android.R.anim.fade_out);
    }

     /**
      * One holder is made per createViewHolder call, so its photoView field belongs to a single
      * page view. createView must run before onBind fills that view.
      */
     class ImageHolder implements com.zhouwei.mzbanner.holder.MZViewHolder<String> {

        PhotoView photoView;

        @Override
        public View createView(Context context) {
            photoView = new PhotoView(ShowWebImageActivity.this);
            return photoView;
        }

        @Override
        public void onBind(Context context, int position, String url) {
            // Loads with the activity as context rather than the context passed in.
            ImageLoader.getInstance().loadImage(ShowWebImageActivity.this, url, photoView);
        }
    }
}
