/*
 * Draws a radar chart made of two rings, one spoke and one text label per entry, a gradient-filled
 * polygon whose vertices sit at value over maxValue along each spoke, and an integer in the
 * middle. onSizeChanged fixes the centre and radius that every draw helper reads. setData replaces
 * the labels and values and recomputes angleStep.
 */
package com.selsavia.android.yaya.ui.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Shader;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.view.View;

import com.selsavia.android.yaya.utils.Logger;

import java.util.ArrayList;
import java.util.List;

public class RadarView extends View {
  private Paint linePaint;
  private Paint fillPaint;
  private Paint labelPaint;
  private Paint valuePaint;

  private List<String> labels;
  private List<Double> values;
  /**
   * Radians between neighbouring spokes, 2π divided by labelCount; six labels give about 1.047.
   */
  private float angleStep;
  private int labelCount;
  /**
   * Value that reaches the outer ring; with 100, a value of 50 lands at half the radius.
   */
  private float maxValue = 100f;
  private float radius;
  private int centerX;
  private int centerY;
  /**
   * Minus π/2 puts spoke 0 straight up, because screen y grows downward, and later spokes follow
   * clockwise.
   */
  private double startAngle = -Math.PI / 2;
  private int centerValue = 0;
  int[] gradientColors = {
      Color.parseColor("#82D564"),
      Color.parseColor("#43d291")
  };

  public RadarView(Context context) {
    this(context, null);
  }

  public RadarView(Context context, @Nullable AttributeSet attrs) {
    this(context, attrs, 0);
  }

  public RadarView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
    super(context, attrs, defStyleAttr);

