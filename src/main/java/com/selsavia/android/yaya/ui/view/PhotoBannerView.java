/*
 * Extends the MZBannerView carousel so that an IllegalArgumentException thrown while the
 * superclass handles a touch event is printed and absorbed instead of propagating. Each of the
 * three touch hooks wraps its super call the same way and falls back to false when that call
 * throws.
 */
package com.selsavia.android.yaya.ui.view;

import android.content.Context;
import android.support.annotation.AttrRes;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.annotation.RequiresApi;
import android.support.annotation.StyleRes;
import android.util.AttributeSet;
import android.view.MotionEvent;

import com.zhouwei.mzbanner.MZBannerView;

public class PhotoBannerView<T> extends MZBannerView<T> {

  public PhotoBannerView(@NonNull Context context) {
    super(context);
  }

  public PhotoBannerView(@NonNull Context context, @Nullable AttributeSet attrs) {
    super(context, attrs);
  }

  public PhotoBannerView(@NonNull Context context, @Nullable AttributeSet attrs,
      @AttrRes int defStyleAttr) {
    super(context, attrs, defStyleAttr);
  }

  @RequiresApi(api = 21)
  public PhotoBannerView(@NonNull Context context, @Nullable AttributeSet attrs,
      @AttrRes int defStyleAttr, @StyleRes int defStyleRes) {
    super(context, attrs, defStyleAttr, defStyleRes);
  }

  /**
   * A false result after a failure tells the parent that this view did not consume the event.
   */
  @Override public boolean dispatchTouchEvent(MotionEvent ev) {
    boolean isConsumed = false;
    try {
      isConsumed = super.dispatchTouchEvent(ev);
    } catch (IllegalArgumentException ex) {
      ex.printStackTrace();
    }

    return isConsumed;
  }

  /**
   * Returning false on failure means the banner does not intercept, so the gesture stays with the
   * child pages.
   */
  @Override public boolean onInterceptTouchEvent(MotionEvent ev) {
    boolean isConsumed = false;
    try {
      isConsumed = super.onInterceptTouchEvent(ev);
    } catch (IllegalArgumentException ex) {
      ex.printStackTrace();
    }

    return isConsumed;
  }

  @Override public boolean onTouchEvent(MotionEvent ev) {
    boolean isConsumed = false;
    try {
      isConsumed = super.onTouchEvent(ev);
    } catch (IllegalArgumentException ex) {
      ex.printStackTrace();
    }

    return isConsumed;
  }
}
