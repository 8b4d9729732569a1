/*
 * Image view that clips its drawable to a rounded rectangle when shapeType is 0, or to a circle
 * for any other value, with an optional stroked border. Each onDraw first strokes the border, then
 * turns the drawable into a bitmap, paints the shape on an offscreen layer and composites the
 * bitmap onto it with SRC_IN, scaled to cover the view. viewWidth and viewHeight come from
 * onSizeChanged and size both the layer and the circle.
 */
package com.selsavia.android.yaya.ui.view;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.RectF;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.support.annotation.ColorRes;
import android.support.v7.widget.AppCompatImageView;
import android.util.AttributeSet;
import android.view.View;

import com.selsavia.android.yaya.R2;
import com.selsavia.android.yaya.utils.DensityUtils;

public class ShapeImageView extends AppCompatImageView {

  private int viewWidth;
  private int viewHeight;
  private int borderColor = 0x1A000000;
  private int borderWidth = 0;
  private int cornerRadius = 0;
  private int shapeType = 0;
  private int cornerType = 0;
  private Paint borderPaint;
  private Paint maskPaint;
  private static final Bitmap.Config bitmapConfig = Bitmap.Config.ARGB_8888;

  public ShapeImageView(Context context) {
    this(context, null);
  }

  public ShapeImageView(Context context, AttributeSet attrs) {
    this(context, attrs, 0);
  }

  public ShapeImageView(Context context, AttributeSet attrs, int defStyleAttr) {
    super(context, attrs, defStyleAttr);

    initAttributes(context, attrs);
  }

  /**
   * A BitmapDrawable yields its own bitmap, a ColorDrawable is painted into a 1×1 bitmap that the
   * later scaling stretches, and any other drawable is rendered at its intrinsic size. An
   * OutOfMemoryError returns null, and drawMaskedBitmap then draws nothing.
   */
  private Bitmap toBitmap(Drawable drawable) {
    Bitmap bitmap = null;
    try {
      if (drawable instanceof BitmapDrawable) {
        BitmapDrawable bitmapDrawable = (BitmapDrawable) drawable;
        if (bitmapDrawable.getBitmap() != null) {
          bitmap = bitmapDrawable.getBitmap();
        }
      } else {
        if (drawable instanceof ColorDrawable) {
          bitmap = Bitmap.createBitmap(1, 1, bitmapConfig);
        } else {
          bitmap = Bitmap.createBitmap(drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight(), bitmapConfig);
        }
        Canvas canvas = new Canvas(bitmap);
        drawable.setBounds(0, 0, canvas.getWidth(), canvas.getHeight());
        drawable.draw(canvas);
      }
    } catch (OutOfMemoryError e) {
      e.printStackTrace();
      return null;
    }
    return bitmap;
  }

  private void initAttributes(Context context, AttributeSet attributeSet) {
    if (attributeSet != null) {
      // Index 0 is the border colour, 1 the border width, 2 the corner radius and 3 the shape
      // type; dimensions are truncated to whole pixels.
      TypedArray typedArray =
          context.obtainStyledAttributes(attributeSet, R2.Styleable.ShapeImageViewStyle);
      borderWidth = typedArray.getDimensionPixelOffset(1, borderWidth);
      borderColor = typedArray.getColor(0, borderColor);
      cornerRadius = typedArray.getDimensionPixelOffset(2, cornerRadius);
      shapeType = typedArray.getInteger(3, shapeType);
      typedArray.recycle();
    }

    setDrawingCacheEnabled(true);
    setLayerType(View.LAYER_TYPE_HARDWARE, null);
    setWillNotDraw(false);
    borderPaint = new Paint();
    borderPaint.setStrokeWidth(borderWidth);
    borderPaint.setStyle(Paint.Style.STROKE);
    borderPaint.setColor(borderColor);
    borderPaint.setAntiAlias(true);
    maskPaint = new Paint();
    maskPaint.setColor(0xffffffff);
    maskPaint.setAntiAlias(true);
  }

  private void drawBorder(Canvas canvas) {
    if (borderWidth > 0) {
      if (shapeType == 0) {
        // The rectangle is inset by half the border width because a stroke is centred on its path,
        // which keeps the whole border inside the view.
        RectF rectF = new RectF(borderWidth / 2, borderWidth / 2, getWidth() - borderWidth / 2,
            getHeight() - borderWidth / 2);
        if (cornerType == 0) {
          canvas.drawRoundRect(rectF, cornerRadius, cornerRadius, borderPaint);
        } else if (cornerType == 1) {
          canvas.drawRoundRect(rectF, cornerRadius, cornerRadius, borderPaint);
          rectF.top = borderWidth / 2 + cornerRadius;
          canvas.drawRect(rectF, borderPaint);
        } else if (cornerType == 2) {
          canvas.drawRoundRect(rectF, cornerRadius, cornerRadius, borderPaint);
          rectF.top = getHeight() - borderWidth / 2 - cornerRadius;
          canvas.drawRect(rectF, borderPaint);
        }
      } else {
        // The circle is centred with a radius of half the width minus the border width, whatever
        // the height, so a 100 px wide view with a 4 px border gets a radius of 46.
        canvas.drawCircle(viewWidth / 2, viewHeight / 2, viewWidth / 2 - borderWidth, borderPaint);
      }
    }
  }

