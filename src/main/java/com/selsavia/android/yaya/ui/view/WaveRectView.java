/*
 * Animates three white waves of different opacity rising from the bottom of the view, each sliding
 * sideways at its own speed. When the size changes one sine period is sampled across the width
 * into a base array; every frame each wave is that array rotated by its own offset. onDraw renders
 * the frame, advances the offsets and schedules the next frame, so drawing repeats for as long as
 * the view is drawn.
 */
package com.selsavia.android.yaya.ui.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.DrawFilter;
import android.graphics.Paint;
import android.graphics.PaintFlagsDrawFilter;
import android.util.AttributeSet;
import android.view.View;

import com.selsavia.android.yaya.utils.DensityUtils;

public class WaveRectView extends View {

    private Context context;
    private float stepAngle;
    private int pointCount;//构成波形的点的数量
    private int speed1,
        speed2,
        speed3;//3个波形的速度

    private Paint paint1,
        paint2,
        paint3;//3个波形的画笔
    private float baseWave[];//波形基线
    private float wave1[];//波形1
    private float wave2[];//波形2
    private float wave3[];//波形3
    private int offset1,
        offset2,
        offset3;//3个波形的偏移值
    private DrawFilter drawFilter;//画布的抗锯齿过滤器
    private int viewHeight;
    private int baseOffset;

    public WaveRectView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        speed1 = DensityUtils.dpToPx(context, 7.0F);
        speed2 = DensityUtils.dpToPx(context, 5.0F);
        speed3 = DensityUtils.dpToPx(context, 3.0F);


        paint1 = new Paint();
        paint1.setAntiAlias(true);
        paint1.setStyle(Paint.Style.FILL);
        paint1.setColor(0xFFFFFFFF);
        paint2 = new Paint(paint1);
        paint2.setColor(0xDDFFFFFF);
        paint3 = new Paint(paint1);
        paint3.setColor(0x88FFFFFF);

        drawFilter = new PaintFlagsDrawFilter(0, Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG);


        baseOffset = DensityUtils.dpToPx(context, -50.0F);
    }

    @Override
    protected void onSizeChanged(int width, int height, int oldWidth, int oldHeight) {
        super.onSizeChanged(width, height, oldWidth, oldHeight);
        // One sample per pixel column, so the array length equals the view width.
        this.pointCount = width;
        this.viewHeight = height;
        // Offsets are reset because the arrays they index are rebuilt at the new width.
        offset1 = offset2 = offset3 = 0;
        int baseWaveHeight = -50;
        int waveHeight1 = 30;

        baseWave = new float[pointCount];
        wave1 = new float[pointCount];
        wave2 = new float[pointCount];
        wave3 = new float[pointCount];

        stepAngle = (float) (2 * Math.PI / pointCount);

        for (int i = 0; i < pointCount; ++i) {
            // Values lie between -80 and -20; after viewHeight - wave - 100 in onDraw the wave top
            // sits from 20 to 80 px above the bottom.
            baseWave[i] = (float) (baseWaveHeight + waveHeight1 * (Math.sin(stepAngle * i)));
        }
    }


    private void shiftWaves() {
        // Rotates baseWave left by the offset into each wave array, so wave[j] = base[(j + offset)
        // % n]; e.g. n 5, offset 2 gives base[2], base[3], base[4], base[0], base[1].
        int baseLength = baseWave.length - offset1;
        System.arraycopy(baseWave, offset1, wave1, 0, baseLength);
        System.arraycopy(baseWave, 0, wave1, baseLength, offset1);

        baseLength = baseWave.length - offset2;
        System.arraycopy(baseWave, offset2, wave2, 0, baseLength);
        System.arraycopy(baseWave, 0, wave2, baseLength, offset2);

        baseLength = baseWave.length - offset3;
        System.arraycopy(baseWave, offset3, wave3, 0, baseLength);
        System.arraycopy(baseWave, 0, wave3, baseLength, offset3);
    }


    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        canvas.setDrawFilter(drawFilter);
        shiftWaves();

        // Each column is a vertical line from its wave height down to the bottom, and later waves
        // paint over earlier ones.
        for (int i = 0; i < pointCount; i++) {
            canvas.drawLine(i, viewHeight - wave1[i] - 100, i, viewHeight, paint1);
            canvas.drawLine(i, viewHeight - wave2[i] - 100, i, viewHeight, paint2);
            canvas.drawLine(i, viewHeight - wave3[i] - 100, i, viewHeight, paint3);
        }

        // Speeds are dp converted to pixels, so the waves move the same physical distance per
        // frame on any density.
        offset1 += speed1;
        offset2 += speed2;
        offset3 += speed3;

        // The offset returns to 0 after passing the width, which keeps the rotation inside the
        // array.
        if (offset1 >= pointCount) {
            offset1 = 0;
        }
        if (offset2 > pointCount) {
            offset2 = 0;
        }
        if (offset3 > pointCount) {
            offset3 = 0;
        }
        // Requesting a redraw from inside onDraw keeps the animation running frame after frame.
        postInvalidate();
    }

}
