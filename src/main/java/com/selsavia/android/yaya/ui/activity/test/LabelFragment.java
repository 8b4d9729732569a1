/*
 * Fills the fragment's title strip with eight fixed labels by binding it to a ViewPager made in
 * code; initData loads nothing.
 */
package com.selsavia.android.yaya.ui.activity.test;

import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.view.View;

import com.selsavia.android.yaya.R;
import com.selsavia.android.yaya.ui.base.BaseFragment;
import com.selsavia.android.yaya.ui.view.viewPagerTitle.ViewPagerTitle;

public class LabelFragment extends BaseFragment {
    private ViewPagerTitle sceneTitle;

    @Override
    protected int getLayoutId() {
        return R.layout.label_fragment;
    }

    @Override
    protected void initData() {

    }

    @Override
    public void initViews(Bundle savedInstanceState, View fragmentView) {
        sceneTitle = findView(sceneTitle, fragmentView, R.id.id_activity_scene_title);
        // This pager is built from the host activity rather than found in label_fragment.
        ViewPager viewPager = new ViewPager(getBaseActivity());
        String[] titles = new String[8];
        titles[0] = "第一条";
        titles[1] = "第二条";
        titles[2] = "第三条";
        titles[3] = "第四条";
        titles[4] = "第五条";
        titles[5] = "第六条";
        titles[6] = "第七条";
        titles[7] = "第八条";
        // The strip starts at index 0 of the eight titles.
        sceneTitle.bindViewPager(titles, viewPager, 0);
    }
}
