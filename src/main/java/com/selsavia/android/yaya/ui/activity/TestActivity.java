/*
 * Shows one screen whose text view displays the string returned by the native call
 * JniCore.stringFromJNI, and start opens it through the shared ActivityLauncher.
 */
package com.selsavia.android.yaya.ui.activity;

import android.os.Bundle;
import android.widget.TextView;

import com.appframe.android.core.app.ActivityLauncher;
import com.selsavia.android.yaya.R;
import com.selsavia.android.yaya.jni.JniCore;
import com.selsavia.android.yaya.ui.activity.common.BaseActivity;

public class TestActivity extends BaseActivity {

    public static void start(boolean isNewTask) {
        ActivityLauncher.getInstance().open(TestActivity.class, isNewTask);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_test;
    }

    @Override
    protected void initViews(Bundle savedInstanceState) {
        TextView tv = (TextView) findViewById(R.id.sample_text);
        // The native string is read once, when the views are set up.
        tv.setText(JniCore.stringFromJNI());
    }
}
