// Stand-in for MZBannerView (com.github.pinguo-zhouwei:MZBannerView): a ViewPager banner with page holders, page clicks, dot indicator and timed auto-play.
package com.zhouwei.mzbanner;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.os.Handler;
import android.os.Looper;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.zhouwei.mzbanner.holder.MZHolderCreator;
import com.zhouwei.mzbanner.holder.MZViewHolder;

import java.util.ArrayList;
import java.util.List;

public class MZBannerView<T> extends RelativeLayout {

    private static final int DELAY = 3000;
    /** With more than one page the pager loops: it holds the pages this many times over. */
    private static final int LOOPS = 500;

    private final ViewPager viewPager;
    private final LinearLayout indicator;
    private final Handler handler = new Handler(Looper.getMainLooper());
    private final List<T> pages = new ArrayList<>();
    private MZHolderCreator creator;
    private BannerPageClickListener clickListener;
    private boolean playing;
    /** The unselected and selected dot drawables, or null for plain white dots. */
    private int[] indicatorRes;

    private final Runnable advance = new Runnable() {
        @Override
        public void run() {
            if (playing && pages.size() > 1) {
                viewPager.setCurrentItem(viewPager.getCurrentItem() + 1);
                handler.postDelayed(this, DELAY);
            }
        }
    };

    public MZBannerView(Context context) {
        this(context, null);
    }

    public MZBannerView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public MZBannerView(Context context, AttributeSet attrs, int defStyleAttr) {
        this(context, attrs, defStyleAttr, 0);
    }

    public MZBannerView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        // The pager is a plain full-size ViewPager, so pages never show the library's mz mode,
        // where neighbouring pages peek in, shrunk, at the sides.
        viewPager = new ViewPager(context);
        viewPager.setId(View.generateViewId());
        addView(viewPager, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        indicator = new LinearLayout(context);
        indicator.setGravity(Gravity.CENTER);
        LayoutParams params = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
        params.addRule(ALIGN_PARENT_BOTTOM);
        addView(indicator, params);
        viewPager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                showIndicator(position % Math.max(1, pages.size()));
            }
        });
    }

    /**
     * Shows these pages, each made by a new holder from the creator. With more than one page the
     * pager starts in the middle of its loop (item pages * LOOPS / 2 shows the first page).
     */
    public void setPages(List<T> datas, MZHolderCreator creator) {
        this.creator = creator;
        pages.clear();
        if (datas != null) {
            pages.addAll(datas);
        }
        viewPager.setAdapter(new BannerAdapter());
        if (pages.size() > 1) {
            viewPager.setCurrentItem(pages.size() * LOOPS / 2, false);
        }
        buildIndicator();
    }

    public void start() {
        pause();
        playing = true;
        handler.postDelayed(advance, DELAY);
    }

    public void pause() {
        playing = false;
        handler.removeCallbacks(advance);
    }

    public void setIndicatorVisible(boolean visible) {
        indicator.setVisibility(visible ? VISIBLE : GONE);
    }

    public void setBannerPageClickListener(BannerPageClickListener listener) {
        clickListener = listener;
    }

    public void addPageChangeListener(ViewPager.OnPageChangeListener listener) {
        viewPager.addOnPageChangeListener(listener);
    }

    public ViewPager getViewPager() {
        return viewPager;
    }

    private void buildIndicator() {
        indicator.removeAllViews();
        int size = (int) (6 * getResources().getDisplayMetrics().density);
        for (int i = 0; pages.size() > 1 && i < pages.size(); i++) {
            View dot = new View(getContext());
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(size, size);
            params.setMargins(size / 2, size, size / 2, size);
            indicator.addView(dot, params);
        }
        showIndicator(0);
    }

    public void setIndicatorRes(int unSelectRes, int selectRes) {
        indicatorRes = new int[]{unSelectRes, selectRes};
        showIndicator(viewPager.getCurrentItem() % Math.max(1, pages.size()));
    }

    private void showIndicator(int selected) {
        for (int i = 0; i < indicator.getChildCount(); i++) {
            if (indicatorRes != null) {
                indicator.getChildAt(i).setBackgroundResource(indicatorRes[i == selected ? 1 : 0]);
                continue;
            }
            // With no setIndicatorRes call this stub draws white and half-white ovals, while the
            // library falls back on its own bundled dot drawables.
            GradientDrawable dot = new GradientDrawable();
            dot.setShape(GradientDrawable.OVAL);
            dot.setColor(i == selected ? Color.WHITE : 0x80FFFFFF);
            indicator.getChildAt(i).setBackground(dot);
        }
    }

    public interface BannerPageClickListener {
        void onPageClick(View view, int position);
    }

    private class BannerAdapter extends PagerAdapter {

        @Override
        public int getCount() {
            return pages.size() > 1 ? pages.size() * LOOPS : pages.size();
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            return view == object;
        }

        @Override
        @SuppressWarnings("unchecked")
        public Object instantiateItem(ViewGroup container, int item) {
            final int position = item % pages.size();
            MZViewHolder<T> holder = creator.createViewHolder();
            final View view = holder.createView(container.getContext());
            holder.onBind(container.getContext(), position, pages.get(position));
            if (clickListener != null) {
                view.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        clickListener.onPageClick(v, position);
                    }
                });
            }
            container.addView(view);
            return view;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            container.removeView((View) object);
        }
    }
}
