/*
 * Draws a circular progress gauge filled to a level set by progress, topped by three moving sine
 * waves and a centred percentage label. Each frame is painted into a private square bitmap, where
 * the waves are clipped to a base circle, then copied to the view canvas and outlined with two
 * rings. A background thread lowers the shared angle every 10 ms and requests a redraw, which
 * moves the waves sideways. The thread is started in construction, stopped on detach and recreated
 * on the next attach.
 */
package com.selsavia.android.yaya.ui.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PaintFlagsDrawFilter;
import android.graphics.Path;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.os.SystemClock;
import android.util.AttributeSet;
import android.view.View;

import com.selsavia.android.yaya.R2;
import com.selsavia.android.yaya.utils.DensityUtils;

public class WaveCircleView extends View {

    // width and height of the square view, in pixels
    private int size;
    private Paint basePaint, wavePaint1, wavePaint2, wavePaint3, textPaint, borderPaint, innerBorderPaint;
    private Path wavePath1, wavePath2, wavePath3;
    private Bitmap bitmap;
    private Canvas bitmapCanvas;
    /**
     * Fill level in percent: 0 puts the wave line at the bottom edge, 100 at the top.
     */
    private float progress;
    /**
     * Wave phase in degrees, written by WaveThread and read by onDraw.
     */
    private int angle = 360;
    private int baseColor, waveColor1, waveColor2, waveColor3;
    private int waveSpeed;
    private int amplitude;
    /**
     * Identifies the one live animation thread; a thread keeps looping only while it is still
     * referenced here.
     */
    private volatile WaveThread animThread;
    private volatile boolean running = true;


    public WaveCircleView(Context context) {
        super(context);
        initAttributes(null);
    }