  @SuppressLint("WrongConstant") private void drawMaskedBitmap(Canvas canvas, Bitmap bitmap) {
    if (bitmap != null) {
      // reset clears the SRC_IN mode left by the previous draw, so the mask shape is painted
      // normally.
      maskPaint.reset();
      maskPaint.setAntiAlias(true);
      // The separate layer keeps SRC_IN from seeing the border drawn earlier.
      canvas.saveLayer(0.0F, 0.0F, (float) viewWidth, (float) viewHeight, null, Canvas.ALL_SAVE_FLAG);
      if (shapeType == 0) {
        RectF rectF = new RectF(borderWidth / 2, borderWidth / 2, getWidth() - borderWidth / 2,
            getHeight() - borderWidth / 2);
        if (cornerType == 0) {
          canvas.drawRoundRect(rectF, cornerRadius, cornerRadius, maskPaint);
        } else if (cornerType == 1) {
          canvas.drawRoundRect(rectF, cornerRadius, cornerRadius, maskPaint);
          rectF.top = borderWidth / 2 + cornerRadius;
          canvas.drawRect(rectF, maskPaint);
        } else if (cornerType == 2) {
          canvas.drawRoundRect(rectF, cornerRadius, cornerRadius, maskPaint);
          rectF.top = getHeight() - borderWidth / 2 - cornerRadius;
          canvas.drawRect(rectF, maskPaint);
        }
      } else {
        canvas.drawCircle(viewWidth / 2, viewHeight / 2, viewWidth / 2 - borderWidth, maskPaint);
      }

      // SRC_IN keeps bitmap pixels only where the mask shape was painted in this layer.
      maskPaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));
      float scaleX = (float) getWidth() / (float) bitmap.getWidth();
      float scaleY = (float) getHeight() / (float) bitmap.getHeight();
      // The larger ratio makes the bitmap cover the view and, with no translation, crops it at the
      // right or bottom: a 100×100 bitmap in a 200×100 view scales by 2 to 200×200, and its lower
      // half is cut off.
      float scale = scaleX > scaleY ? scaleX : scaleY;
      Matrix matrix = new Matrix();
      matrix.postScale(scale, scale);
      canvas.drawBitmap(bitmap, matrix, maskPaint);
      canvas.restore();
    }
  }

  @Override protected void onDraw(Canvas canvas) {
    drawBorder(canvas);
    Drawable drawable = getDrawable();
    // The bitmap is rebuilt on every draw, and only once a drawable exists and layout has produced
    // a non-zero size.
    if (drawable != null && getWidth() != 0 && getHeight() != 0) {
      Bitmap bitmap = toBitmap(drawable);
      drawMaskedBitmap(canvas, bitmap);
    }
  }

  @Override protected void onSizeChanged(int w, int h, int oldw, int oldh) {
    super.onSizeChanged(w, h, oldw, oldh);
    viewWidth = w;
    viewHeight = h;
  }

  /**
   * Takes a colour resource id, not a colour value, and resolves it before updating the paint.
   */
  public void setBorderColor(@ColorRes int borderColor) {
    this.borderColor = getResources().getColor(borderColor);
    if (borderPaint != null) {
      borderPaint.setColor(this.borderColor);
    }

    invalidate();
  }

  /**
   * The width is given in dp and stored in pixels; setRadius converts its argument the same way.
   */
  public void setBorderWidth(int borderWidth) {
    this.borderWidth = DensityUtils.dp2px(getContext(), borderWidth);
    if (borderPaint != null) {
      borderPaint.setStrokeWidth(this.borderWidth);
    }

    invalidate();
  }

  public void setCornerType(int cornerType) {
    this.cornerType = cornerType;
    invalidate();
  }

  public void setPressedAlpha(float alpha) {

  }

  public void setPressedColor(@ColorRes int color) {
  }

  public void setRadius(int radius) {
    this.cornerRadius = DensityUtils.dp2px(getContext(), radius);
    invalidate();
  }

  public void setShapeType(int shapeType) {
    this.shapeType = shapeType;
    invalidate();
  }
}
