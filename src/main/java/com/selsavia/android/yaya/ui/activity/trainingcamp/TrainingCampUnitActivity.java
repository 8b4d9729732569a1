/*
 * Shows a training's units as swipeable pages with a matching indicator. initData reads the
 * training id and title, and initView finds the views and sends a request with code 49 for that
 * id. A successful code-49 response builds one TrainingUnitFragment per unit and installs them in
 * a narrowed pager. Touches anywhere on the root are forwarded to the pager, and the pager's
 * scroll progress drives the indicator.
 */
package com.selsavia.android.yaya.ui.activity.trainingcamp;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import com.appframe.android.core.app.ApiResponse;
import com.appframe.android.core.app.ActivityLauncher;
import com.selsavia.android.yaya.R;
import com.selsavia.android.yaya.domain.bean.trainingcamp.TrainingUnit;
import com.selsavia.android.yaya.ui.adapter.item.FragmentAdapter;
import com.selsavia.android.yaya.ui.activity.common.TitleBarActivity;
import com.selsavia.android.yaya.ui.fragment.trainingcamp.TrainingUnitFragment;
import com.selsavia.android.yaya.ui.view.CommonViewPager;
import com.selsavia.android.yaya.ui.view.ViewPagerIndicator;

import java.util.ArrayList;
import java.util.List;

public class TrainingCampUnitActivity extends TitleBarActivity {
    private CommonViewPager viewPager;
    ViewPagerIndicator indicator;

    String trainingId, title;

    private FragmentAdapter pagerAdapter;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_trainingcamp;
    }

    public static void start(boolean isFinishPre, String id, String title) {
        Bundle bundle = new Bundle();
        bundle.putString("tid", id);
        bundle.putString("title", title);
        ActivityLauncher.getInstance().startActivity(TrainingCampUnitActivity.class, isFinishPre, bundle, new int[0]);
    }

    @Override
    protected void initListener() {
        super.initListener();
        // The pager covers only 17/20 of the screen width, so forwarding root touches lets swipes
        // in the side margins still turn pages. This listener needs viewPager already set by
        // initView.
        findViewById(R.id.id_traniningCamp_activity_root).setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                return viewPager.dispatchTouchEvent(event);
            }
        });
        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
                // Passes the fractional offset so the indicator follows the drag continuously
                // instead of moving only when a page is selected.
                indicator.scroll(position, positionOffset);
            }

            @Override
            public void onPageSelected(int position) {

            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
    }

    @Override
    protected void initView(Bundle savedInstanceState) {
        super.initView(savedInstanceState);
        setTitleText(title);
        showBackButton();
        setStatusBarColor(R.color.gc_green_dark);
        viewPager = findView(viewPager, R.id.id_traniningCamp_activity_vp);
        indicator = findView(indicator, R.id.id_traniningCamp_activity_indicator);
        // Uses the trainingId that initData read from the extras, so initData's values must be in
        // place when this runs.
        sendAction("training_camp_action", 49, 0, trainingId);
    }

    private void showUnits(List<TrainingUnit> unit) {
        List<Fragment> chapters = new ArrayList<Fragment>();
        Fragment fragment;
        // Example with three units: the pages receive previous-completed flags of false, unit 0's
        // isCompleted and unit 1's isCompleted, with positions 1, 2 and 3 of a total of 3.
        for (int i = 0; i < unit.size(); i++){
            unit.get(i).getTitle();
            // a unit's page receives the completion state of the previous unit
            fragment = TrainingUnitFragment.newInstance(unit.get(i), trainingId, i > 0 ? unit.get(i - 1)
                    .isCompleted() : false, i + 1, unit.size());
            chapters.add(fragment);
        }
        int screenWidth = getResources().getDisplayMetrics().widthPixels;
        // Pager width is 17/20 of the screen width; for example, a 1080 px screen gives 918 px.
        // When the pager has no layout params, new ones are made at that width with full height.
        int viewPagerWidth = (int) (screenWidth * 17f / 20);
        ViewGroup.LayoutParams lp = viewPager.getLayoutParams();
        if (lp == null) {
            lp = new ViewGroup.LayoutParams(viewPagerWidth, ViewGroup.LayoutParams.MATCH_PARENT);
        } else {
            lp.width = viewPagerWidth;
        }
        viewPager.setLayoutParams(lp);
        // Keeps up to three pages on each side of the current one alive, so neighbouring unit
        // fragments are not torn down while swiping.
        viewPager.setOffscreenPageLimit(3);
        // The indicator gets the same count as the fragment list, so each indicator item lines up
        // with one page.
        indicator.setItemCount(unit.size());
        pagerAdapter = new FragmentAdapter(getSupportFragmentManager());
        viewPager.setAdapter(pagerAdapter);
        pagerAdapter.setFragments(chapters);
    }

    @Override
    protected void initData(Bundle savedInstanceState) {
        super.initData(savedInstanceState);
        Bundle bundle = getIntent().getExtras();
        trainingId = bundle.getString("tid");
        title = bundle.getString("title");
    }

    @SuppressWarnings("unchecked")
    @Override
    public void onEventMainThread(ApiResponse event) {
        if ("training_camp_action".equals(event.getAction())) {
            switch (event.getCode()) {
                case 49: {
                    // Only status 1 builds the pages; any other status leaves the pager without an
                    // adapter, and super still receives every event.
                    if (1 == event.getStatus()) {
                        showUnits((List<TrainingUnit>) event.data);
                    }
                    break;
                }
            }
        }
        super.onEventMainThread(event);
    }
}