    public WaveCircleView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initAttributes(attrs);
    }

    private void initAttributes(AttributeSet attrs) {
        progress = 0;
        Context ctx = getContext();
        // Attributes are read by index into the styleable array, each with its own default if
        // unset.
        TypedArray a = ctx.obtainStyledAttributes(attrs, R2.Styleable.WaveCircleView);
        baseColor = a.getColor(1, Color.parseColor("#44EEEEEE"));
        waveColor1 = a.getColor(2, Color.parseColor("#ff43d291"));
        waveColor2 = a.getColor(3, Color.parseColor("#dd43d291"));
        waveColor3 = a.getColor(5, Color.parseColor("#8843d291"));
        progress = a.getFloat(6, 0);
        amplitude = a.getInt(0, 10);
        waveSpeed = a.getInt(4, 1);
        // The default 65 is taken as dp and converted below only when no size attribute was given.
        size = a.getDimensionPixelSize(7, 65);

        animThread = new WaveThread();

        if (!a.hasValue(7)) {
            size = DensityUtils.dpToPx(ctx, size);
        }

        basePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        basePaint.setFlags(Paint.ANTI_ALIAS_FLAG);
        basePaint.setColor(baseColor);
        basePaint.setAntiAlias(true);
        // The bitmap is allocated once at this size, so size has to be final before this point.
        bitmap = Bitmap.createBitmap(size, size, Bitmap.Config.ARGB_8888);
        bitmapCanvas = new Canvas(bitmap);

        bitmapCanvas.setDrawFilter(new PaintFlagsDrawFilter(0, Paint.ANTI_ALIAS_FLAG| Paint
                .FILTER_BITMAP_FLAG));
        wavePaint1 = new Paint(Paint.ANTI_ALIAS_FLAG);
        wavePaint1.setAntiAlias(true);
        wavePaint1.setFlags(Paint.ANTI_ALIAS_FLAG);
        wavePaint1.setColor(waveColor1);
        // SRC_ATOP paints only over pixels already drawn, so the waves stay inside the base circle
        // instead of filling the whole square.
        wavePaint1.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_ATOP));
        wavePaint2 = new Paint(Paint.ANTI_ALIAS_FLAG);
        wavePaint2.setAntiAlias(true);
        wavePaint2.setFlags(Paint.ANTI_ALIAS_FLAG);
        wavePaint2.setColor(waveColor2);
        wavePaint2.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_ATOP));
        wavePaint3 = new Paint(Paint.ANTI_ALIAS_FLAG);
        wavePaint3.setAntiAlias(true);
        wavePaint3.setFlags(Paint.ANTI_ALIAS_FLAG);
        wavePaint3.setColor(waveColor3);
        wavePaint3.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_ATOP));
        wavePath1 = new Path();
        wavePath2 = new Path();
        wavePath3 = new Path();

        textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        textPaint.setColor(Color.rgb(255, 255, 255));
        textPaint.setStrokeWidth(DensityUtils.dpToPx(ctx, 4.0F));
        textPaint.setTextSize(DensityUtils.dpToPx(ctx, 18.0F));
        textPaint.setTextAlign(Paint.Align.CENTER);

        borderPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        borderPaint.setStyle(Paint.Style.STROKE);
        borderPaint.setStrokeWidth(DensityUtils.dpToPx(ctx, 2.0F));
        borderPaint.setAntiAlias(true);
        borderPaint.setColor(Color.argb(0, 0, 0, 0));
        innerBorderPaint = new Paint(borderPaint);
        innerBorderPaint.setColor(Color.WHITE);

        a.recycle();
        // Starting here means onAttachedToWindow skips the first attach because animThread is
        // already set.
        animThread.start();
    }


    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // Only after a detach has cleared the thread is a new one created, so reattaching resumes
        // the animation.
        if (animThread == null) {
            running = true;
            animThread = new WaveThread();
            animThread.start();
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // Clearing running and animThread lets the loop in WaveThread end at its next check.
        running = false;
        if (animThread!=null){
            animThread.interrupt();
            animThread = null;
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        wavePath1.reset();
        wavePath2.reset();
        wavePath3.reset();

        // The bitmap keeps its pixels between frames, so it is cleared first or old wave positions
        // would remain visible.
        bitmapCanvas.drawColor(Color.TRANSPARENT, PorterDuff.Mode.CLEAR);
        bitmapCanvas.drawCircle(size / 2, size / 2, size / 2, basePaint);

        // Height of the wave baseline from the top; e.g. size 200 and progress 25 gives 150, a
        // quarter filled from the bottom.
        float waveOffset = size * (100 - progress) * 0.01f;

        wavePath1.moveTo(0, waveOffset);
        wavePath2.moveTo(0, waveOffset);
        wavePath3.moveTo(0, waveOffset);
        // three waves, phase-shifted by 120 degrees each
        for (int i = 0; i < size; i++) {
            // Each pixel advances the phase by half a degree, so one full wave spans 720 px and
            // rises or falls by amplitude pixels around the baseline.
            int y1Pos = (int) (amplitude * Math.sin(((0.5f*i) + angle) * Math.PI / 180) + waveOffset);
            int y2Pos = (int) (amplitude * Math.sin(((0.5f*i) + angle - 120) * Math.PI / 180) +
                    waveOffset);
            int y3Pos = (int) (amplitude * Math.sin(((0.5f*i) + angle - 240) * Math.PI / 180) +
                    waveOffset);
            // Each step curves one pixel to the right and ends at the sampled height, forming the
            // wave's top edge.
            wavePath1.quadTo(i, y1Pos, i + 1, y1Pos);
            wavePath2.quadTo(i, y2Pos, i + 1, y2Pos);
            wavePath3.quadTo(i, y3Pos, i + 1, y3Pos);
        }
        // Closing along the bottom edge turns the top edge into a filled region under the wave.
        wavePath1.lineTo(size, size);
        wavePath1.lineTo(0, size);
        wavePath1.close();
        wavePath2.lineTo(size, size);
        wavePath2.lineTo(0, size);
        wavePath2.close();
        wavePath3.lineTo(size, size);
        wavePath3.lineTo(0, size);
        wavePath3.close();
        bitmapCanvas.drawPath(wavePath1, wavePaint1);
        bitmapCanvas.drawPath(wavePath2, wavePaint2);
        bitmapCanvas.drawPath(wavePath3, wavePaint3);

        // Integer division truncates the value; e.g. progress 45.67 rounds to 4567, divides to 45
        // and shows "45%".
        String text = Math.round(progress * 100) / 100 + "%";
        bitmapCanvas.drawText(text, size / 2, size / 2 + textPaint.getTextSize() / 2, textPaint);

        canvas.setDrawFilter(new PaintFlagsDrawFilter(0, Paint.ANTI_ALIAS_FLAG
                | Paint.FILTER_BITMAP_FLAG));
        // The view canvas gets the composed bitmap, then the two rings are drawn over it directly,
        // so they are not clipped or cleared with the bitmap.
        canvas.drawBitmap(bitmap, 0, 0, null);

        canvas.drawCircle(size / 2, size / 2, size / 2 - 3,
                borderPaint);
        canvas.drawCircle(size / 2, size / 2, size / 2 - 5,
                innerBorderPaint);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        // Specs from the parent are overridden so the view always matches the fixed bitmap size.
        setMeasuredDimension(size, size);
    }


    private final class WaveThread extends Thread {
        @Override
        public void run() {
            super.run();
            // With the default speed 1 the phase runs 359 down to 1, then wraps from 0 back to
            // 360; postInvalidate is used because this runs off the UI thread.
            while (running && animThread == this) {
                angle = angle - (1 * waveSpeed);
                if (angle == 0) {
                    angle = 360;
                }

                postInvalidate();
                SystemClock.sleep(10);
            }
        }
    }
}