    initPaints(context, attrs);
  }

  /**
   * Six placeholder labels let the rings, spokes and labels draw before setData is called, while
   * values starts empty so the polygon is skipped.
   */
  private void initPaints(Context context, AttributeSet attrs) {
    labels = new ArrayList<>();
    labels.add("a");
    labels.add("b");
    labels.add("c");
    labels.add("d");
    labels.add("e");
    labels.add("f");

    labelCount = labels.size();
    angleStep = (float) (2 * Math.PI / labelCount);

    // 画笔
    linePaint = new Paint();
    linePaint.setColor(Color.parseColor("#BFffffff"));
    linePaint.setAntiAlias(true);
    linePaint.setStrokeWidth(2);
    linePaint.setStyle(Paint.Style.STROKE);

    // 标签画笔
    labelPaint = new Paint();
    labelPaint.setColor(Color.parseColor("#FFFFFF"));
    labelPaint.setTextAlign(Paint.Align.CENTER);
    labelPaint.setTextSize(25f);
    labelPaint.setStyle(Paint.Style.FILL);
    labelPaint.setStrokeWidth(1f);
    labelPaint.setAntiAlias(true);

    fillPaint = new Paint();
    fillPaint.setColor(Color.parseColor("#43d291"));
    fillPaint.setAntiAlias(true);
    fillPaint.setStyle(Paint.Style.FILL);

    valuePaint = new Paint(Paint.ANTI_ALIAS_FLAG | Paint.FAKE_BOLD_TEXT_FLAG);
    valuePaint.setColor(Color.parseColor("#FFFFFF"));
    valuePaint.setTextAlign(Paint.Align.CENTER);
    valuePaint.setTextSize(70f);
    valuePaint.setStyle(Paint.Style.FILL);
    valuePaint.setAntiAlias(true);
    valuePaint.setShadowLayer(3, 0, 3, Color.parseColor("#29000000"));

    values = new ArrayList<>();
  }

  private void drawGrid(Canvas canvas) {
    // 绘制同心圆
    canvas.drawCircle(centerX, centerY, radius, linePaint);
    canvas.drawCircle(centerX, centerY, radius * 0.6f, linePaint);
  }

  private void drawAxes(Canvas canvas) {
    Path path = new Path();
    for (int i = 0; i < labelCount; i++) {
      path.reset();
      path.moveTo(centerX, centerY);
      // Spokes run to 1.1 times the radius, past the outer ring.
      float x = (float) (centerX + radius * 1.1f * Math.cos(angleStep * i + startAngle));
      float y = (float) (centerY + radius * 1.1f * Math.sin(angleStep * i + startAngle));
      path.lineTo(x, y);
      canvas.drawPath(path, linePaint);
    }
  }

  private void drawLabels(Canvas canvas) {
    Paint.FontMetrics fontMetrics = labelPaint.getFontMetrics();
    float height = fontMetrics.descent - fontMetrics.ascent;
    for (int i = 0; i < labelCount; i++) {
      // Labels sit centerX plus half a text height out horizontally and centerY plus half a text
      // height out vertically, which is farther than the spoke ends because radius is at most 0.7
      // of half the smaller side.
      float x = (float) (centerX + (centerX * 1.0f + height / 2) * Math.cos(angleStep * i + startAngle));
      float y = (float) (centerY + (centerY * 1.0f + height / 2) * Math.sin(angleStep * i + startAngle));
      // The branch follows the spoke's clockwise angle from the top: with six labels, spokes 0 and
      // 1 drop the text by 1.7 text heights, spoke 2 (about 2.09) shifts it left, spoke 4 (about
      // 4.19) shifts it right, and spoke 5 (about 5.24) leaves it unshifted.
      if (angleStep * i >= 0 && angleStep * i <= Math.PI / 2) {
        canvas.drawText(labels.get(i), x, y + height * 1.7f, labelPaint);
      } else if (angleStep * i >= Math.PI / 2 && angleStep * i < Math.PI) {
        // The shift is the text width divided by one less than its length, so a three-character
        // label moves by half its width; Math.max stops a one-character label from dividing by
        // zero.
        float offsetX = labelPaint.measureText(labels.get(i)) / Math.max(1, labels.get(i).length() - 1);
        canvas.drawText(labels.get(i), x - offsetX, y, labelPaint);
      } else if (angleStep * i >= Math.PI && angleStep * i < Math.PI * 3 / 2) {
        float offsetX = labelPaint.measureText(labels.get(i)) / labels.get(i).length();
        canvas.drawText(labels.get(i), x + offsetX, y, labelPaint);
      } else if (angleStep * i >= Math.PI * 3 / 2 && angleStep * i < Math.PI * 2) {
        canvas.drawText(labels.get(i), x, y, labelPaint);
      }
    }
  }

  private void drawData(Canvas canvas) {
    fillPaint.setAlpha(255);

    Path path = new Path();

    float x1 = 0, y1 = 0;
    float x2 = 0, y2 = 0;
    for (int i = 0; i < labelCount; i++) {
      // Each Double is divided by the float maxValue in double precision; 80 over 100 puts the
      // vertex at 0.8 of the radius.
      double value = values.get(i) / maxValue;
      double dataRadius = radius * value;
      float x = (float) (centerX + dataRadius * Math.cos(angleStep * i + startAngle));
      float y = (float) (centerY + dataRadius * Math.sin(angleStep * i + startAngle));
      if (i == 0) {
        path.moveTo(x, y);
        x1 = x;
        y1 = y;
      } else {
        path.lineTo(x, y);
        // The vertex at index labelCount/2, which is index 3 of six, ends the gradient that starts
        // at vertex 0; REPEAT tiles the colours beyond that segment.
        if (i == labelCount / 2) {
          x2 = x;
          y2 = y;
        }
      }
      canvas.drawCircle(x, y, 1f, fillPaint);
    }
    path.close();

    LinearGradient gradient =
        new LinearGradient(x1, y1, x2, y2, gradientColors, null, Shader.TileMode.REPEAT);
    fillPaint.setShader(gradient);

    // The outline is stroked and then filled with the same gradient, and the paint is left in FILL
    // style.
    fillPaint.setStyle(Paint.Style.STROKE);
    canvas.drawPath(path, fillPaint);
    fillPaint.setStyle(Paint.Style.FILL);
    canvas.drawPath(path, fillPaint);
  }

  private void drawCenterValue(Canvas canvas) {
    Paint.FontMetrics fontMetrics = valuePaint.getFontMetrics();
    float height = fontMetrics.descent - fontMetrics.ascent;
    float dx = centerX;
    // Moving the baseline down by a quarter of the text height roughly centres the number on the
    // centre point.
    float dy = centerY + height / 4;
    canvas.drawText(String.valueOf(centerValue), dx, dy, valuePaint);
  }

  /**
   * Copies both lists into this view's own lists, so later changes to the caller's lists do not
   * affect the chart; values needs at least labels.size() entries for the polygon to be drawn, and
   * postInvalidate may be called off the UI thread.
   */
  public void setData(List<String> labels, List<Double> values, int centerValue) {
    this.labels.clear();
    this.labels.addAll(labels);

    this.values.clear();
    this.values.addAll(values);

    this.labelCount = labels.size();
    this.angleStep = (float) (2 * Math.PI / labelCount);
    this.centerValue = centerValue;

    Logger.logWithTag("RadarView", "angle:" + this.angleStep);

    postInvalidate();
  }

  @Override protected void onDraw(Canvas canvas) {
    drawGrid(canvas);
    drawAxes(canvas);
    drawLabels(canvas);

    // This check keeps values.get(i) in drawData inside the list.
    if (values.size() >= labelCount) {
      drawData(canvas);
    }

    drawCenterValue(canvas);
  }

  @Override
  protected void onSizeChanged(int width, int height, int oldWidth, int oldHeight) {
    // Half the smaller side is computed by integer division before the 0.7 factor, so 301×400
    // gives 150 × 0.7 = 105.
    radius = Math.min(width, height) / 2 * 0.7f;
    centerX = width / 2;
    centerY = height / 2;
    postInvalidate();
    super.onSizeChanged(width, height, oldWidth, oldHeight);
  }

  /**
   * No redraw is requested here; the new scale is used on the next draw.
   */
  public void setMaxValue(float maxValue) {
    this.maxValue = maxValue;
  }
}
