/*
 * Draws the text itself line by line, spreading every wrapped line that does not end a paragraph
 * across the full view width. It does this by adding the same extra space after each character.
 * onDraw takes line breaks from the TextView's Layout and measures each line. It sends lines that
 * are neither the last line nor end in '\n' to drawJustifiedLine, and draws the rest left-aligned.
 * The fields lineY and viewWidth are set in onDraw and read by drawJustifiedLine, so that method
 * only gives correct positions when called from inside onDraw.
 */
package com.selsavia.android.yaya.ui.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.support.v7.widget.AppCompatTextView;
import android.text.Layout;
import android.text.StaticLayout;
import android.text.TextPaint;
import android.util.AttributeSet;

public class JustifyTextView extends AppCompatTextView {


    /**
     * Baseline y of the line being drawn; reset to the text size at the start of each onDraw and
     * advanced by one line height per line.
     */
    private int lineY;
    /**
     * Width each justified line is stretched to fill, taken from the measured width in onDraw.
     */
    private int viewWidth;

    public JustifyTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * 绘制时按行进行绘制判断当前行是否有缩进 如果缩进那么绘制时必须跳过缩进的字符
     *
     * @param canvas
     * @param lineStart  当前编号行的开始位置
     * @param line       要绘制的字符
     * @param textLength 当前行文字的总宽度
     */
    private void drawJustifiedLine(Canvas canvas, int lineStart,
                                   String line, float textLength) {


        float extra = 0;
        String filled = null;
        int startMargin = 0;
        float total = 0;
        // A line starting with two ASCII spaces draws them at x = 0, then starts x after their
        // width and cuts them off the string so they are not spaced out as characters; textLength
        // still includes their width.
        if (hasLeadingSpaces(lineStart, line)) {
            // 这里需要处理一下有缩进的清空
            filled = "  ";

            canvas.drawText(filled, 0, lineY, getPaint());
            // 缩进后的距离

            float startMarginLength = StaticLayout.getDesiredWidth(filled,
                    getPaint());
            total = startMarginLength;
            // 将缩进的空格去掉 然后进行下面的处理

            line = line.substring(2);

        }
        // One less than the character count, i.e. the number of gaps between characters.
        int len = line.length();
        len = len - 1;

        // 判断  2个全角空格的缩进
        if (line.length() > 2) {
            char semicolons = line.charAt(0);
            char semicolons2 = line.charAt(1);
            if (semicolons == '\u3000' && semicolons2 == '\u3000') {
                // 获取缩进部分
                filled = line.substring(0, 2);
                // 缩进后的距离
                float startMarginLength = StaticLayout.getDesiredWidth(filled, getPaint());
                canvas.drawText(filled, total, lineY, getPaint());
                total += startMarginLength;
                startMargin = 2;
            }
        }


        // len minus startMargin is the number of gaps between the characters drawn after any
        // indent. For example, 10 characters measuring 280 px in a 300 px view get 20 / 9 ≈ 2.2 px
        // added after each character.
        extra = (viewWidth - textLength) / (len - startMargin);

        // Each character is measured on its own, so x advances by that character's width plus
        // extra.
        for (int i = startMargin; i < line.length(); i++) {
            // 1.首先取得当前字符的长度
            String c = String.valueOf(line.charAt(i));

            float cw = StaticLayout.getDesiredWidth(c, getPaint());
            //绘制
            canvas.drawText(c, total, lineY, getPaint());

            //递增已经绘制文字的X轴 值
            total += cw + extra;

        }
    }


    /**
     * 判断是否需要缩进
     *
     * @param lineStart
     * @param line
     * @return
     */
    private boolean hasLeadingSpaces(int lineStart, String line) {
        // Lines of three characters or fewer never count as indented.
        if (line.length() > 3) {
            // 判断前两个字符是否都是空格 是那么就返回true 不是则false
            char semicolons = line.charAt(0);
            char semicolons2 = line.charAt(1);

            if (semicolons == ' ' && semicolons2 == ' ') {
                return true;
            }

            return false;
        }
        return false;
    }

    /**
     * 是否需要处理 当该文字是段落的最后一行时  段落文字与起始点对齐即可，不需要推行分散对齐
     *
     * @param line
     * @return
     */
    private boolean isJustifiable(String line) {
        // A line ending in '\n' closes a paragraph and stays left-aligned; null or empty lines are
        // not justified either.
        return line != null && line.length() != 0
                && line.charAt(line.length() - 1) != '\n';
    }

    @Override
    protected void onDraw(Canvas canvas) {
        String text = getText().toString();
        TextPaint tp = getPaint();
        // Drawing bypasses TextView's own text rendering, so the paint's colour and drawable state
        // are set here by hand.
        tp.setColor(getCurrentTextColor());
        tp.drawableState = getDrawableState();

        viewWidth = getMeasuredWidth();

        // 设置第一行起始点
        lineY = 0;
        // The first baseline is placed one text size below the top.
        lineY += getTextSize();

        Layout layout = getLayout();
        if (layout != null) {
            //行间高度
            Paint.FontMetrics fm = tp.getFontMetrics();
            // Line height is ascent-to-descent rounded up, then scaled: e.g. 20 px with multiplier
            // 1.5 and add 2 gives 32 px.
            int textHeight = (int) Math.ceil(fm.descent - fm.ascent);
            textHeight = (int) (textHeight * layout.getSpacingMultiplier() + layout
                    .getSpacingAdd());

            int rowCount = layout.getLineCount();

            for (int i = 0; i < rowCount; i++) {
                // lineStart 到lineEnd 就是当前行的文本
                int lineStart = layout.getLineStart(i);
                int lineEnd = layout.getLineEnd(i);

                // Measures the whole line slice, including any trailing space or newline
                // characters.
                float lineWidth = StaticLayout.getDesiredWidth(text, lineStart,
                        lineEnd, getPaint());
                String line = text.substring(lineStart, lineEnd);

                // 不是最后一行
                if (i < rowCount - 1) {
                    // 判断当前字符串是否以\n 为结尾，如果是那么就是表示该段落，没有看到需要居中对齐
                    // 空行 表示换行 仅仅新起一行 正常绘制即可了
                    if (isJustifiable(line)) {
                        drawJustifiedLine(canvas, lineStart, line, lineWidth);

                    } else {
                        canvas.drawText(line, 0, lineY, tp);
                    }
                } else {
                    // 最后一行 直接绘制
                    canvas.drawText(line, 0, lineY, tp);
                }

                //把当前Y坐标移到下一行
                lineY += textHeight;

            }

        }


    }


    /**
     * Only delegates; line breaks come from getLayout() in onDraw.
     */
    @Override
    protected void onLayout(boolean changed, int left, int top, int right,
                            int bottom) {
        super.onLayout(changed, left, top, right, bottom);
    }


}
