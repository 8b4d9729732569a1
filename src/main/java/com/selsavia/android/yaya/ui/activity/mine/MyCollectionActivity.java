/*
 * Shows the user's collected items as two swipeable pages, a course-collection fragment and an
 * article-collection fragment, under a tab title strip. initViews creates both fragments, binds
 * the title strip to the pager and then attaches a FragmentAdapter holding the fragments. The
 * titles array and the fragment list are matched by index: position 0 is the first title with the
 * course fragment, and position 1 is the second title with the article fragment.
 */
package com.selsavia.android.yaya.ui.activity.mine;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.View;

import com.appframe.android.core.app.ActivityLauncher;
import com.selsavia.android.yaya.R;
import com.selsavia.android.yaya.ui.activity.common.TitleBarActivity;
import com.selsavia.android.yaya.ui.adapter.item.FragmentAdapter;
import com.selsavia.android.yaya.ui.collect.ArticleCollectFragment;
import com.selsavia.android.yaya.ui.collect.CourseCollectFragment;
import com.selsavia.android.yaya.ui.view.viewPagerTitle.ViewPagerTitle;

import java.util.ArrayList;
import java.util.List;

public class MyCollectionActivity extends TitleBarActivity {

    private ViewPagerTitle viewPagerTitle;
    private ViewPager viewPager;
    private FragmentAdapter adapter;
    /**
     * Tab labels in page order; they must stay in the same order as the fragments added in
     * initViews.
     */
    String[] titles = {"音频", "文章"};

    /**
     * Static entry point; removePrevActivities is passed unchanged to ActivityLauncher.
     */
    public static void start(boolean removePrevActivities) {
        ActivityLauncher.getInstance().startActivity(MyCollectionActivity.class, removePrevActivities);
    }

    @Override
    protected int getContentLayoutId() {
        return R.layout.activity_my_collection;
    }

    @Override
    protected void initViews(Bundle savedInstanceState) {
        super.initViews(savedInstanceState);
        setTitle(getResources().getString(R.string.label_mine_fragment_my_collection));
        viewPagerTitle = findView(viewPagerTitle, R.id.id_activity_collect_title);
        viewPager = findView(viewPager, R.id.id_activity_collect_vp);
        adapter = new FragmentAdapter(getSupportFragmentManager());
        List<Fragment> fragments = new ArrayList<>();
        CourseCollectFragment courseCollectFragment = new CourseCollectFragment();
        ArticleCollectFragment articleCollectFragment = new ArticleCollectFragment();
        // Insertion order sets the page index, so the course fragment is page 0 and the article
        // fragment is page 1.
        fragments.add(courseCollectFragment);
        fragments.add(articleCollectFragment);
        // The last argument selects tab 0 as the initial tab, matching the course page.
        viewPagerTitle.bindViewPager(titles, viewPager, 0);
        // With only two pages, a limit of 2 keeps both fragments attached while the user swipes
        // between them.
        viewPager.setOffscreenPageLimit(2);
        adapter.setFragments(fragments);
        viewPager.setAdapter(adapter);
        setDividerVisibility(View.GONE);
    }

    @Override
    protected void initAfterCreate(Bundle savedInstanceState) {
        super.initAfterCreate(savedInstanceState);
    }


    @Override
    protected void onDestroy() {
        super.onDestroy();
    }
}
