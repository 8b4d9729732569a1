/*
 * Shows a list of PhotoItem objects in a looping banner, lets the user delete the photo on screen,
 * and returns the remaining list to the caller as the activity result. readIntent fills photoList
 * and index before initView uses them to pick the starting page and the "index/size" counter. The
 * delete and page-change listeners keep index and the counter in step. Each exit path calls
 * returnResult first, so the caller always finds the edited list under "res": the title back
 * button, the system back key, and deleting the last photo.
 */
package com.selsavia.android.yaya.ui.activity.common;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.view.KeyEvent;
import android.view.View;
import android.widget.TextView;

import com.appframe.android.core.app.ActivityLauncher;
import com.selsavia.android.yaya.R;
import com.selsavia.android.yaya.domain.bean.photo.PhotoItem;
import com.selsavia.android.yaya.ui.adapter.holder.PhotoBannerHolderCreator;
import com.selsavia.android.yaya.ui.view.PhotoBannerView;

import java.io.Serializable;
import java.util.List;

public class PhotoViewActivity extends BaseActivity2 {

     private PhotoBannerView bannerView;
     private TextView numberText, deleteView;
     int index;
    List<PhotoItem> photoList;

    /**
     * Puts the current, possibly shortened, list back under the same "res" key the launcher used.
     * The cast means photoList must be a Serializable list.
     */
    private void returnResult() {
        Intent intent = new Intent();
        intent.putExtra("res", (Serializable) photoList);
        setResult(RESULT_OK, intent);
    }

    /**
     * Launches with the list under "res" and an empty int array. Because of the cast, the caller's
     * list object must itself be Serializable.
     */
    public static void start(boolean animate, List<PhotoItem> photoList) {
        // 要传的参数
        Bundle params = new Bundle();
        params.putSerializable("res", (Serializable) photoList);

        ActivityLauncher.getInstance().startActivity(PhotoViewActivity.class, animate, params, new int[0]);
    }

    @Override
    protected void initView(Bundle savedInstanceState) {
        super.initView(savedInstanceState);
        setStatusBarColor(R.color.gc_black);
        initTitleBar();
        setTitleText("图片浏览");

        bannerView = findView(bannerView, R.id.id_activity_photo_mz);
        numberText = findView(numberText, R.id.id_activity_photo_number);
        deleteView = findView(deleteView, R.id.id_activity_photo_delete);
        // Pages are set before the start position is chosen. That start is index - 1 + size * 250,
        // and size * 250 is a multiple of size, so the start modulo size is index - 1. With 4
        // photos and index 1, the pager goes to 1000, and 1000 % 4 = 0, which is the first photo.
        bannerView.setPages(photoList, new com.zhouwei.mzbanner.holder.MZHolderCreator() {
            @Override
            public com.zhouwei.mzbanner.holder.MZViewHolder createViewHolder() {
                return new PhotoBannerHolderCreator();
            }
        });

        // 页面循环展示，从中间位置开始
        bannerView.getViewPager().setCurrentItem(index - 1 + photoList.size() * 500 / 2);
        bannerView.setIndicatorVisible(false);
        // The counter shows the 1-based index over the list size, for example "1/4".
        numberText.setText(index + "/" + photoList.size());
    }

    @Override
    protected void readIntent(Bundle savedInstanceState) {
        super.readIntent(savedInstanceState);
        Bundle bundle = getIntent().getExtras();
        // initView calls photoList.size(), so both branches need a list under "res".
        if (bundle != null){
            photoList = (List)bundle.getSerializable("res");
            // start() never puts "index", so it is 1 unless another caller adds it.
            index = getIntent().getIntExtra("index", 1);
        }else {
            photoList = (List) getIntent().getSerializableExtra("res");
            index = getIntent().getIntExtra("index", 1);
        }
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_photoview;
    }

    @Override
    protected void bindListeners() {
        super.bindListeners();

        deleteView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Removes the photo on screen: the raw pager position modulo the size before
                // removal. For example, position 1001 with 4 photos removes element 1.
                photoList.remove(bannerView.getViewPager().getCurrentItem()%photoList.size());
                if (photoList.size() > 0) {
                    // The pages are reset from the shortened list so the banner drops the removed
                    // photo. The counter is then recomputed from the pager position after the
                    // reset, taken modulo the new size.
                    bannerView.setPages(photoList, new com.zhouwei.mzbanner.holder.MZHolderCreator() {
                        @Override
                        public com.zhouwei.mzbanner.holder.MZViewHolder createViewHolder() {
                            return new PhotoBannerHolderCreator();
                        }
                    });
                    index = bannerView.getViewPager().getCurrentItem() % photoList.size() + 1;
                    numberText.setText(index + "/" + photoList.size());
                }else {
                    // The last photo was removed, so the empty list is returned and the screen
                    // closes.
                    returnResult();
                    finish();
                }
            }
        });

        bannerView.addPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                // The counter is the selected pager position plus one.
                index = position + 1;
                numberText.setText(index + "/" + photoList.size());
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });

        getTitleLeftView().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                returnResult();
                finish();
            }
        });
    }

    @Override
    public void onBackPressed() {
        // The result is set before super, so it is already in place when the back key finishes the
        // activity.
        returnResult();
        super.onBackPressed();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        return super.onKeyDown(keyCode, event);
    }
}
