/*
 * setup rebuilds the row from the titles array, puts the titles between weighted spacers and
 * listens to the given pager so the highlight follows the page. It first detaches its listener
 * from any earlier pager, so calling setup again, directly or through one of its three
 * same-signature aliases, leaves no stale listener. Colours are set in select, on each page
 * selection and once for the default index.
 */
package com.selsavia.android.yaya.ui.view.viewPagerTitle;

import android.content.Context;
import android.graphics.Color;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

/**
 * Tab titles over a ViewPager: one TextView per title, as wide as its text, with equal gaps before,
 * between and after them (a dot can sit just right of a title's text); tapping a title shows its
 * page and the title of the current page is highlighted. bindViewPager, setTitles and initData are
 * the names other screens use for setup.
 */
public class ViewPagerTitle extends LinearLayout {

    /**
     * One entry per title in index order; getTextView returns this live list, so callers can style
     * the views.
     */
    private final List<TextView> textViews = new ArrayList<>();
    private ViewPager viewPager;
    private ViewPager.OnPageChangeListener pageChangeListener;

    public ViewPagerTitle(Context context) {
        this(context, null);
    }

    public ViewPagerTitle(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
    }

    public void setup(String[] titles, ViewPager pager, int defaultIndex) {
        removeAllViews();
        textViews.clear();
        // Matters only from the second setup on; the first time both fields are null.
        if (viewPager != null && pageChangeListener != null) {
            viewPager.removeOnPageChangeListener(pageChangeListener);
        }
        viewPager = pager;
        for (int i = 0; i < titles.length; i++) {
            // Copied into a final local so each click listener keeps its own index.
            final int index = i;
            TextView textView = new TextView(getContext());
            textView.setText(titles[i]);
            textView.setGravity(Gravity.CENTER);
            textView.setTextSize(16);
            textView.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Reads the field at click time, so a click goes to the pager of the latest
                    // setup.
                    viewPager.setCurrentItem(index);
                }
            });
            // A zero-width spacer with weight 1 comes before each title; with the trailing one
            // below there are n + 1 equal gaps, e.g. three titles get four gaps sharing the
            // leftover width.
            addView(new View(getContext()), new LayoutParams(0, 0, 1));
            // WRAP_CONTENT keeps each title as wide as its text; only the spacers stretch.
            addView(textView, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT));
            textViews.add(textView);
        }
        addView(new View(getContext()), new LayoutParams(0, 0, 1));
        pageChangeListener = new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                select(position);
            }
        };
        // The listener reference is kept so the next setup can remove it from this pager.
        pager.addOnPageChangeListener(pageChangeListener);
        // ViewPager does not call onPageSelected when it is already on that item, so select is
        // also called directly.
        pager.setCurrentItem(defaultIndex);
        select(defaultIndex);
    }

    public void bindViewPager(String[] titles, ViewPager pager, int defaultIndex) {
        setup(titles, pager, defaultIndex);
    }

    public void setTitles(String[] titles, ViewPager pager, int defaultIndex) {
        setup(titles, pager, defaultIndex);
    }

    public void initData(String[] titles, ViewPager pager, int defaultIndex) {
        setup(titles, pager, defaultIndex);
    }

    public List<TextView> getTextView() {
        return textViews;
    }

    private void select(int position) {
        for (int i = 0; i < textViews.size(); i++) {
            // The current title is green and every other grey; a position outside the list
            // highlights none.
            textViews.get(i).setTextColor(i == position ? Color.parseColor("#43D291") : Color.parseColor("#666666"));
        }
    }
}
