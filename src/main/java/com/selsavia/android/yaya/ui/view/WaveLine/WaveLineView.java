/*
 * Draws three stacked sine curves across the view's width at its vertical middle. startAnim and
 * stopAnim toggle running; while running, onDraw scales the height by the stored volume, advances
 * the phase and asks for the next frame, and when stopped the lines draw flat. start, stop, pause
 * and resume forward to these methods, and onPause remembers whether the wave was running so
 * onResume restarts it only then.
 */
package com.selsavia.android.yaya.ui.view.WaveLine;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.util.AttributeSet;
import android.view.View;

/**
 * Recording waveform: while running, three sine lines drift across the view, their height
 * following the last volume (0..100) given.
 */
public class WaveLineView extends View {
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Path path = new Path();
    private boolean running;
    private boolean paused;
    private int volume;
    private float phase;

    public WaveLineView(Context context) {
        this(context, null);
    }

    public WaveLineView(Context context, AttributeSet attrs) {
        super(context, attrs);
        paint.setStyle(Paint.Style.STROKE);
        // Two density-independent pixels, e.g. 6 px on a density 3 screen.
        paint.setStrokeWidth(2 * getResources().getDisplayMetrics().density);
        paint.setColor(Color.parseColor("#43d291"));
    }

    public boolean isRunning() {
        return running;
    }

    public void startAnim() {
        running = true;
        invalidate();
    }

    public void stopAnim() {
        running = false;
        invalidate();
    }

    public void start() {
        startAnim();
    }

    public void stop() {
        stopAnim();
    }

    /** Stops a running wave until onResume. */
    public void onPause() {
        // Captured before stopAnim clears running; a second onPause in a row records false, so
        // onResume then leaves the wave stopped.
        paused = running;
        stopAnim();
    }

    public void onResume() {
        if (paused) {
            paused = false;
            startAnim();
        }
    }

    public void pause() {
        onPause();
    }

    public void resume() {
        onResume();
    }

    public void setVolume(int volume) {
        // Clamped to 0..100, e.g. 130 becomes 100 and -5 becomes 0; it is read in the next onDraw,
        // so a running wave picks it up without an invalidate here.
        this.volume = Math.max(0, Math.min(100, volume));
    }

    public void reset() {
        volume = 0;
        // A phase of 0 starts the drift again from the same shape.
        phase = 0;
        invalidate();
    }

    public void release() {
        stopAnim();
        // Stopping first means the frame drawn after the reset is flat.
        reset();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // mid is half the height; e.g. height 100 and volume 50 give an amplitude of 50 * (0.1 +
        // 0.45) = 27.5 px while running.
        float mid = getHeight() / 2f;
        // a quiet line still shows a small wave while recording
        float amplitude = running ? mid * (0.1f + 0.9f * volume / 100f) : 0;
        for (int line = 0; line < 3; line++) {
            path.reset();
            // The lines reach 1.0, 0.7 and 0.4 of the amplitude.
            float scale = 1f - line * 0.3f;
            // Samples every 4 px, up to and including the width.
            for (int x = 0; x <= getWidth(); x += 4) {
                // Two full waves span the width; Math.max keeps a zero width from dividing by
                // zero, and adding line shifts each curve by one radian.
                double angle = 2 * Math.PI * x / Math.max(1, getWidth()) * 2 + phase + line;
                float y = mid + (float) (amplitude * scale * Math.sin(angle));
                // The first sample starts the path; the rest join it with straight segments.
                if (x == 0) {
                    path.moveTo(x, y);
                } else {
                    path.lineTo(x, y);
                }
            }
            paint.setAlpha(255 - line * 70);
            canvas.drawPath(path, paint);
        }
        if (running) {
            // Advances 0.2 radians per frame; the next frame is requested only while running, so
            // stopAnim ends the loop after one last flat draw.
            phase += 0.2f;
            postInvalidateOnAnimation();
        }
    }
}
