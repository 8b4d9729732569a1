/*
 * Collects a bank card number and the account holder's name to withdraw an amount given by the
 * caller, and sends them with the 8209 request. start puts the amount in the launch bundle, and
 * initAfterCreate reads it back before initViews shows it. As the user types the card number, a
 * text watcher fills in the bank name. submitCashOut checks the fields before sending. The reply
 * reaches onBusEvent, which either opens a popup that closes the screen or shows the server's
 * message as a toast.
 */
package com.selsavia.android.yaya.ui.activity.newscene;

import android.os.Bundle;
import android.support.constraint.ConstraintLayout;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.appframe.android.core.app.ApiResponse;
import com.appframe.android.core.app.ActivityLauncher;
import com.selsavia.android.yaya.R;
import com.selsavia.android.yaya.domain.method.ToastHelper;
import com.selsavia.android.yaya.ui.activity.common.TitleBarActivity;
import com.selsavia.android.yaya.ui.view.popup.ConfigurablePopup;
import com.selsavia.android.yaya.utils.BankCardUtils;

public class CashOutActivity extends TitleBarActivity {

    ConstraintLayout rootLayout;
    TextView moneyText;
    EditText bankCardEdit, nameEdit;
    TextView bankNameText;

    /**
     * Amount received from the launcher; it is displayed and sent unchanged, and this screen never
     * edits it.
     */
    String money;
    ConfigurablePopup tipPopup;

    /**
     * Checks run in order (card, then name, then bank name and length), so only the first problem
     * is reported. Since the watcher leaves the bank name empty below six characters, a 5-digit
     * card fails on the bank name, and a 10-digit card that got a name still fails the
     * 11-character minimum.
     */
    private void submitCashOut() {
        String bankCard = bankCardEdit.getText().toString();
        String bankName = bankNameText.getText().toString();
        String name = nameEdit.getText().toString();
        if (TextUtils.isEmpty(bankCard)) {
            ToastHelper.showToast(this, "请填写银行卡号");
            return;
        } else {
            if (TextUtils.isEmpty(name)) {
                ToastHelper.showToast(this, "请填写提现人姓名");
                return;
            } else {
                // A bank name that equals the placeholder string is rejected in the same way as an
                // empty one.
                if (TextUtils.isEmpty(bankName) || "暂无银行信息".equals(bankName) || bankCard.length() < 11) {
                    ToastHelper.showToast(this, "请正确填写银行卡号");
                    return;
                }
            }
        }
        showLoadingDialog(true);
        // Arguments go in the order card, bank name, holder name, amount; the loading dialog is
        // closed in onBusEvent when the 8209 reply arrives.
        requestAction("mine_action", 8209, 0L, bankCard, bankName, name, money);
    }

    private void showSuccessPopup() {
        tipPopup = new ConfigurablePopup.Builder(this)
                .setSize(-2, -2) // 或者 WindowManager.LayoutParams.WRAP_CONTENT
                .setLayoutId(R.layout.popup_cash_tip)
                .setBackgroundAlpha(0.2f)
                .setViewCallback(new ConfigurablePopup.PopupViewCallback() {
                    @Override
                    public void onViewReady(View view, int popViewResId) {
                        TextView enterButton = (TextView) view.findViewById(R.id.id_cash_popup_enter);
                        enterButton.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                tipPopup.dismiss();
                                // Confirming the success popup also finishes the activity.
                                finish();
                            }
                        });
                    }
                })
                .setOutsideTouchable(false)
                .create();
        tipPopup.showAtLocation(rootLayout, Gravity.CENTER, 0, 0);
    }

    public static void start(boolean sameTask, String money) {
        Bundle bundle = new Bundle();
        bundle.putString("money", money);
        ActivityLauncher.getInstance().start(CashOutActivity.class, sameTask, bundle);
    }

    @Override
    public void onBusEvent(ApiResponse event) {
        super.onBusEvent(event);
        if ("mine_action".equals(event.getAction()) && 8209 == event.getType()) {
            if (1 == event.getStatus()) {
                showSuccessPopup();
            } else {
                ToastHelper.showToast(this, event.getMessage());
            }
            dismissLoading();
        }
    }

    @Override
    protected void initViews(Bundle savedInstanceState) {
        super.initViews(savedInstanceState);
        setTitleText("提现");
        rootLayout = findView(rootLayout, R.id.id_activity_cash_root);
        moneyText = findView(moneyText, R.id.id_activity_cash_money);
        bankCardEdit = findView(bankCardEdit, R.id.id_activity_cash_bank_et);
        nameEdit = findView(nameEdit, R.id.id_activity_cash_name_et);
        bankNameText = findView(bankNameText, R.id.id_activity_cash_bank_name_et);

        moneyText.setText("¥" + money);
    }

    @Override
    protected void initAfterCreate(Bundle savedInstanceState) {
        super.initAfterCreate(savedInstanceState);
        // Must run before initViews, which shows this amount in moneyText; if the key is absent
        // the amount is "0".
        money = getIntent().getExtras().getString("money", "0");
        createLoadingDialog(R.style.LoadingDialog);
    }

    @Override
    protected void initListeners() {
        super.initListeners();
        findViewById(R.id.id_activity_cash_enter).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                submitCashOut();
            }
        });
        bankCardEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Bank lookup starts at six characters. Below that the bank name is cleared, so a
                // stale name cannot be submitted with a shortened card number.
                if(bankCardEdit.getText().toString().length() >= 6){
                    String bankName = BankCardUtils.getBankName(bankCardEdit.getText().toString());
                    bankNameText.setText(bankName);
                }else{
                    bankNameText.setText(null);
                }
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
    }

    @Override
    protected int getContentLayoutId() {
        return R.layout.activity_cash_out;
    }
}
