/*
 * Logs a user in with a phone number and an SMS code. Requesting a code starts a sixty-second
 * countdown on the send button and sends request 49. Submitting sends request 17 with both values
 * and animates dots on the login button. Both responses come back through onBusEvent, which routes
 * a successful login by the flag extra and then stops the animation and the countdown. All timed
 * UI changes go through one LoginHandler keyed by the msg fields, and the root layout shifts up
 * while the soft keyboard covers the login button.
 */
package com.selsavia.android.yaya.ui.activity.login;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.appframe.android.core.app.ApiResponse;
import com.appframe.android.core.app.ActivityLauncher;
import com.selsavia.android.yaya.R;
import com.selsavia.android.yaya.domain.event.FlagWrapper;
import com.selsavia.android.yaya.domain.method.AnalyticsEvents;
import com.selsavia.android.yaya.domain.method.KeyboardHeightProvider;
import com.selsavia.android.yaya.domain.method.TimeKeeper;
import com.selsavia.android.yaya.domain.method.ToastHelper;
import com.selsavia.android.yaya.domain.remote.ShareResult;
import com.selsavia.android.yaya.ui.activity.MainActivity;
import com.selsavia.android.yaya.ui.activity.common.BaseActivity;
import com.selsavia.android.yaya.ui.view.ClearEditText;
import com.selsavia.android.yaya.utils.DensityUtils;
import com.selsavia.android.yaya.utils.SystemUtils;

import java.lang.ref.WeakReference;

/**
 * 登陆页面
 */

public class LoginActivity extends BaseActivity {

    ClearEditText phoneEdit;
    EditText codeEdit;
    Button loginButton;
    TextView sendCodeText;
    RelativeLayout sendCodeLayout;
    ImageView headImage;
    ImageView logoImage;
    ImageView bgImage;
    RelativeLayout rootLayout;
    ImageView closeImage;

    int buttonHeight;
    int buttonBottom;


    KeyboardHeightProvider keyboardHelper;

    /**
     * Runs the code countdown and the dots animation as self-rescheduling messages. It holds the
     * activity only weakly and ignores messages once the activity has been collected, so pending
     * delays do not keep a finished screen alive.
     */
    static class LoginHandler extends Handler {
        WeakReference<LoginActivity> activityRef;
        /**
         * Seconds left on the send-code button; msgReset sets it back to 60.
         */
        int countdown = 60;

