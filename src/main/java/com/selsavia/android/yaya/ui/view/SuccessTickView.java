/*
 * Draws a success tick as two rounded bars on a canvas rotated 45 degrees. A short horizontal bar
 * and a tall vertical bar form an L that, once rotated, reads as a check mark. Bar lengths live in
 * tickLength and tickHeight; they start full, and startTickAnim drives them up from zero so the
 * tick appears to be drawn.
 */
package com.selsavia.android.yaya.ui.view;

import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

import com.selsavia.android.yaya.R;

public class SuccessTickView extends View {

    private Paint paint;
    private float tickX;
    private float tickLength;
    private float tickHeight;
    /**
     * -1 marks density as not yet read. It must be declared above the dp fields, whose
     * initialisers call dpToPx in declaration order and would otherwise see the default 0.
     */
    private float density = -1;

    private final float cornerRadius = dpToPx(6);
    private final float strokeThickness = dpToPx(9);
    private final float leftOffset = dpToPx(45);
    private final float topOffset = dpToPx(75);
    private final float shortStrokeLength = dpToPx(3.3f);
    private final float longStrokeLength = topOffset + dpToPx(6.7f);

    private boolean flipped;

    public SuccessTickView(Context context) {
        super(context);
        initPaint();
    }

    public SuccessTickView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initPaint();
    }

    /**
     * Reads display density on the first call and caches it, then adds 0.5 as a rounding offset
     * while keeping a float, e.g. 6 dp at density 2 gives 12.5.
     */
    private float dpToPx(final float dp) {
        if (density == -1) {
            density = this.getResources().getDisplayMetrics().density;
        }

        return ((dp * density) + 0.5f);
    }

    /**
     * Both lengths start at their full values, so the tick shows complete until the animation's
     * first update sets them to 0.
     */
    private void initPaint() {
        paint = new Paint();
        paint.setColor(getResources().getColor(R.color.gc_white));
        tickLength = leftOffset;
        tickHeight = topOffset;
        flipped = false;
    }

    /** Draws the tick growing in 500 ms: the short bar first, then the long one. */
    public void startTickAnim() {
        ValueAnimator animator = ValueAnimator.ofFloat(0, 2);
        animator.setDuration(500);
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                // Value runs from 0 to 2; at 1.5 the short bar is full (leftOffset) and the long
                // bar is half of topOffset.
                float value = (float) animation.getAnimatedValue();
                tickLength = leftOffset * Math.min(value, 1);
                tickHeight = topOffset * Math.max(value - 1, 0);
                invalidate();
            }
        });
        animator.start();
    }

    /**
     * Draws after super.draw so the tick sits above the background, with the rotation taken around
     * the view centre.
     */
    public void draw(Canvas canvas) {
        super.draw(canvas);

        int width = getWidth();
        int height = getHeight();
        canvas.rotate(45, width / 2, height / 2);

        int leftPos = (int) (width/1.2);
        int rightPos = (int) (height/1.4);

        tickX = ((leftPos + leftOffset) / 2f) + strokeThickness - 1;

        // 短线
        RectF verticalTick = new RectF();
        if (flipped) {
            verticalTick.left = 0;
            verticalTick.right = verticalTick.left + tickLength;
            verticalTick.top = ((rightPos + topOffset) / 2f);
            verticalTick.bottom = verticalTick.top + strokeThickness;
        } else {
            // The short bar's right end is the long bar's left edge plus its thickness minus 1, so
            // the bar grows leftward from the corner as tickLength rises.
            verticalTick.right = ((leftPos + leftOffset) / 2f) + strokeThickness - 1;
            verticalTick.left = verticalTick.right - tickLength;
            verticalTick.top = ((rightPos + topOffset) / 2f);
            verticalTick.bottom = verticalTick.top + strokeThickness;
        }

        canvas.drawRoundRect(verticalTick, cornerRadius, cornerRadius, paint);

        // 长线
        RectF horizontalTick = new RectF();
        // The long bar shares that corner: its bottom is the short bar's bottom minus 1, and it
        // grows upward by tickHeight, completing the L.
        horizontalTick.bottom = ((rightPos + topOffset) / 2f) + strokeThickness - 1;
        horizontalTick.left = ((leftPos + leftOffset) / 2f);
        horizontalTick.right = horizontalTick.left + strokeThickness;
        horizontalTick.top = horizontalTick.bottom - tickHeight;
        canvas.drawRoundRect(horizontalTick, cornerRadius, cornerRadius, paint);
    }

}
