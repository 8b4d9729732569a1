package com.selsavia.android.yaya.domain.method.anim;

import android.support.v7.widget.DefaultItemAnimator;

/**
 * Item animator of the sentence lists: the default add, remove and move animations, run for the
 * durations the caller sets.
 */
public class RecyclerItemAnimator extends DefaultItemAnimator {
}
