// Stand-in for CircleProgress (com.github.lzyzsd:circleprogress) DonutProgress: a ring filled clockwise to progress/100 with a text in the middle.
package com.github.lzyzsd.circleprogress;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

public class DonutProgress extends View {

    private static final float MAX = 100f;

    private final Paint ringPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF bounds = new RectF();
    private float progress;
    private String text;

    public DonutProgress(Context context) {
        this(context, null);
    }

    public DonutProgress(Context context, AttributeSet attrs) {
        super(context, attrs);
        float density = getResources().getDisplayMetrics().density;
        ringPaint.setStyle(Paint.Style.STROKE);
        ringPaint.setStrokeWidth(4 * density);
        textPaint.setTextAlign(Paint.Align.CENTER);
        textPaint.setTextSize(16 * density);
        textPaint.setColor(Color.parseColor("#43d291"));
    }

    public float getProgress() {
        return progress;
    }

    /** Progress from 0 to 100, kept within that range. */
    public void setProgress(float progress) {
        this.progress = Math.max(0, Math.min(MAX, progress));
        invalidate();
    }

    public void setText(String text) {
        this.text = text;
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float inset = ringPaint.getStrokeWidth() / 2;
        bounds.set(inset, inset, getWidth() - inset, getHeight() - inset);
        ringPaint.setColor(Color.parseColor("#e0e0e0"));
        canvas.drawArc(bounds, 0, 360, false, ringPaint);
        ringPaint.setColor(Color.parseColor("#43d291"));
        canvas.drawArc(bounds, -90, progress / MAX * 360, false, ringPaint);
        if (text != null) {
            float y = getHeight() / 2f - (textPaint.descent() + textPaint.ascent()) / 2;
            canvas.drawText(text, getWidth() / 2f, y, textPaint);
        }
    }
}
