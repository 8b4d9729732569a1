/*
 * Shows page dots for a pager. onDraw paints itemCount circles in backColor directly on the
 * layout, and onLayout places a single DotView child in foreColor over the current page's circle.
 * Scroll callbacks store the page and its fractional offset and request a layout, so the highlight
 * slides between circles as the pager scrolls. Every position uses dotStep, one diameter plus one
 * spacing, which the radius and spacing setters recompute.
 */
package com.selsavia.android.yaya.ui.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;

import com.selsavia.android.yaya.R2;
import com.zhouwei.mzbanner.MZBannerView;

public class ViewPagerIndicator extends LinearLayout {

    private View dotView;
    private Paint paint;
    private int currentPosition = 0;
    private float positionOffset;
    private int itemCount = 0;

    private int spacing = 10;
    private int radius = 7;
    /**
     * 7 * 2 + 10 = 24 px with the defaults.
     */
    private int dotStep = radius * 2 + spacing;

    int foreColor = Color.WHITE;
    int backColor = 0xFFA9AAA9;

    private Context context;

    public ViewPagerIndicator(Context context) {
        this(context, null);
    }

    public ViewPagerIndicator(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public ViewPagerIndicator(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.context = context;
        init(attrs);
    }

    private void init(AttributeSet attrs) {
        // Index 0 is the back colour and 1 the fore colour in styleable order; the defaults remain
        // when attrs is null.
        if (attrs != null) {
            TypedArray array = context.obtainStyledAttributes(attrs, R2.styleable.ViewPagerIndicator);
            foreColor = array.getColor(1, foreColor);
            backColor = array.getColor(0, backColor);
            array.recycle();
        }
        setOrientation(HORIZONTAL);
        // LinearLayout skips onDraw by default, so this is needed for the background circles to
        // appear.
        setWillNotDraw(false);
        paint = new Paint();
        paint.setAntiAlias(true);
        paint.setColor(backColor);
        // DotView copies foreColor when constructed, so the attribute must be read before this.
        dotView = new DotView(context);
        addView(dotView);
    }

    public void scroll(int position, float positionOffset) {
        updatePosition(position, positionOffset);
    }

    /**
     * Only a layout is requested because the highlight moves by relaying out the child.
     */
    public void updatePosition(int position, float positionOffset) {
        currentPosition = position;
        this.positionOffset = positionOffset;
        requestLayout();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // Circle i is centred at spacing + radius + i * dotStep; i = 2 with the defaults gives 10
        // + 7 + 48 = 65, and y = 17.
        for (int i = 0; i < itemCount; i++) {
            int cx = spacing + radius + radius * 2 * i + spacing * i;
            int cy = spacing + radius;
            canvas.drawCircle(cx, cy, radius, paint);
        }
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        super.onLayout(changed, l, t, r, b);
        // With the defaults, page 1 at offset 0 gives left 34 and right 48, a 14 px box over
        // circle 1 (centre 41), and offset 0.5 shifts both by 12 px. The width is always dotStep
        // minus spacing, one diameter.
        int left = (int) (spacing + dotStep * (currentPosition + positionOffset));
        int top = spacing;
        int right = (int) (dotStep * (currentPosition + 1 + positionOffset));
        int bottom = spacing + radius * 2;
        dotView.layout(left, top, right, bottom);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Replaces the parent's size with room for itemCount circles and the spacing around them,
        // e.g. 3 items give 10 + 24 * 3 = 82 by 34, whatever the measure spec.
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        setMeasuredDimension(spacing + (spacing + radius * 2) * itemCount, spacing * 2 + radius * 2);
    }

    /**
     * Color.parseColor throws IllegalArgumentException for an unrecognised string.
     */
    public void setBackColor(String backColor) {
        this.backColor = Color.parseColor(backColor);
        paint.setColor(this.backColor);
    }

    /**
     * The dot is rebuilt because DotView reads foreColor only in its constructor.
     */
    public void setForeColor(String foreColor) {
        removeAllViews();
        this.foreColor = Color.parseColor(foreColor);
        dotView = new DotView(context);
        addView(dotView);
    }

    public void setItemCount(int itemCount) {
        this.itemCount = itemCount;
        requestLayout();
    }

    public void setSpacing(int spacing) {
        this.spacing = spacing;
        dotStep = radius * 2 + spacing;
        requestLayout();
    }

    public void setRadius(int radius) {
        this.radius = radius;
        dotStep = this.radius * 2 + spacing;
        requestLayout();
    }

    /**
     * Only scroll updates are forwarded; selection and state changes are ignored, and each call
     * adds another listener.
     */
    public void setViewPager(ViewPager viewPager) {
        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
                updatePosition(position, positionOffset);
            }
            @Override
            public void onPageSelected(int position) { }
            @Override
            public void onPageScrollStateChanged(int state) { }
        });
    }

    /**
     * Same wiring for the banner view, which accepts a standard ViewPager listener.
     */
    public void setViewPager(MZBannerView viewPager) {
        viewPager.addPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
                updatePosition(position, positionOffset);
            }
            @Override
            public void onPageSelected(int position) { }
            @Override
            public void onPageScrollStateChanged(int state) { }
        });
    }

    /**
     * Measures itself as one diameter square and draws a full circle in that box; the parent sets
     * its position in onLayout.
     */
    private class DotView extends View {
        private Paint paint = new Paint();

        public DotView(Context context) {
            super(context);
            paint.setAntiAlias(true);
            paint.setColor(foreColor);
        }

        @Override
        protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
            super.onMeasure(widthMeasureSpec, heightMeasureSpec);
            setMeasuredDimension(radius * 2, radius * 2);
        }

        @Override
        protected void onDraw(Canvas canvas) {
            super.onDraw(canvas);
            canvas.drawCircle(radius, radius, radius, paint);
        }
    }

}
