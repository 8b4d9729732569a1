/*
 * Builds, in code, a banner of a ViewPager filling the view and a row of dot indicators along the
 * bottom. setPages copies the data, attaches the private adapter to the pager and makes one dot
 * per page, and a page change listener repaints the dots. Pages come from the holder creator given
 * with the data, and each page view gets a click listener that reports its position to the
 * optional BannerPageClickListener.
 */
package com.selsavia.android.yaya.ui.view;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.zhouwei.mzbanner.holder.MZHolderCreator;
import com.zhouwei.mzbanner.holder.MZViewHolder;

import java.util.ArrayList;
import java.util.List;

/**
 * Banner of pages made by a holder creator, like MZBannerView, whose pager can stop swiping
 * (setScanScroll) and whose adapter binds every page again on notifyDataSetChanged, so a
 * holder's new state shows at once.
 */
public class FreshMZBannerView<T> extends RelativeLayout {
    /**
     * Created here rather than inflated, so callers reach it through getViewPager.
     */
    private final ScrollViewPager viewPager;
    private final LinearLayout indicator;
    /**
     * Copied from the caller's list, so later changes to that list are not seen until setPages
     * runs again.
     */
    private final List<T> pages = new ArrayList<>();
    private final PagerAdapter adapter = new BannerAdapter();
    /**
     * instantiateItem calls it, so it must be set before the adapter is attached; setPages assigns
     * it first for that reason.
     */
    private MZHolderCreator creator;
    private BannerPageClickListener clickListener;
    /**
     * The dots use these platform radio button drawables until setIndicatorRes replaces them.
     */
    private int normalDot = android.R.drawable.radiobutton_off_background;
    private int selectedDot = android.R.drawable.radiobutton_on_background;

    public FreshMZBannerView(Context context) {
        this(context, null);
    }

    public FreshMZBannerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        viewPager = new ScrollViewPager(context);
        // Gives the pager an id, so Android's view state saving covers it.
        viewPager.setId(View.generateViewId());
        addView(viewPager, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        indicator = new LinearLayout(context);
        indicator.setGravity(Gravity.CENTER);
        LayoutParams params = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
        params.addRule(ALIGN_PARENT_BOTTOM);
        addView(indicator, params);
        // Dots are refreshed on each page selection; listeners from addPageChangeListener join
        // this same pager's list.
        viewPager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                showIndicator();
            }
        });
    }

    /** Shows these pages from the first one. */
    public void setPages(List<T> datas, MZHolderCreator creator) {
        this.creator = creator;
        pages.clear();
        if (datas != null) {
            pages.addAll(datas);
        }
        // Setting the adapter again, even the same one, makes the pager drop its pages and start
        // again from page 0.
        viewPager.setAdapter(adapter);
        indicator.removeAllViews();
        // The size test sits in the loop condition, so a single page or an empty list gets no dots
        // at all, while three pages get three dots.
        for (int i = 0; pages.size() > 1 && i < pages.size(); i++) {
            indicator.addView(new ImageView(getContext()));
        }
        // Marks the dot of the current item, page 0 after the new adapter.
        showIndicator();
    }

    public void setData(List<T> datas, MZHolderCreator creator) {
        setPages(datas, creator);
    }

    public ScrollViewPager getViewPager() {
        return viewPager;
    }

    public PagerAdapter getAdapter() {
        return adapter;
    }

    public void addPageChangeListener(ViewPager.OnPageChangeListener listener) {
        viewPager.addOnPageChangeListener(listener);
    }

    public void setBannerPageClickListener(BannerPageClickListener listener) {
        clickListener = listener;
    }

    public void setIndicatorVisible(boolean visible) {
        indicator.setVisibility(visible ? VISIBLE : GONE);
    }

    public void setIndicatorRes(int normalRes, int selectedRes) {
        normalDot = normalRes;
        selectedDot = selectedRes;
        showIndicator();
    }

    /**
     * Child i stands for page i; the dot matching getCurrentItem gets the selected image and all
     * others the normal one.
     */
    private void showIndicator() {
        for (int i = 0; i < indicator.getChildCount(); i++) {
            ((ImageView) indicator.getChildAt(i)).setImageResource(i == viewPager.getCurrentItem() ? selectedDot : normalDot);
        }
    }

    public interface BannerPageClickListener {
        void onPageClick(View view, int position);
    }

    /** A ViewPager that ignores swipes while scanScroll is off; setCurrentItem still moves it. */
    public static class ScrollViewPager extends ViewPager {
        private boolean scanScroll = true;

        public ScrollViewPager(Context context) {
            super(context);
        }

        public void setScanScroll(boolean scanScroll) {
            this.scanScroll = scanScroll;
        }

        @Override
        public boolean onInterceptTouchEvent(MotionEvent ev) {
            // Both overrides return false while scanScroll is off, so the pager neither takes
            // touches from its children nor handles its own.
            return scanScroll && super.onInterceptTouchEvent(ev);
        }

        @Override
        public boolean onTouchEvent(MotionEvent ev) {
            return scanScroll && super.onTouchEvent(ev);
        }
    }

    private class BannerAdapter extends PagerAdapter {

        @Override
        public int getCount() {
            return pages.size();
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            return view == object;
        }

        @Override
        public int getItemPosition(Object object) {
            // POSITION_NONE marks every existing page as stale, so notifyDataSetChanged destroys
            // each one and rebuilds it through instantiateItem.
            return POSITION_NONE;
        }

        @Override
        @SuppressWarnings("unchecked")
        public Object instantiateItem(ViewGroup container, final int position) {
            // A fresh holder per page, so no view is reused between positions.
            MZViewHolder<T> holder = creator.createViewHolder();
            View view = holder.createView(container.getContext());
            // Bound right away with the page's item from the copied list.
            holder.onBind(container.getContext(), position, pages.get(position));
            view.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (clickListener != null) {
                        // position is the one captured when the page was built; since every data
                        // change rebuilds all pages, it stays current.
                        clickListener.onPageClick(v, position);
                    }
                }
            });
            container.addView(view);
            // The view itself is the key object, matching the identity test in isViewFromObject
            // and the cast in destroyItem.
            return view;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            container.removeView((View) object);
        }
    }
}
