package com.selsavia.android.yaya;

/**
 * The styleable arrays four custom views import under this name (both spellings of the nested class);
 * the attributes are in values/shell_attrs.xml, in the order the views read them by index.
 */
public final class R2 {

    public static final class styleable {
        public static final int[] StrokeTextView = R.styleable.StrokeTextView;
        public static final int[] ViewPagerIndicator = R.styleable.ViewPagerIndicator;
    }

    public static final class Styleable {
        public static final int[] ShapeImageViewStyle = R.styleable.ShapeImageViewStyle;
        public static final int[] WaveCircleView = R.styleable.WaveCircleView;
    }
}
