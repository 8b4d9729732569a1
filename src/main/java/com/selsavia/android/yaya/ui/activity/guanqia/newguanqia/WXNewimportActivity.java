/*
 * Shows the name passed to start alongside a greeting built from UserManager, and offers a button
 * that copies a fixed text to the clipboard and logs an analytics event. It inherits the base
 * stage setup, such as landscape orientation and immersive mode. userName is read in
 * initAfterCreate and shown in initViews, so initAfterCreate must run first.
 */
package com.selsavia.android.yaya.ui.activity.guanqia.newguanqia;

import android.graphics.Typeface;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.appframe.android.core.app.ActivityLauncher;
import com.selsavia.android.yaya.R;
import com.selsavia.android.yaya.domain.method.AnalyticsEvents;
import com.selsavia.android.yaya.domain.user.UserManager;
import com.selsavia.android.yaya.utils.SpanUtils;

public class WXNewimportActivity extends GuanqiaBaseActivity {


    ImageView backButton;
    ImageView importButton;
    TextView tipText;
    TextView nameText;

    String userName;

    public static void start(boolean finishCurrent, String name) {
        Bundle bundle = new Bundle();
        bundle.putString("name", name);
        ActivityLauncher.getInstance().launch(WXNewimportActivity.class, finishCurrent, bundle, new int[0]);
    }

    @Override
    protected void initViews(Bundle savedInstanceState) {
        super.initViews(savedInstanceState);
        backButton = findView(backButton, R.id.id_activity_guanqia_back);
        importButton = findView(importButton, R.id.id_activity_guanqia_import_wx);
        tipText = findView(tipText, R.id.id_activity_guanqia_import_tv);
        nameText = findView(nameText, R.id.id_activity_guanqia_name);
        nameText.setText(userName);
        String name = "Hello," + UserManager.getInstance().getName();
        String tip = getResources().getString(R.string.label_guanqia3_import, name);
        // The span covers the first name.length() characters of tip; for a three-letter user name
        // that is 9 characters, "Hello," plus the name.
        tipText.setText(SpanUtils.setSizeAndStyle(tip, 16, Typeface.BOLD, 0, name.length()));
    }

    @Override
    protected void initAfterCreate(Bundle savedInstanceState) {
        super.initAfterCreate(savedInstanceState);
        userName = getIntent().getExtras().getString("name");
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_wx_new_import;
    }

    @Override
    protected void initListeners() {
        super.initListeners();
        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Closes directly, with none of the popup checks that handleBack makes.
                finish();
            }
        });

        importButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Copies the fixed text yayaclass and records the click; the screen stays open.
                SpanUtils.copyToClipboard(WXNewimportActivity.this, "yayaclass");
                AnalyticsEvents.logGuanqiaCopyWeixin(WXNewimportActivity.this);
            }
        });
    }
}
