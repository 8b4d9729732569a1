package com.selsavia.android.yaya.ui.activity.common;

/**
 * The title-bar screen under the name its subclasses use.
 */
public abstract class BaseActivity3 extends TitleBarActivity {
}