        public LoginHandler(LoginActivity activity) {
            activityRef = new WeakReference<>(activity);
        }

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            LoginActivity activity = activityRef.get();
            if (activity == null) {
                return;
            }
            // Starting from 60, the first tick shows 59s and each later tick, one second apart,
            // counts down to 0s. The tick after that finds 0 and resets, so the button stays
            // locked for about sixty seconds.
            if (msg.what == activity.msgTick) {
                if (countdown > 0) {
                    countdown--;
                    activity.sendCodeText.setText(countdown + "s");
                    sendEmptyMessageDelayed(activity.msgTick, 1000);
                }
                else {
                    removeMessages(activity.msgTick);
                    sendEmptyMessage(activity.msgReset);
                }
            }
            else if (msg.what == activity.msgReset) {
                countdown = 60;
                activity.sendCodeText.setText(activity.getResources().getString(R.string.label_login_activity_send_code));
                activity.sendCodeLayout.setClickable(true);
            }
            else if (msg.what == activity.msgDotsOne) {
                activity.loginButton.setText(activity.getResources().getString(R.string.label_login_activity_loginning_btn, "."));
                activity.loginButton.setTextColor(activity.getResources().getColor(R.color.gc_text_define));
                sendEmptyMessageDelayed(activity.msgDotsTwo, 500);
            }
            else if (msg.what == activity.msgDotsTwo) {
                activity.loginButton.setText(activity.getResources().getString(R.string.label_login_activity_loginning_btn, ".."));
                sendEmptyMessageDelayed(activity.msgDotsThree, 500);
            }
            else if (msg.what == activity.msgDotsThree) {
                activity.loginButton.setText(activity.getResources().getString(R.string.label_login_activity_loginning_btn, "..."));
                sendEmptyMessageDelayed(activity.msgDotsOne, 500);
            }
            else if (msg.what == activity.msgLoginDone) {
                sendEmptyMessage(activity.msgReset);
                activity.loginButton.setText(activity.getResources().getString(R.string.label_login_activity_login_btn));
                activity.loginButton.setTextColor(activity.getResources().getColor(R.color.gc_light_green));
            }
        }
    }

    /**
     * Created in initAfterCreate; every click, clear and response path posts to it.
     */
    private LoginHandler handler;
    private String flag;

    private String from;

    /**
     * Message ids that LoginHandler reads through the activity. They must stay distinct, since
     * handleMessage matches them in order.
     */
    public final int msgTick = 1;
    public final int msgReset = 0;

    public final int msgDotsOne = 2;
    public final int msgDotsTwo = 3;
    public final int msgDotsThree = 4;
    public final int msgLoginDone = 5;

    private void submitLogin() {

        String phone = phoneEdit.getText().toString().trim();
        String code = codeEdit.getText().toString().trim();

        // The phone must pass isPhoneNumber and the trimmed code must be non-empty. Otherwise only
        // a toast is shown and nothing is sent.
        if (DensityUtils.isPhoneNumber(phone) && !TextUtils.isEmpty(code)) {
            // The dots start after half a second, so a response that arrives sooner clears the
            // handler before any dots appear.
            handler.sendEmptyMessageDelayed(msgDotsOne, 500);
            // The button stays disabled until the response, which re-enables it whether the login
            // succeeded or not.
            loginButton.setClickable(false);
            loginButton.setEnabled(false);
            sendRequest("user_relative_action", 17, 0L, phone, code);
        }
        else {
            ToastHelper.showToast(getApplicationContext(), "请输入手机号和验证码");
        }
    }

    private void reportLoginPage() {
        // Sent only after a successful login; its response is not handled in this class.
        sendRequest("user_relative_action", 81, 0L);
    }

    /**
     * from is read in onPreCreate and logged as the login source after success. This overload
     * leaves flag unset, so the default routing applies.
     */
    public static void start(boolean newTask, String from) {
        Bundle bundle = new Bundle();
        bundle.putString("from", from);
        ActivityLauncher.getInstance().startWithBundle(LoginActivity.class, newTask, bundle, new int[0]);
    }

    /**
     * flag chooses where a successful login leads: just_finish_self closes this screen, relogin
     * opens the main screen, and anything else goes by the response.
     */
    public static void start(boolean newTask, String from, String flag) {
        Bundle bundle = new Bundle();
        bundle.putString("flag", flag);
        bundle.putString("from", from);
        ActivityLauncher.getInstance().startWithBundle(LoginActivity.class, newTask, bundle, new int[0]);
    }

    @Override
    protected void initViews(Bundle state) {
        super.initViews(state);
        phoneEdit = findView(phoneEdit, R.id.id_activity_login_phonenum_et);
        codeEdit = findView(codeEdit, R.id.id_activity_login_phoneCode_et);
        loginButton = findView(loginButton, R.id.id_activity_login_login_btn);
        sendCodeText = findView(sendCodeText, R.id.id_activity_login_sendCode_tv);
        sendCodeLayout = findView(sendCodeLayout, R.id.id_activity_login_sendCode_rl);

        headImage = findView(headImage, R.id.id_activity_login_head);
        logoImage = findView(logoImage, R.id.id_activity_login_iv);
        bgImage = findView(bgImage, R.id.id_activity_login_bg);
        rootLayout = findView(rootLayout, R.id.id_activity_login_root);
        closeImage = findView(closeImage, R.id.id_activity_login_close);

        // Listening starts here and stops in onDestroy; the listener itself is attached in
        // initListeners.
        keyboardHelper = new KeyboardHeightProvider(this);
        keyboardHelper.startListening();

        // Posted so the values are read after the first layout pass. Until then both are 0, so a
        // keyboard shown earlier computes max(0, 0 − visible bottom) and shifts nothing.
        loginButton.post(new Runnable() {
            @Override
            public void run() {
                buttonBottom = loginButton.getBottom();
                buttonHeight = loginButton.getHeight();
            }
        });

    }

    @Override
    public void onBusEvent(ApiResponse event) {
        if ("user_relative_action".equals(event.getAction())) {
            if (17 == event.getApiCode()) {
                if (1 == event.getStatus()) {

                    // With no flag extra, flag is null and the last branch runs.
                    if ("just_finish_self".equals(flag)) {
                        finish();
                    }
                    else if ("relogin".equals(flag)) {
                        MainActivity.start(true);
                    }
                    else {
                        // data must be an Integer here. A value of 1 sends the user on to fill in
                        // basic info; any other value posts FlagWrapper(true) on the default
                        // EventBus and closes the screen.
                        if (1 == (int) event.data) {
                            BasicInfoActivity.start(true);
                        }
                        else {
                            org.greenrobot.eventbus.EventBus.getDefault().post(new FlagWrapper(true));
                            finish();
                        }
                    }

                    // These run after every successful login, whichever screen was opened.
                    reportLoginPage();
                    AnalyticsEvents.setUmengUserId();
                    if (!TextUtils.isEmpty(from)) {
                        AnalyticsEvents.logLoginFrom(this, from);
                    }

                    TimeKeeper.getInstance().start();
                    SystemUtils.hideKeyboard(codeEdit);
                }
                else {
                    ToastHelper.showToast(getApplicationContext(), event.getMessage());
                }
                // Runs on success and failure alike. It clears the dots loop and any countdown,
                // then msgLoginDone restores the button text and colour and resets the code
                // button.
                handler.removeCallbacksAndMessages(null);
                handler.sendEmptyMessage(msgLoginDone);
                loginButton.setClickable(true);
                loginButton.setEnabled(true);
            }
            else if (49 == event.getApiCode()) {
                if (1 == event.getStatus()) {
                    // A status-1 response can still carry a failed send; only result 1 counts as
                    // sent.
                    if (((ShareResult) event.data).getResult() == 1) {
                        ToastHelper.showToast(getApplicationContext(), "验证码已发送~");
                    }
                    else {
                        ToastHelper.showToast(getApplicationContext(), "验证码发送失败，请重试");
                        // Stopping the ticks before the reset lets the user ask for a new code at
                        // once instead of waiting out the countdown.
                        handler.removeMessages(msgTick);
                        handler.sendEmptyMessage(msgReset);
                    }
                }
                else {
                    ToastHelper.showToast(getApplicationContext(), "验证码发送失败【" + event.getMessage() + "】");
                    handler.removeMessages(msgTick);
                    handler.sendEmptyMessage(msgReset);
                }
            }
        }

        super.onBusEvent(event);
    }

    @Override
    protected void initAfterCreate(Bundle state) {
        super.initAfterCreate(state);
        handler = new LoginHandler(this);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_login;
    }

    @Override
    protected void onPreCreate(Bundle savedInstanceState) {
        super.onPreCreate(savedInstanceState);
        // Read before the views exist; each is null when the screen was started without it.
        flag = getIntent().getStringExtra("flag");
        from = getIntent().getStringExtra("from");
    }

    @Override
    protected void initListeners() {
        super.initListeners();
        closeImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });

        loginButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                submitLogin();
            }
        });

        sendCodeLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                if (DensityUtils.isPhoneNumber(phoneEdit.getText().toString().trim())) {
                    // The countdown starts before the server replies; a failed 49 response undoes
                    // it through msgReset.
                    handler.sendEmptyMessage(msgTick);
                    sendCodeLayout.setClickable(false);
                    sendRequest("user_relative_action", 49, 0L, phoneEdit.getText().toString().trim());
                    // Moves focus to the code field so the user can type the code as soon as it
                    // arrives.
                    codeEdit.setFocusable(true);
                    codeEdit.setFocusableInTouchMode(true);
                    codeEdit.requestFocus();
                    codeEdit.requestFocusFromTouch();
                }
                else {
                    ToastHelper.showToast(getApplicationContext(), "请输入正确手机号");
                }

            }
        });

        phoneEdit.setOnClearLinstener(new ClearEditText.OnClearListener() {
            @Override
            public void onClear() {
                // Clearing the number cancels the countdown, so a code can be requested for a new
                // number.
                handler.removeMessages(msgTick);
                handler.sendEmptyMessage(msgReset);
            }
        });

        headImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                SystemUtils.hideKeyboard(headImage);
            }
        });

        bgImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                SystemUtils.hideKeyboard(bgImage);
            }
        });

        keyboardHelper.setKeyboardListener(new KeyboardHeightProvider.KeyboardListener() {
            @Override
            public void onKeyboardHidden(int keyboardHeight) {
                ViewGroup.MarginLayoutParams headRlLayoutParams = (ViewGroup.MarginLayoutParams) rootLayout.getLayoutParams();
                // Only touched when shifted, so hiding the keyboard does not re-lay out a root
                // that never moved.
                if (headRlLayoutParams.topMargin != 0) {
                    headRlLayoutParams.topMargin = 0;
                    rootLayout.setLayoutParams(headRlLayoutParams);
                }
            }

            @Override
            public void onKeyboardShown(int screenHeight, int keyboardHeight) {
                // The provider passes the keyboard height, then the visible bottom (here
                // keyboardHeight). Shifts the root up by the button height plus (buttonBottom −
                // visible bottom). For bottom 1500, height 120 and visible bottom 1200: 120 + 300 =
                // 420, so topMargin becomes −420. Never shifts down.
                int screenResidue = buttonBottom - keyboardHeight;
                int distance = Math.max(0, buttonHeight + screenResidue);
                ViewGroup.MarginLayoutParams headRlLayoutParams = (ViewGroup.MarginLayoutParams) rootLayout.getLayoutParams();
                headRlLayoutParams.topMargin = -distance;
                rootLayout.setLayoutParams(headRlLayoutParams);
                rootLayout.requestLayout();
            }
        });

        codeEdit.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView textView, int actionId, KeyEvent keyEvent) {
                // Only the Done action submits, but true is returned for every action, so the
                // editor treats all of them as handled.
                if (actionId == EditorInfo.IME_ACTION_DONE) {
                    submitLogin();
                }
                return true;
            }
        });

    }

    @Override
    protected void onDestroy() {
        // Stops the keyboard listener started in initViews before the activity is torn down.
        keyboardHelper.stopListening();
        SystemUtils.hideKeyboard(rootLayout);
        super.onDestroy();
    }

}
