/*
 * Draws a filled core circle at half the view's smaller half-size and, while running, two fading
 * rings that grow from the core to the edge. start records the start time and invalidates; onDraw
 * derives the ring phase from elapsed time and schedules the next frame itself until stop clears
 * running.
 */
package com.selsavia.android.yaya.ui.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.os.SystemClock;
import android.util.AttributeSet;
import android.view.View;

/**
 * Round record button that sends rings out from its centre while a recording runs: start()
 * begins the rings and stop() ends them.
 */
public class DiffuseView extends View {
    /**
     * One ring's trip from core to edge takes 1500 ms.
     */
    private static final long PERIOD = 1500;
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private boolean running;
    private long startTime;

    public DiffuseView(Context context) {
        super(context);
    }

    public DiffuseView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void start() {
        running = true;
        startTime = SystemClock.uptimeMillis();
        invalidate();
    }

    public void stop() {
        running = false;
        invalidate();
    }

    public boolean isRunning() {
        return running;
    }

    public boolean isDiffusing() {
        return running;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float cx = getWidth() / 2f, cy = getHeight() / 2f;
        float max = Math.min(cx, cy), core = max / 2;
        paint.setColor(running ? 0xFFF25C5C : 0xFFFF8A3D);
        if (running) {
            // Fraction of the current period, from 0 to just under 1; e.g. 2250 ms after start
            // gives 750 / 1500 = 0.5.
            float phase = (SystemClock.uptimeMillis() - startTime) % PERIOD / (float) PERIOD;
            for (int i = 0; i < 2; i++) {
                // The second ring runs half a period behind the first; at phase 0.5 the rings sit
                // at f 0.5 and 0.0.
                float f = (phase + i / 2f) % 1f;
                // Alpha falls from 160 at the core to 0 at the edge.
                paint.setAlpha((int) (160 * (1 - f)));
                canvas.drawCircle(cx, cy, core + (max - core) * f, paint);
            }
            // The next frame is requested only while running, so the animation ends by itself
            // after stop().
            postInvalidateOnAnimation();
        }
        // Alpha is reset so the core is opaque after the ring loop lowered it.
        paint.setAlpha(255);
        canvas.drawCircle(cx, cy, core, paint);
    }
}
