/*
 * A form for creating or editing one shipping address. When it is launched with an "addrRes"
 * parcelable, the fields are prefilled and saving sends an update (code 8289) that carries the
 * address id. Without that extra, saving sends an add (code 8273). save validates the fields,
 * shows loading and sends the request; onBusEvent handles either reply, and on success it posts
 * BoolValue(true) so the address list reloads, then shows a toast and closes.
 */
package com.selsavia.android.yaya.ui.activity.mine;

import android.os.Bundle;
import android.support.v7.widget.SwitchCompat;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.appframe.android.core.app.ApiResponse;
import com.appframe.android.core.app.ActivityLauncher;
import com.selsavia.android.yaya.R;
import com.selsavia.android.yaya.domain.event.BoolValue;
import com.selsavia.android.yaya.domain.method.ToastHelper;
import com.selsavia.android.yaya.domain.model2.ShippingAddress;
import com.selsavia.android.yaya.ui.activity.common.TitleBarActivity;

import org.greenrobot.eventbus.EventBus;

public class EditAddressActivity extends TitleBarActivity {

    TextView nameView;
    TextView phoneView;
    TextView addressView;
    SwitchCompat defaultSwitch;

    /**
     * The address being edited, or null when adding; this null check alone decides between add and
     * update in save.
     */
    ShippingAddress address;

    @Override
    protected int getContentLayoutId() {
        return R.layout.activity_edit_address;
    }

    @Override
    protected void initViews(Bundle bundle) {
        super.initViews(bundle);

        setTitle(getResources().getString(R.string.label_setting_activity_addresses));

        nameView = bindView(nameView, R.id.id_activity_editaddress_name);
        phoneView = bindView(phoneView, R.id.id_activity_editaddress_phone);
        addressView = bindView(addressView, R.id.id_activity_editaddress_address);
        defaultSwitch = bindView(defaultSwitch, R.id.id_activity_learning_switch);

        // When no address was passed, fillViews leaves the fields as they are laid out.
        fillViews();
    }

    @Override
    public void onBusEvent(ApiResponse event) {
        super.onBusEvent(event);
        if ("mine_action".equals(event.getAction())) {
            // Add and update replies end the same way; a failed result only closes the loading
            // dialog and leaves the form open so it can be submitted again.
            if (8273 == event.getActionCode() || 8289 == event.getActionCode()) {
                dismissLoading();
                if (1 == event.getResult()) {
                    // Subscribers such as AddressesActivity reload their list on a true value.
                    EventBus.getDefault().post(new BoolValue(true));
                    ToastHelper.showToast(this, "保存成功");
                    finish();
                }
            }
        }
    }

    @Override
    protected void initAfterCreate(Bundle bundle) {
        super.initAfterCreate(bundle);
        // 获取intent里面的bundle对象
        Bundle extras = this.getIntent().getExtras();
        if (extras != null) {
            // This key must match the one written by start(boolean, ShippingAddress).
            this.address = extras.getParcelable("addrRes");
        }
        createLoadingDialog(R.style.UploadingDialog);
    }

    @Override
    protected void initListeners() {
        super.initListeners();
        findViewById(R.id.id_activity_editaddress_save).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                save();
            }
        });
    }

    private void fillViews() {
        if (address != null) {
            nameView.setText(address.getName());
            phoneView.setText(address.getPhone());
            addressView.setText(address.getAddress());
            // The default flag is stored as the string "1"; any other value, null included, leaves
            // the switch off.
            defaultSwitch.setChecked("1".equals(address.getDefaultFlag()));
        }
    }

    private void save() {
        // The checks run in order, and only the first failing field's message is shown.
        String msg = null;
        if (TextUtils.isEmpty(nameView.getText().toString().trim())) {
            msg = "请填写收货人";
        } else if (TextUtils.isEmpty(phoneView.getText().toString().trim())) {
            msg = "请填写联系电话";
        } else if (phoneView.getText().toString().trim().length() != 11) {
            msg = "请填写正确电话";
        } else if (TextUtils.isEmpty(addressView.getText().toString().trim())) {
            msg = "请填写收货地址";
        }

        // msg stays null when every check passes, which leads to the send branch.
        if (!TextUtils.isEmpty(msg)) {
            ToastHelper.showToast(this, msg);
        } else {
            showLoading();
            if (address == null) {
                addAddress();
            } else {
                updateAddress();
            }
        }
    }

    private void addAddress() {
        // Values are trimmed again, so surrounding spaces never reach the request; the switch is
        // sent as "1" or "0", the same encoding fillViews reads.
        sendAction("mine_action", 8273, 0, nameView.getText().toString().trim(),
                phoneView.getText().toString().trim(),
                addressView.getText().toString().trim(),
                defaultSwitch.isChecked() ? "1" : "0");
    }

    private void updateAddress() {
        // Same fields as the add request, preceded by the existing address id.
        sendAction("mine_action", 8289, 0, address.getId(),
                nameView.getText().toString().trim(),
                phoneView.getText().toString().trim(),
                addressView.getText().toString().trim(),
                defaultSwitch.isChecked() ? "1" : "0");
    }

    public static void start(boolean hasFlag) {
        ActivityLauncher.getInstance().launch(EditAddressActivity.class, hasFlag);
    }

    public static void start(boolean hasFlag, ShippingAddress shippingAddress) {
        Bundle bundle = new Bundle();
        bundle.putParcelable("addrRes", shippingAddress);
        // Sends the address under "addrRes", which initAfterCreate reads back.
        ActivityLauncher.getInstance().launchWithExtras(EditAddressActivity.class, hasFlag, bundle, new int[]{});
    }
}
