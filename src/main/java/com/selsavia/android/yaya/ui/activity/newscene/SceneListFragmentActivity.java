/*
 * Shows scene categories as swipeable tabs. loadScenes sends a request, and onResponse matches its
 * action and protocol: on status 1 it builds one SceneListFragment per category behind a leading
 * recommended tab with an empty id, on status 2 it shows the failed state. Tapping the empty view
 * retries the request.
 */
package com.selsavia.android.yaya.ui.activity.newscene;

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
import com.selsavia.android.yaya.ui.scene2.SceneListFragment;
import com.selsavia.android.yaya.ui.view.EmptyTextView;
import com.selsavia.android.yaya.ui.view.viewPagerTitle.ViewPagerTitle;

import java.util.ArrayList;
import java.util.List;

public class SceneListFragmentActivity extends BaseActivity {
    private ViewPager viewPager;
    private ViewPagerTitle pagerTitle;
    private EmptyTextView emptyView;
    private FragmentAdapter adapter;

    /**
     * Mutates the given list by inserting the recommended category first: 3 categories from the
     * server give 4 tabs, with index 0 being the recommended one.
     */
    private void showScenes(List<Category> list){
        Category recommend=new Category();
        recommend.setName("推荐");
        recommend.setId("");
        list.add(0,recommend);
        emptyView.setVisibility(View.GONE);
        String[] category = new String[list.size()];
        List<Fragment> fragments = new ArrayList<>();
        for (int i = 0; i < list.size(); i++) {
            category[i] = list.get(i).getName();
            fragments.add(SceneListFragment.newInstance(list.get(i).getId(),category[i],i));
        }
        pagerTitle.setTitles(category, viewPager, 0);
        // A limit equal to the tab count keeps every fragment alive while swiping.
        viewPager.setOffscreenPageLimit(list.size());
        adapter.setFragments(fragments);
    }

    private void loadScenes(){
        // The action and protocol here must match the check in onResponse.
        request("parent_child_action", 17, 0L);
    }

    public static void start(boolean animation) {
        ActivityLauncher.getInstance().start(SceneListFragmentActivity.class, animation);
    }


    @Override
    protected int getLayoutId() {
        return R.layout.activity_scene_list;
    }

    @Override
    protected void initViews(Bundle savedInstanceState) {
        super.initViews(savedInstanceState);
        viewPager = findView(viewPager, R.id.id_activity_scene_list_vp);
        pagerTitle = findView(pagerTitle, R.id.id_activity_scene_list_title);
        emptyView = findView(emptyView, R.id.id_activity_scene_list_empty);
        adapter = new FragmentAdapter(getSupportFragmentManager());
        viewPager.setAdapter(adapter);

        emptyView.setText("正在加载...");
        loadScenes();
    }

    @Override
    public void onResponse(ApiResponse response) {
        super.onResponse(response);
        // Responses to other requests pass through untouched.
        if ("parent_child_action".equals(response.getAction()) && 17 == response.getProtocol()) {
            if (1 == response.getStatus()) {
                // The cast assumes the data of a status 1 response is a List of Category.
                List<Category> list = (List<Category>) response.data;
                showScenes(list);
            } else if (2 == response.getStatus()) {
                emptyView.showFailed();
                emptyView.setVisibility(View.VISIBLE);
            }
        }
    }

    @Override
    protected void initListeners() {
        super.initListeners();
        findViewById(R.id.id_activity_scene_list_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
        emptyView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Shows loading again and repeats the same request.
                emptyView.showLoading();
                loadScenes();
            }
        });
    }
}
