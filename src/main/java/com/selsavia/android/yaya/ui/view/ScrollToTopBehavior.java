/*
 * Moves the child view vertically in step with nested scrolls, keeping its top offset between
 * minus its height and zero, so positive consumed dy slides it up out of view and negative dy
 * brings it back.
 */
package com.selsavia.android.yaya.ui.view;

import android.content.Context;
import android.support.design.widget.CoordinatorLayout;
import android.util.AttributeSet;
import android.view.View;

public class ScrollToTopBehavior extends CoordinatorLayout.Behavior<View> {
  int topOffset = 0;
  boolean offsetChanged = false;

  public ScrollToTopBehavior(Context context, AttributeSet attrs) {
    super(context, attrs);
  }

  public void scrollChild(View child, int scroll) {
    int oldTopOffset = topOffset;
    topOffset = topOffset - scroll;
    // With height 100, offset -90 and scroll 30, the offset of -120 clamps to -100 and the child
    // moves by only -10.
    topOffset = Math.min(Math.max(topOffset, -child.getHeight()), 0);
    if (oldTopOffset == topOffset) {
      offsetChanged = false;
      return;
    }

    child.offsetTopAndBottom(topOffset - oldTopOffset);
    offsetChanged = true;
  }

  @Override public boolean onStartNestedScroll(CoordinatorLayout coordinatorLayout, View child,
      View directTargetChild, View target, int nestedScrollAxes) {
    return true;
  }

  @Override public void onNestedScroll(CoordinatorLayout coordinatorLayout, View child,
      View target, int dxConsumed, int dyConsumed, int dxUnconsumed, int dyUnconsumed) {
    scrollChild(child, dyConsumed);
  }
}
