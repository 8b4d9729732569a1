/*
 * Shows a list of TypedItem photos full-screen in a looping banner, with a "current/total" counter
 * and a delete button. initAfterCreate fills photos and the 1-based position from the intent, and
 * initViews needs both, since it hands photos to the banner and scrolls to position. Deleting
 * edits photos in place and rebuilds the banner. When the last photo is deleted, or the user
 * leaves by the title back button or the back key, returnResult stores the edited list so the
 * caller receives the photos that remain.
 */
package com.selsavia.android.yaya.ui.activity.common.other;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.view.KeyEvent;
import android.view.View;
import android.widget.TextView;

import com.appframe.android.core.app.ActivityLauncher;
import com.selsavia.android.yaya.R;
import com.selsavia.android.yaya.domain.detail.TypedItem;
import com.selsavia.android.yaya.ui.adapter.item.PhotoBannerDelegate;
import com.selsavia.android.yaya.ui.activity.common.TitleBarActivity;
import com.selsavia.android.yaya.ui.view.PhotoBannerView;
import com.zhouwei.mzbanner.holder.MZHolderCreator;
import com.zhouwei.mzbanner.holder.MZViewHolder;

import java.io.Serializable;
import java.util.List;

/**
 * 图片浏览界面
 * ============================================
 */
public class PhotoViewActivity extends TitleBarActivity {

    private PhotoBannerView bannerView;
    private TextView numberView, deleteView;

    /**
     * Shared by the banner, the delete listener and returnResult; deletions change this list
     * directly, so the list sent back reflects them.
     */
    List<TypedItem> photos;

    /**
     * 1-based number of the photo shown, as printed in the counter text.
     */
    int position;

    /**
     * Sends the current list back under "res" with RESULT_OK; each exit path calls this before
     * finishing. The cast needs the list implementation to be Serializable.
     */
    private void returnResult() {
        Intent intent = new Intent();
        intent.putExtra("res", (Serializable) photos);
        setResult(RESULT_OK, intent);
    }

    /**
     * Only "res" is put in the bundle, so "index" is absent and position reads as 1.
     */
    public static void start(boolean finish, List<TypedItem> list) {
        Bundle bundle = new Bundle();
        bundle.putSerializable("res", (Serializable) list);
        ActivityLauncher.getInstance().launch(PhotoViewActivity.class, finish, bundle);
    }

    @Override
    protected void initViews(Bundle savedInstanceState) {
        super.initViews(savedInstanceState);
        setTitleBarBackground(R.color.gc_black);
        applyWhiteStyle();
        setTitle("图片浏览");

        bannerView = findView(bannerView, R.id.id_activity_photo_mz);
        numberView = findView(numberView, R.id.id_activity_photo_number);
        deleteView = findView(deleteView, R.id.id_activity_photo_delete);

        bannerView.setPages(photos, new MZHolderCreator() {
            @Override
            public MZViewHolder createViewHolder() {
                return new PhotoBannerDelegate();
            }
        });
        // Starts in the middle of the banner's repeated pages so swiping works in both directions;
        // with 4 photos and position 1 this is 0 + 4*500/2 = 1000, and 1000 % 4 = 0 selects the
        // first photo.
        bannerView.getViewPager().setCurrentItem((position-1) + photos.size() * 500 / 2);
        bannerView.setIndicatorVisible(false);

        //显示大图的页数
        numberView.setText(position + "/" + photos.size());
    }

    @Override
    protected void initAfterCreate(Bundle savedInstanceState) {
        super.initAfterCreate(savedInstanceState);
        // 获取传递的图片
        Bundle bundle = getIntent().getExtras();
        if (bundle != null) {
            photos = (List<TypedItem>) bundle.getSerializable("res");
            position = getIntent().getIntExtra("index", 1);//当前显示的是第几页
        } else {
            // Without an extras bundle the same keys are read straight from the intent, and
            // "index" again defaults to 1.
            photos = (List<TypedItem>) getIntent().getSerializableExtra("res");
            position = getIntent().getIntExtra("index", 1);//当前显示的是第几页
        }
    }

    @Override
    protected void initListeners() {
        super.initListeners();
        // On tap, the photo at the pager index modulo the list size is removed; for example, item
        // 1001 with 4 photos removes element 1. If photos remain, the banner is rebuilt and the
        // counter recomputed; otherwise the list is returned and the screen closes.
        deleteView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // 清除已删除的图片
                photos.remove(bannerView.getViewPager().getCurrentItem() % photos.size());
                if (photos.size()>0) {
                    bannerView.setPages(photos, new MZHolderCreator() {
                        @Override
                        public MZViewHolder createViewHolder() {
                            return new PhotoBannerDelegate();
                        }
                    });
                    // Recomputes the 1-based position from the pager index after the rebuild; for
                    // example, index 1002 with 3 photos gives 1002 % 3 + 1 = 1.
                    position = bannerView.getViewPager().getCurrentItem() % photos.size() + 1;
                    // 设置文本显示的页数
                    numberView.setText(position + "/" + photos.size());
                }else {
                    returnResult();
                    finish();
                }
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
            public void onPageSelected(int page) {
                // Keeps position in step with swiping so the counter follows the selected page.
                position = page + 1;
                // 设置文本显示的页数
                numberView.setText(position + "/" + photos.size());
            }
        });
        getLeftButton().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                returnResult();
                finish();
            }
        });
    }

    @Override
    public void onBackPressed() {
        // Stores the result before the base class finishes the activity, so the caller still gets
        // the edited list.
        returnResult();
        super.onBackPressed();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Only delegates; the result for the back key is set in onBackPressed.
        return super.onKeyDown(keyCode, event);
    }

    @Override
    protected int getContentLayoutId() {
        return R.layout.activity_photoview;
    }
}
