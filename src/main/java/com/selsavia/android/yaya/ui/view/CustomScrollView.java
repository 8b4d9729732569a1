/*
 * A plain ScrollView subclass that adds no behaviour; its three constructors pass through to
 * ScrollView so it can be created from code or inflated from layouts, with or without a default
 * style attribute.
 */
package com.selsavia.android.yaya.ui.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ScrollView;

/**
 * The invite screen's scroll container.
 */
public class CustomScrollView extends ScrollView {

    public CustomScrollView(Context context) {
        super(context);
    }

    public CustomScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public CustomScrollView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }
}
