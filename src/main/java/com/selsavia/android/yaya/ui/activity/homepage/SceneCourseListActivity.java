/*
 * Shows course categories as swipeable tabs, one SceneCourseFragment per category. initView wires
 * an empty pager and requests the categories with code 4209, and onEventMessage either builds
 * titles and fragments from the reply or switches the empty view to its failed state. Tapping the
 * empty view sends the request again, and the back view closes the screen.
 */
package com.selsavia.android.yaya.ui.activity.homepage;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.View;

import com.appframe.android.core.app.ApiResponse;
import com.appframe.android.core.app.ActivityLauncher;
import com.selsavia.android.yaya.R;
import com.selsavia.android.yaya.domain.detail.Category;
import com.selsavia.android.yaya.ui.activity.common.BaseActivity;
import com.selsavia.android.yaya.ui.adapter.item.FragmentAdapter;
import com.selsavia.android.yaya.ui.fragment.scene.SceneCourseFragment;
import com.selsavia.android.yaya.ui.view.EmptyTextView;
import com.selsavia.android.yaya.ui.view.viewPagerTitle.ViewPagerTitle;

import java.util.ArrayList;
import java.util.List;

/**
 * 分类课程界面
 */

public class SceneCourseListActivity extends BaseActivity {
    private EmptyTextView emptyView;
    private ViewPagerTitle viewPagerTitle;
    private ViewPager viewPager;
    private FragmentAdapter pagerAdapter;

    public static void start(boolean isFinish) {
        ActivityLauncher.getInstance().startActivity(SceneCourseListActivity.class, isFinish);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_scene_course_list;
    }

    @Override
    protected void initView(Bundle savedInstanceState) {
        super.initView(savedInstanceState);
        viewPager = findView(viewPager, R.id.id_activity_scene_vp);
        viewPagerTitle = findView(viewPagerTitle, R.id.id_activity_scene_title);
        emptyView = findView(emptyView, R.id.id_activity_scene_empty);
        pagerAdapter = new FragmentAdapter(getSupportFragmentManager());
        viewPager.setAdapter(pagerAdapter);
        // The empty view covers the pager with a loading text until categories arrive; it stays
        // that way if the reply holds no categories.
        emptyView.setText("正在加载...");
        requestCourses();
    }

    /**
     * Builds parallel arrays: titles[i] and fragment i both come from category i. For example,
     * three categories give three titles, three fragments and an off-screen limit of 3. A null or
     * empty list changes nothing.
     */
    private void showSceneCourses(List<Category> tabs) {
        if (tabs != null && tabs.size() > 0) {
            emptyView.setVisibility(View.GONE);
            String[] titles = new String[tabs.size()];
            List<Fragment> fragments = new ArrayList<>();
            for (int i = 0; i < tabs.size(); i++) {
                titles[i] = tabs.get(i).getName();
                fragments.add(SceneCourseFragment.newInstance(tabs.get(i).getId()));
            }
            viewPagerTitle.setTitles(titles, viewPager, 0);
            // The limit equals the tab count, so the pager keeps every category page alive instead
            // of recreating them while swiping.
            viewPager.setOffscreenPageLimit(tabs.size());
            pagerAdapter.setFragments(fragments);
        }

    }

    private void requestCourses() {
        sendRequest("home_action", 4209, 0L);
    }

    @Override
    public void onEventMessage(ApiResponse event) {
        super.onEventMessage(event);
        if ("home_action".equals(event.getFunction())) {
            if (4209 == event.getCode()) {
                if (1 == event.getStatus()) {
                    // On status 1 the reply data is cast straight to a list of Category; on status
                    // 2 the empty view shows its failed state.
                    List<Category> tabs = (List<Category>) event.data;
                    showSceneCourses(tabs);
                } else if (2 == event.getStatus()) {
                    emptyView.showFailed();
                    emptyView.setVisibility(View.VISIBLE);

                }
            }
        }
    }

    @Override
    protected void initListener() {
        super.initListener();
        findViewById(R.id.id_activity_scene_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                SceneCourseListActivity.this.finish();
            }
        });
        // Retry path: tapping the empty view shows its loading state and repeats the 4209 request.
        emptyView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                emptyView.showLoading();
                requestCourses();
            }
        });
    }
}
