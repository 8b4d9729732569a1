/*
 * Draws a circular countdown ring with a centred label and, when its timer runs out, notifies a
 * listener. A CountDownTimer built in init runs for the set duration. On each tick it turns
 * elapsed time into progress on a 0..maxProgress scale and posts a redraw, and onDraw turns that
 * progress into a sweep angle starting at the top. onSizeChanged supplies the arc bounds and text
 * metrics that onDraw reads, so drawing depends on a layout having happened first.
 */
package com.selsavia.android.yaya.ui.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.os.CountDownTimer;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.view.View;

public class SkipCircleView extends View {

    /**
     * Progress scale; a full ring is drawn when progress equals it, and onTick scales elapsed time
     * onto it.
     */
    private float maxProgress = 100;
    /**
     * Current progress, written by the timer tick and the setters and read only by onDraw.
     */
    private float progress = 0;
    /**
     * Width in px of both ring strokes; onSizeChanged insets the arc by half of it.
     */
    private final int strokeWidth = 8;
    private final int padding = 2;
    String skipText = "跳过";
    /**
     * Set in onSizeChanged from the view height and the measured label width; both are 0 before
     * the first size change.
     */
    int textSize, textWidth;
    /**
     * Countdown length in ms; onTick divides by it to get progress, and setTime rebuilds the timer
     * from it.
     */
    private long duration = 5000;

    private RectF arcRect;
    private Paint trackPaint;
    private Paint progressPaint;
    private Paint textPaint;

    private int viewWidth;
    private int viewHeight;

    private final Context context;

    /**
     * Created in init and replaced by setTime; startCountDown starts whichever timer is current.
     */
    SkipCircleView.SkipCountDownTimer countDownTimer;
    SkipCircleView.SkipListener skipListener;

    public SkipCircleView(Context context) {
        this(context, null);
    }

    public SkipCircleView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public SkipCircleView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.context = context;

        init();
    }

    private void init() {
        arcRect = new RectF();

        // 进度轨迹
        trackPaint = new Paint();
        trackPaint.setAntiAlias(true);
        trackPaint.setStrokeWidth(strokeWidth);
        trackPaint.setStyle(Paint.Style.STROKE);
        trackPaint.setColor(Color.rgb(0x99, 0x99, 0x99));

        // 进度
        progressPaint = new Paint();
        progressPaint.setAntiAlias(true);
        progressPaint.setStrokeWidth(strokeWidth);
        progressPaint.setStyle(Paint.Style.STROKE);
        progressPaint.setColor(Color.rgb(0xf8, 0x60, 0x30));

        // 跳过字符
        textPaint = new Paint();
        textPaint.setAntiAlias(true);
        textPaint.setStyle(Paint.Style.FILL);
        textPaint.setStrokeWidth(2);
        textPaint.setColor(Color.rgb(0xf8, 0x60, 0x30));

        // Tick interval in ms. With the defaults it is 5 * 16 * (100 / 5000) = 1.6, which
        // truncates to 1 ms. The timer is built here from the duration that is current at
        // construction, and rebuilt by setTime.
        float interval = 5 * (16 * (maxProgress / duration));
        countDownTimer = new SkipCircleView.SkipCountDownTimer(duration, (long) interval);
    }

    public void startCountDown() {
        countDownTimer.start();
    }

    /**
     * Cancels the countdown so no further ticks or onFinish callback reach the listener, then
     * defers to View.
     */
    @Override
    public void destroyDrawingCache() {
        if (countDownTimer != null) {
            countDownTimer.cancel();
        }
        super.destroyDrawingCache();
    }

    public float getMaxProgress() {
        return maxProgress;
    }

    /**
     * The track circle is drawn first so the progress arc paints over it; both start at -90
     * degrees, the top, and progress 60 of 100 gives a 216 degree sweep. The label baseline sits
     * half the text size below the centre using integer division: a 100 px view gives text size 25
     * and baseline 50 + 12 = 62.
     */
    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        //绘制轨迹
        canvas.drawArc(arcRect, -90, 360, false, trackPaint);
        //根据进度，计算出sweepAngle(扇形弧度)
        float sweepAngle = (progress / maxProgress) * 360;
        //绘制弧度
        canvas.drawArc(arcRect, -90, sweepAngle, false, progressPaint);
        // 绘制文字
        canvas.drawText(skipText, viewWidth / 2 - textWidth / 2,
                viewHeight / 2 + textSize / 2, textPaint);
    }

    /**
     * Uses the shorter side for both dimensions so the ring stays circular in a non-square view,
     * anchored at the top-left. The arc is inset by half the stroke (8 / 2 = 4 px) so the stroke,
     * which is centred on the arc path, stays inside the view. Text size is a quarter of the side,
     * and the label width is measured once that size is set.
     */
    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        if (w != h) {
            viewWidth = viewHeight  = Math.min(w, h);
        } else {
            viewWidth = w;
            viewHeight = h;
        }

        float padding = strokeWidth / 2;
        arcRect.left = padding;//left
        arcRect.top = padding;//top
        arcRect.right = viewWidth - padding;//right
        arcRect.bottom = viewHeight - padding;//bottom

        textSize = viewHeight / 4;
        textPaint.setTextSize(textSize);
        textWidth = (int) textPaint.measureText(skipText, 0, skipText.length());
    }

    public void setMaxProgress(float maxProgress) {
        this.maxProgress = maxProgress;
    }

    /**
     * invalidate must be called on the UI thread; setProgressNotInUiThread posts the redraw
     * instead.
     */
    public void setProgress(float progress) {
        this.progress = progress;
        //重绘界面
        invalidate();
    }

    public void setProgressNotInUiThread(float progress) {
        this.progress = progress;
        this.postInvalidate();
    }

    public void setSkipListener(SkipCircleView.SkipListener skipListener) {
        this.skipListener = skipListener;
    }

    /**
     * Cancels the current timer and builds a new one that stays idle until startCountDown is
     * called. The interval uses the same formula as init but is clamped to at least 1 ms; 3000 ms
     * gives 5 * 16 * (100 / 3000) ≈ 2.67, so 2 ms.
     */
    public void setTime(long time) {
        this.duration = time;
        countDownTimer.cancel();
        float interval = 5 * (16 * (maxProgress / duration));
        countDownTimer = new SkipCircleView.SkipCountDownTimer(duration, Math.max(1L, (long) interval));
    }

    class SkipCountDownTimer extends CountDownTimer {

        public SkipCountDownTimer(long millisInFuture, long countDownInterval) {
            super(millisInFuture, countDownInterval);
        }

        /**
         * Only notifies the listener; progress keeps its last tick value.
         */
        @Override
        public void onFinish() {
            if (skipListener != null) {
                skipListener.onSkip();
            }
        }

        /**
         * Elapsed time scaled to maxProgress: with duration 5000 and 2000 ms left, (5000 - 2000) *
         * 100 / 5000 = 60. postInvalidate queues the redraw and can be called from any thread.
         */
        @Override
        public void onTick(long millisUntilFinished) {
            progress = (duration - millisUntilFinished) * maxProgress / duration;
            SkipCircleView.this.postInvalidate();
        }
    }

    /**
     * Callback fired once when the countdown finishes.
     */
    public interface SkipListener {
        void onSkip();
    }
}
