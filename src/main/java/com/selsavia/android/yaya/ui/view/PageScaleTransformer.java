/*
 * Scales and shifts each ViewPager page by how far its centre sits from the pager's centre, so
 * side pages shrink and slide toward the middle while the centred page stays full size.
 */
package com.selsavia.android.yaya.ui.view;

import android.support.v4.view.ViewPager;
import android.view.View;

public class PageScaleTransformer implements ViewPager.PageTransformer {

    private int pageOffset = 180;
    private ViewPager viewPager;

    public PageScaleTransformer() {
    }

    public PageScaleTransformer(int pageOffset) {
        this.pageOffset = pageOffset;
    }

    @Override
    public void transformPage(View view, float v) {
        if (viewPager == null) {
            viewPager = (ViewPager) view.getParent();
        }

        // Position comes from layout and scroll, not from v; e.g. pager width 1000 with page
        // centre 500 px right gives offsetRate 0.19, scale 0.81 and translationX -34.2 at the
        // default pageOffset 180.
        int leftInScreen = view.getLeft() - viewPager.getScrollX();
        int centerXInViewPager = leftInScreen + view.getMeasuredWidth() / 2;
        int offsetX = centerXInViewPager - viewPager.getMeasuredWidth() / 2;
        float offsetRate = (float) offsetX * 0.38f / viewPager.getMeasuredWidth();
        float scaleFactor = 1 - Math.abs(offsetRate);
        if (scaleFactor > 0) {
            view.setScaleX(scaleFactor);
            view.setScaleY(scaleFactor);
            view.setTranslationX(-pageOffset * offsetRate);
        }
    }
}
