package com.selsavia.android.yaya.ui.activity.common;

/**
 * The paged list screen under the name its subclasses use.
 */
public abstract class BaseListActivity<T> extends ListActivity<T> {
}
