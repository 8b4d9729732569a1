/*
 * Shows a greeting with the user's name and text built from the passed line name, plus buttons
 * that copy a displayed id text and call DensityUtils.openWeChat. The line name arrives in the
 * "line" extra set by start(), is read in initAfterCreate, and is formatted into the intro string
 * in initViews.
 */
package com.selsavia.android.yaya.ui.activity.guanqia;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.appframe.android.core.app.ActivityLauncher;
import com.selsavia.android.yaya.R;
import com.selsavia.android.yaya.domain.user.UserManager;
import com.selsavia.android.yaya.ui.activity.common.TitleBarActivity;
import com.selsavia.android.yaya.utils.DensityUtils;
import com.selsavia.android.yaya.utils.SpanUtils;

public class WXimportActivity extends TitleBarActivity {

    View copyButton;
    TextView openButton;
    TextView wechatIdText;
    TextView nameText;
    TextView introText;
    TextView stepsText;

    String line;

    @Override
    protected int getContentLayoutId() {
        return R.layout.activity_wx_import;
    }

    @Override
    protected void initViews(Bundle savedInstanceState) {
        super.initViews(savedInstanceState);
        setTitle("欢迎加入小禾双语养育");
        setTitleBarBackground(R.drawable.shadow_wx_green);
        applyWhiteStyle();

        copyButton = findView(copyButton, R.id.id_activity_wx_copy);
        openButton = findView(openButton, R.id.id_activity_wx_open);
        wechatIdText = findView(wechatIdText, R.id.id_activity_wx_wxh2);
        nameText = findView(nameText, R.id.id_activity_wx_name);
        introText = findView(introText, R.id.id_activity_wx_jieshao);
        stepsText = findView(stepsText, R.id.id_activity_wx_buzhou);

        nameText.setText("HELLO," + UserManager.getInstance().getName());
        // line must already have been read in initAfterCreate; it is an empty string when the
        // extra is absent.
        introText.setText(getResources().getString(R.string.lable_guanqia_wx_import, line));
        // Colors the range 6 to 13 of this fixed step text; those indices depend on the exact text
        // and must change with it.
        stepsText.setText(SpanUtils.setColor(
                "第一步：复制辅导老师微信号，打开微信\n第二步：添加辅导老师为自己微信好友\n第三步：等待辅导老师加你进专属社群", "#43d291", 6, 13));
    }

    public static void start(boolean animated, String line) {
        Bundle bundle = new Bundle();
        bundle.putString("line", line);
        ActivityLauncher.getInstance().launch(WXimportActivity.class, animated, bundle, new int[0]);
    }

    @Override
    protected void initAfterCreate(Bundle savedInstanceState) {
        super.initAfterCreate(savedInstanceState);
        // Defaults to an empty string when the launch bundle has no "line" entry.
        line = getIntent().getExtras().getString("line", "");
    }

    @Override
    protected void initListeners() {
        super.initListeners();
        openButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                DensityUtils.openWeChat(WXimportActivity.this);
            }
        });
        copyButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Copies whatever the id text view shows, which comes from the layout since this
                // code never sets it.
                SpanUtils.copyToClipboard(WXimportActivity.this, wechatIdText.getText().toString());
            }
        });
    }
}
