/*
 * Shows a ViewPager with one SceneListFragment per category and a title strip above it. initViews
 * shows a loading text and posts "group_action" 17. A successful reply reaches bindGroups through
 * onBusEvent, which hides the empty view and builds the titles and fragments. The page opened
 * first comes from the "currentItems" extra, which initAfterCreate reads into currentItem. Tapping
 * the empty view retries the request.
 */
package com.selsavia.android.yaya.ui.activity.homepage;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.View;

import com.appframe.android.core.app.ApiResponse;
import com.selsavia.android.yaya.R;
import com.selsavia.android.yaya.domain.model.series.Category;
import com.selsavia.android.yaya.domain.topic.TopicData;
import com.selsavia.android.yaya.ui.adapter.item.FragmentAdapter;
import com.selsavia.android.yaya.ui.activity.common.BaseActivity;
import com.selsavia.android.yaya.ui.scene.SceneListFragment;
import com.selsavia.android.yaya.ui.view.EmptyTextView;
import com.selsavia.android.yaya.ui.view.viewPagerTitle.ViewPagerTitle;

import java.util.ArrayList;
import java.util.List;
import com.appframe.android.core.app.ActivityLauncher;

public class ReadVPActivity extends BaseActivity {

    private ViewPager viewPager;
    private ViewPagerTitle viewPagerTitle;
    private EmptyTextView emptyView;

    private FragmentAdapter pagerAdapter;
    /**
     * Index of the page to open once categories arrive; 0 when the extra is absent.
     */
    int currentItem;

    public static void start(boolean finish) {
        ActivityLauncher.getInstance().launch(ReadVPActivity.class, finish);
    }

    /**
     * @param currentItem 选中的第一个
     */
    public static void start(boolean finish, int currentItem) {
        Bundle b = new Bundle();
        // The key must match the one read in initAfterCreate.
        b.putInt("currentItems", currentItem);
        ActivityLauncher.getInstance().launch(ReadVPActivity.class, finish, b, new int[0]);
    }

    @Override
    protected void initViews(Bundle savedInstanceState) {
        super.initViews(savedInstanceState);

        viewPager = findView(viewPager, R.id.id_activity_read_vp);
        viewPagerTitle = findView(viewPagerTitle, R.id.id_activity_read_title);
        emptyView = findView(emptyView, R.id.id_activity_read_empty);

        pagerAdapter = new FragmentAdapter(getSupportFragmentManager());
        viewPager.setAdapter(pagerAdapter);
        emptyView.setText("正在加载...");
        requestGroups();
    }

    private void requestGroups() {
        post("group_action", 17, 0L);
    }

    @Override
    public void onBusEvent(ApiResponse response) {
        super.onBusEvent(response);
        if ("group_action".equals(response.getAction())) {
            if (17 == response.getCode()) {
                // A reply with any other status leaves the loading text visible, and tapping it
                // retries.
                if (1 == response.getStatus()) {
                    TopicData result = (TopicData) response.data;
                    bindGroups(result);
                }
            }
        }
    }

    private void bindGroups(TopicData topicData) {
        emptyView.setVisibility(View.GONE);
        List<Category> list = topicData.getTypes();
        // Titles and fragments are built in the same loop, so index i of each refers to the same
        // category.
        String[] strings = new String[list.size()];
        List<Fragment> fragments = new ArrayList<>();

        for (int i = 0; i < list.size(); i++) {
            strings[i] = list.get(i).getName();
            fragments.add(SceneListFragment.newInstance(list.get(i).getCategoryId()));
        }
        viewPagerTitle.setTitles(strings, viewPager, currentItem);
        // A limit equal to the category count keeps every fragment alive while swiping: with 4
        // categories, all 4 stay created.
        viewPager.setOffscreenPageLimit(list.size()); // 设置缓存的fragment的数量
        pagerAdapter.setFragments(fragments);
        // Selects the requested page after the fragments are set; the title strip was given the
        // same index above.
        viewPager.setCurrentItem(currentItem, true);
    }

    @Override
    protected void initAfterCreate(Bundle savedInstanceState) {
        super.initAfterCreate(savedInstanceState);
        Bundle bundle = getIntent().getExtras();
        if (bundle != null) {
            // Read here rather than in bindGroups so that the value is ready before any reply is
            // bound.
            currentItem = bundle.getInt("currentItems", 0);
        }
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_read_vp;
    }

    @Override
    protected void initListeners() {
        super.initListeners();
        findViewById(R.id.id_activity_read_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        emptyView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The empty view stays on screen until bindGroups hides it, so a failed retry can
                // be tapped again.
                emptyView.showRefreshing();
                requestGroups();
            }
        });
    }

}
