/*
 * Shows a welcome page that greets the signed-in user by nickname, introduces a group using the
 * `line` string passed in, lists three joining steps, and has buttons to open WeChat and to copy
 * the displayed WeChat number. `start` packs `line` into a Bundle, `readIntent` reads it back with
 * an empty-string default, and `initView` formats it into the intro text.
 */
package com.selsavia.android.yaya.ui.activity.homepage.guanqia;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.appframe.android.core.app.ActivityLauncher;
import com.selsavia.android.yaya.R;
import com.selsavia.android.yaya.domain.model.user.UserSession;
import com.selsavia.android.yaya.ui.activity.common.BaseActivity3;
import com.selsavia.android.yaya.utils.SpanUtils;
import com.selsavia.android.yaya.utils.DensityUtils;

public class WXimportActivity extends BaseActivity3 {
	String line;
	TextView openButton;
	TextView	weixinNumberText;
	TextView	nameText;
	TextView	introText;
	TextView	stepsText;
	View copyButton;
	/**
	 * Stores `line` under the key "line", which is the key `readIntent` reads back; `isNewTask`
	 * goes to ActivityLauncher unchanged.
	 */
	public static void start(boolean isNewTask, String line) {
		Bundle bundle =new Bundle();
		bundle.putString("line", line);
		ActivityLauncher.getInstance().start(WXimportActivity.class, isNewTask, bundle);
	}

	@Override
	protected void initView(Bundle savedInstanceState) {
		super.initView(savedInstanceState);
		setTitleText("欢迎加入小树亲子养育");
		setTitleBarBackground(R.drawable.shadow_wx_green);
		initTitleBar();
		copyButton = findView(copyButton, R.id.id_activity_wx_copy);
		openButton = findView(openButton, R.id.id_activity_wx_open);
		weixinNumberText =findView(weixinNumberText, R.id.id_activity_wx_wxh2);
		nameText =findView(nameText, R.id.id_activity_wx_name);
		introText =findView(introText, R.id.id_activity_wx_jieshao);
		stepsText = findView(stepsText, R.id.id_activity_wx_buzhou);
		nameText.setText("HELLO,"+ UserSession.getInstance().getNickname());
		introText.setText(getResources().getString(R.string.lable_guanqia_wx_import,line));
		String text="第一步：复制辅导老师微信号，打开微信\n第二步：添加辅导老师为自己微信好友\n第三步：等待辅导老师加你进专属社群";
		// In `text`, indices 6 through 12 hold 辅导老师微信号 and index 13 holds the full-width comma
		// after it, so 6 and 13 bound that phrase for the green colour.
		stepsText.setText(SpanUtils.setColor(text, "#43d291", 6, 13));
	}

	@Override
	protected void readIntent(Bundle savedInstanceState) {
		super.readIntent(savedInstanceState);
		// A missing "line" extra gives an empty string, which is then formatted into the intro
		// text.
		line =getIntent().getExtras().getString("line", "");
	}

	@Override
	protected int getLayoutId() {
		return R.layout.activity_wx_import;
	}
	@Override
	protected void bindListeners() {
		super.bindListeners();
		// 微信跳转
		openButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				DensityUtils.openWeChat(WXimportActivity.this);
			}
		});
		copyButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				// Copies the number text as it is shown at click time; this class never sets that
				// text, so it comes from the layout.
				SpanUtils.copyToClipboard(WXimportActivity.this,weixinNumberText.getText().toString());
			}
		});

	}
}
