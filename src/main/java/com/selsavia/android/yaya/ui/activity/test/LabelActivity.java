/*
 * Builds a two-tab screen in which a ViewPagerTitle strip is bound to a ViewPager whose
 * FragmentAdapter holds two LabelFragment pages, with the strip's titles and the page list kept at
 * the same length and order.
 */
package com.selsavia.android.yaya.ui.activity.test;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;

import com.appframe.android.core.app.ActivityLauncher;
import com.selsavia.android.yaya.R;
import com.selsavia.android.yaya.ui.activity.common.BaseActivity;
import com.selsavia.android.yaya.ui.adapter.item.FragmentAdapter;
import com.selsavia.android.yaya.ui.view.viewPagerTitle.ViewPagerTitle;

import java.util.ArrayList;
import java.util.List;

public class LabelActivity extends BaseActivity {
    private FragmentAdapter pagerAdapter;

    private ViewPagerTitle sceneTitle;
    private ViewPager viewPager;

    public static void start(boolean anim) {
        ActivityLauncher.getInstance().launch(LabelActivity.class, anim);
    }

    @Override
    protected void initViews(Bundle savedInstanceState) {
        super.initViews(savedInstanceState);

        sceneTitle = findView(sceneTitle, R.id.id_activity_scene_title);
        viewPager = findView(viewPager, R.id.id_activity_collect_vp);

        // Entry i of titles labels page i of fragmentList, so adding a page also means adding a
        // title at the same index.
        String[] titles = new String[2];
        titles[0] = "左边";
        titles[1] = "右边";

        pagerAdapter = new FragmentAdapter(getSupportFragmentManager());
        List<Fragment> fragmentList = new ArrayList<>();
        fragmentList.add(new LabelFragment());
        fragmentList.add(new LabelFragment());
        // The last argument, 0, is the strip's starting index, which matches the pager's default
        // first page.
        sceneTitle.bindViewPager(titles, viewPager, 0);
        // A limit of 2 covers both pages, so neither LabelFragment is torn down while swiping.
        viewPager.setOffscreenPageLimit(2);
        pagerAdapter.setFragments(fragmentList);
        viewPager.setAdapter(pagerAdapter);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_label;
    }
}
