/*
 * Draws a TextView's text as outlined glyphs, painting it twice with the TextView's own paint on
 * each draw. The first pass is thick, fake-bold and in the stroke colour, and the plain fill pass
 * goes on top, so only the outer part of the stroke shows. Colours, stroke width and alignment
 * come from styled attributes read once in init. onDraw does not call super.onDraw, so these two
 * passes replace the TextView's normal text rendering.
 */
package com.selsavia.android.yaya.ui.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.support.annotation.Nullable;
import android.support.v7.widget.AppCompatTextView;
import android.text.TextPaint;
import android.util.AttributeSet;
import android.widget.TextView;

import com.selsavia.android.yaya.R2;

import java.lang.reflect.Field;

public class StrokeTextView extends AppCompatTextView {

    // 文字填充色，文字描边色
    private int fillColor, strokeColor;
    // 描边宽度
    private int strokeWidth = 2;
    // 文字画笔
    private TextPaint paint;
    // y坐标
    private int baselineY = 0;
    // 文字对齐方式
    private enum Alignment { Left, Center, Right }
    private Alignment alignment = Alignment.Left;

    public StrokeTextView(Context context) {
        this(context, null);
    }

    public StrokeTextView(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public StrokeTextView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context, attrs, 0);
    }

    private void init(Context context, AttributeSet attrs, int defaultId) {
        // 得到TextView 的画笔对象
        paint = getPaint();
        TypedArray typedArray = context.obtainStyledAttributes(attrs, R2.styleable.StrokeTextView);

        // Attributes are read by index in styleable order: 0 fill, 1 stroke, 2 width, 3 alignment.
        // The 0xFFFFFF defaults have zero alpha, so a colour left unset draws invisible text.
        fillColor = typedArray.getColor(0, 0xFFFFFF);
        strokeColor = typedArray.getColor(1, 0xFFFFFF);
        // 描边宽度
        strokeWidth = (int) typedArray.getDimension(2, 6);
        int align = typedArray.getInt(3, 0);
        // The modulo maps the attribute onto the three alignments, e.g. 4 % 3 = 1 gives Center.
        alignment = Alignment.values()[align % Alignment.values().length];
        typedArray.recycle();

        // The metrics top is negative above the baseline, so negating it makes baselineY put the
        // tallest glyph tops at y = 0, for the text size in effect at construction.
        paint.setTextAlign(Paint.Align.CENTER);
        // 计算绘制y坐标
        baselineY = (int) -paint.getFontMetrics().top;
    }

    /**
     * Left and right anchors are inset by the stroke width so the outline is not clipped at the
     * edge, and centre uses half the width. The paint alignment is set on every call to match how
     * x is used as the anchor.
     */
    private void drawAlignedText(Canvas canvas) {
        String text = getText().toString();
        int x = strokeWidth;
        paint.setTextAlign(Paint.Align.LEFT);
        // 对齐
        switch (alignment) {
            case Center:
                x = getWidth() / 2;
                paint.setTextAlign(Paint.Align.CENTER);
                break;
            case Right:
                x = getWidth() - strokeWidth;
                paint.setTextAlign(Paint.Align.RIGHT);
                break;
            default:
                break;
        }
        canvas.drawText(text, x, baselineY, paint);
    }

    /**
     * Writes the colour into TextView's private mCurTextColor field and into the paint. Reflection
     * failures are printed and ignored, and the paint colour, which drawText uses, is still set.
     */
    private void setTextColorUseReflection(int color) {
        Field textColorField;
        try {
            textColorField = TextView.class.getDeclaredField("mCurTextColor");
            textColorField.setAccessible(true);
            textColorField.set(this, color);
            textColorField.setAccessible(false);

        } catch (NoSuchFieldException e) {
            e.printStackTrace();
        } catch (IllegalArgumentException e) {
            e.printStackTrace();
        } catch (IllegalAccessException e) {
            e.printStackTrace();
        }
        paint.setColor(color);
    }

    /**
     * The stroke pass widens each glyph with FILL_AND_STROKE and fake bold. The fill pass then
     * draws the plain glyph inside it in the fill colour.
     */
    protected void onDraw(Canvas canvas) {
        // 设置描边画笔的颜色
        setTextColorUseReflection(strokeColor);
        // 画笔的宽度
        paint.setStrokeWidth(strokeWidth);
        // 描边类型
        paint.setStyle(Paint.Style.FILL_AND_STROKE);
        // 设置为加粗
        paint.setFakeBoldText(true);
        drawAlignedText(canvas);

        // 设置文字的填充色
        setTextColorUseReflection(fillColor);
        // These resets are needed because the paint belongs to the TextView and keeps its state
        // between passes and between frames.
        paint.setStrokeWidth(0);
        paint.setStyle(Paint.Style.FILL);
        paint.setFakeBoldText(false);
        drawAlignedText(canvas);
    }

    /**
     * Widens the measured width to fit the text, the horizontal padding and one stroke width per
     * side; text 100 px, padding 8 + 8 and stroke 6 give 128. Height stays as TextView measured
     * it.
     */
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        // 计算文字显示宽度
        String text = getText().toString();
        int stringWidth = (int) paint.measureText(text) + getPaddingLeft() + getPaddingRight() + (strokeWidth * 2);
        // 显示的宽度不小于测量的宽度
        setMeasuredDimension(Math.max(stringWidth, getMeasuredWidth()), getMeasuredHeight());
    }

}
