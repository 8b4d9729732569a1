package com.selsavia.android.yaya.ui.group;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.selsavia.android.yaya.R;
import com.selsavia.android.yaya.domain.event.CountFlag;
import com.selsavia.android.yaya.ui.adapter.item.FragmentAdapter;
import com.selsavia.android.yaya.ui.base.BaseFragment;
import com.selsavia.android.yaya.ui.fragment.ArticleFragment;
import com.selsavia.android.yaya.ui.fragment.AtMeFragment;
import com.selsavia.android.yaya.ui.fragment.PlazaFragment;
import com.selsavia.android.yaya.ui.view.viewPagerTitle.ViewPagerTitle;
import com.selsavia.android.yaya.utils.SystemUtils;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class GroupFragment extends BaseFragment {

	ViewPagerTitle tabTitle;
	ViewPager viewPager;
	ImageView redDot;
	private FragmentAdapter pagerAdapter;
	/**
	 * This order must match the order of fragmentList. Index 2 is the tab that gets the red dot.
	 */
	private String[] titles = { "广场", "文章", "@我"};

	@Override
	protected int getLayoutId() {
		return R.layout.fragment_group;
	}

	@Override
	public void initViews(Bundle savedInstanceState, View rootView) {
		tabTitle = findView(tabTitle, rootView, R.id.id_group_fragment_title);
		viewPager = findView(viewPager, rootView, R.id.id_group_fragment_vp);
		redDot = findView(redDot, rootView, R.id.id_group_fragment_red_dot);
		pagerAdapter = new FragmentAdapter(getChildFragmentManager());
		List<Fragment> fragmentList = new ArrayList<>();
		fragmentList.add(new PlazaFragment());
		fragmentList.add(new ArticleFragment());
		fragmentList.add(new AtMeFragment());
		pagerAdapter.setFragments(fragmentList);
		viewPager.setAdapter(pagerAdapter);
		tabTitle.setup(titles, viewPager, 1);
		// With three pages, a limit of 2 or more keeps every page alive while switching tabs.
		viewPager.setOffscreenPageLimit(3);
		// The pager opens on the middle page, the articles tab.
		viewPager.setCurrentItem(1);
	}

	@Override
	protected void initData() {
		EventBus.getDefault().register(this);
	}

	@Override
	public void onDestroy() {
		EventBus.getDefault().unregister(this);
		super.onDestroy();
	}

	// Shows the red dot next to the third tab title while the count is positive
	@Subscribe(threadMode = ThreadMode.MAIN)
	public void onMessageEvent(CountFlag countFlag) {
		if (countFlag == null)
			return;
		// Index 2 is the third title, the same one as titles[2].
		TextView tempView = tabTitle.getTextView().get(2);
		int[] tempLocation = new int[2];
		tempView.getLocationOnScreen(tempLocation);
		if (countFlag.getCount() > 0) {
			RelativeLayout.LayoutParams layoutParams =
                (RelativeLayout.LayoutParams) this.redDot.getLayoutParams();
			LinearLayout parent = (LinearLayout) tempView.getParent();
			// This puts the dot's left edge on the title's right edge, just after its text.
			// For example, 1080 - 900 - 20 gives 160.
			layoutParams.rightMargin = (SystemUtils.getScreenWidth(
                this.getBaseActivity()) - tempView.getRight() - redDot.getWidth());
			int offsetTop = parent.getTop();
			// The title's top is relative to its LinearLayout, so the parent's top is added. For
			// example, 10 + 40 gives 50.
			layoutParams.topMargin = tempView.getTop() + offsetTop;
			redDot.setVisibility(View.VISIBLE);
		} else {
			// INVISIBLE keeps the dot's space in the layout.
			redDot.setVisibility(View.INVISIBLE);
		}
	}
}
