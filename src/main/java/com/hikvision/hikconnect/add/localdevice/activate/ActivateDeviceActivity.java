package com.hikvision.hikconnect.add.localdevice.activate;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.widget.EditText;

import com.hikvision.hikconnect.add.R;
import com.hikvision.hikconnect.add.component.activate.ActivateManager;
import com.hikvision.hikconnect.add.sadp.SADPDeviceInfoActivity;
import com.hikvision.hikconnect.sdk.app.BaseActivity;
import com.hikvision.hikconnect.sdk.widget.TitleBar;

/**
 * Activates a device found on the LAN: the user sets its admin password, which must not be weak,
 * and the device takes it over SADP. The caller gets RESULT_OK with "activate_status" 0 when the
 * device was activated.
 */
public class ActivateDeviceActivity extends BaseActivity {

    public static final String KEY_DEVICE_SERIAL = "device_serial_key";
    /** The SADP reply of a device that was activated already. */
    private static final int ACTIVATE_SUCCESS = 1;

    private String serialNo;
    private EditText passwordEdit;
    private EditText confirmEdit;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activate_device_activity);
        TitleBar titleBar = findViewById(R.id.title_bar);
        titleBar.setTitle(R.string.kActivate);
        titleBar.addBackButton();
        serialNo = getIntent().getStringExtra(KEY_DEVICE_SERIAL);
        passwordEdit = findViewById(R.id.activate_password_et);
        confirmEdit = findViewById(R.id.activate_password_confirm_et);
        findViewById(R.id.activate_btn).setOnClickListener(v -> activate());
        if (TextUtils.isEmpty(serialNo)) {
            finish();
        }
    }

    private void activate() {
        String password = passwordEdit.getText().toString();
        if (ActivateManager.isWeakPassword(password)) {
            showToast(R.string.hc_add_device_activating_password_tip);
            return;
        }
        if (!password.equals(confirmEdit.getText().toString())) {
            showToast(R.string.kPasswordNotMatch);
            return;
        }
        showWaitingDialog();
        new Thread(() -> {
            int status = ActivateManager.getInstance().activateDevice(serialNo, password);
            runOnUiThread(() -> {
                dismissWaitingDialog();
                if (status == ACTIVATE_SUCCESS) {
                    // the found device's page (from_sadp_key) then offers adding and editing it
                    SADPDeviceInfoActivity.getDevice().setActivated(true);
                    Intent data = new Intent();
                    data.putExtra("activate_status", 0);
                    setResult(RESULT_OK, data);
                    finish();
                } else {
                    showToast(R.string.hc_public_operational_fail);
                }
            });
        }).start();
    }
}
