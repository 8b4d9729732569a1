/*
 * Sends free-text feedback: non-blank input shows the loading dialog and is sent as mine_action
 * code 65, and the reply to that code dismisses the dialog, toasts the server message, and closes
 * the screen only on status 1. Blank input only shows a hint toast and sends nothing.
 */
package com.selsavia.android.yaya.ui.activity.mine;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import com.appframe.android.core.app.ApiResponse;
import com.appframe.android.core.app.ActivityLauncher;
import com.selsavia.android.yaya.R;
import com.selsavia.android.yaya.app.App;
import com.selsavia.android.yaya.domain.method.ToastHelper;
import com.selsavia.android.yaya.ui.activity.common.TitleBarActivity;

public class FeedBackActivity extends TitleBarActivity {

    private EditText feedbackEt;

    private Button submitBtn;

    /**
     * Opens this screen through ActivityLauncher, passing finishPrevious on.
     */
    public static void start(boolean finishPrevious) {
        ActivityLauncher.getInstance().launch(FeedBackActivity.class, finishPrevious);
    }

    @Override
    protected int getContentLayoutId() {
        return R.layout.activity_feed_back;
    }

    @Override
    protected void initViews(Bundle savedInstanceState) {
        super.initViews(savedInstanceState);
        setTitle(getString(R.string.label_setting_activity_feedback));
        feedbackEt = findView(feedbackEt, R.id.id_activity_feedback_et);
        submitBtn = findView(submitBtn, R.id.id_activity_feedback_submit_btn);
        createLoadingDialog(R.style.UploadingDialog);
    }

    @Override
    public void onBusEvent(ApiResponse response) {
        if ("mine_action".equals(response.getAction())) {
            if (65 == response.getCode()) {
                dismissLoading();
                // Uses the application context, so the toast can still show after finish closes
                // this activity.
                Toast.makeText(App.getInstance(), response.getMessage(), Toast.LENGTH_SHORT).show();
                if (1 == response.getStatus()) {
                    finish();
                }
            }
        }
        super.onBusEvent(response);
    }

    @Override
    protected void initListeners() {
        super.initListeners();
        submitBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The text is trimmed both for the blank check and for sending, so whitespace-only
                // input counts as empty.
                if (!TextUtils.isEmpty(feedbackEt.getText().toString().trim())) {
                    showLoading();
                    sendAction("mine_action", 65, 0L, feedbackEt.getText().toString().trim());
                } else {
                    ToastHelper.showToast(FeedBackActivity.this, "还没填写意见哦~");
                }
            }
        });
    }

    @Override
    protected void onDestroy() {
        cancelLoading();
        super.onDestroy();
    }
}
