/*
 * Shows a form filled from a device placed in a static field before the activity starts. Save
 * checks that name, address, port and user are not empty, writes them onto that same device
 * object, and hands it to the local device manager to add or to update. setCurrentDevice must be
 * called before launch. Save clears the device only when it succeeds, so the next screen starts
 * from null. The caller gets back "device_add_status" 0.
 */
package com.hikvision.hikconnect.add.localdevice;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;

import com.elvoro.iVMS.entity.LocalDevice;
import com.elvoro.iVMS.manager.localDevice.LocalDeviceManager;
import com.hikvision.hikconnect.add.R;
import com.hikvision.hikconnect.sdk.app.BaseActivity;
import com.hikvision.hikconnect.sdk.widget.TitleBar;

import butterknife.ButterKnife;
import butterknife.Unbinder;

/**
 * Adds a LAN device to the local device list, or edits one already there: its name, address and port
 * (what the login reaches it by, in every registration mode), login user and password. The device
 * comes in through setCurrentDevice; "device_action_key" is 0 for a new device and 1 for an existing
 * one.
 */
public class AddDeviceHomeActivity extends BaseActivity {

    public static final String KEY_DEVICE_ACTION = "device_action_key";
    private static final int ACTION_ADD = 0;

    /**
     * Static, so it outlives this activity instance and is shared by every instance. It stays set
     * when the user leaves without saving.
     */
    private static LocalDevice currentDevice;

    View mDeviceeditDevicenameRow;
    View mDeviceeditUsernameRow;
    View mDeviceeditPasswordRow;
    View mDeviceEncryptionPwdRow;
    ImageView mUpdateDotIv;
    EditText mDeviceEncryptionPwdEdt;
    private EditText mAddressEdt;
    private EditText mPortEdt;

    private Unbinder unbinder;
    /**
     * The default is add when the extra is missing. Any value other than 0 takes the update path
     * in save.
     */
    private int action = ACTION_ADD;

    /** The device the next AddDeviceHomeActivity shows. */
    public static void setCurrentDevice(LocalDevice device) {
        currentDevice = device;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.add_device_home_activity);
        unbinder = ButterKnife.bind(this);
        action = getIntent().getIntExtra(KEY_DEVICE_ACTION, ACTION_ADD);
        TitleBar titleBar = findViewById(R.id.title_bar);
        titleBar.setTitle(R.string.auto_wifi_title_add_device);
        titleBar.addBackButton();
        // Neither row is made visible anywhere in this class.
        mUpdateDotIv.setVisibility(View.GONE);
        mDeviceEncryptionPwdRow.setVisibility(View.GONE);
        mAddressEdt = findViewById(R.id.et_ip_address);
        mPortEdt = findViewById(R.id.et_port);
        // With no device the form stays empty, and save then closes the page without storing
        // anything.
        LocalDevice device = currentDevice;
        if (device != null) {
            ((EditText) mDeviceeditDevicenameRow).setText(device.getName());
            mAddressEdt.setText(device.address);
            mPortEdt.setText(String.valueOf(device.port));
            ((EditText) mDeviceeditUsernameRow).setText(device.userName);
        }
        findViewById(R.id.save_btn).setOnClickListener(v -> save());
    }

    private void save() {
        LocalDevice device = currentDevice;
        // There is no object to write the form onto, so the page only closes.
        if (device == null) {
            finish();
            return;
        }
        String name = ((EditText) mDeviceeditDevicenameRow).getText().toString().trim();
        String address = mAddressEdt.getText().toString().trim();
        String port = mPortEdt.getText().toString().trim();
        String user = ((EditText) mDeviceeditUsernameRow).getText().toString().trim();
        // Not trimmed, so leading or trailing spaces stay part of the password.
        String password = ((EditText) mDeviceeditPasswordRow).getText().toString();
        // The checks run in order name, address, port, user, and only the first empty one is
        // reported. The password may be empty.
        if (TextUtils.isEmpty(name)) {
            showToast(R.string.kErrorDeviceNameNull);
            return;
        }
        if (TextUtils.isEmpty(address)) {
            showToast(R.string.kErrorDeviceAddrNull);
            return;
        }
        if (TextUtils.isEmpty(port)) {
            showToast(R.string.kErrorDevicePortNull);
            return;
        }
        if (TextUtils.isEmpty(user)) {
            showToast(R.string.kErrorDeviceUserNameNull);
            return;
        }
        // The fields are written onto the shared object before the manager is called, so after a
        // failed save the in-memory device already holds the edited values.
        device.setName(name);
        device.address = address;
        device.port = Integer.parseInt(port);
        device.userName = user;
        // An empty field keeps the stored password. For example, editing only the name leaves the
        // login password as it was.
        if (!TextUtils.isEmpty(password)) {
            device.setPassword(password);
        }
        boolean saved = action == ACTION_ADD
                ? LocalDeviceManager.getInstance().addDevice(device)
                : LocalDeviceManager.getInstance().updateDevice(device);
        if (saved) {
            // Cleared only on success, so after a failure the same device is still there for
            // another try.
            currentDevice = null;
            // the found-device page (SADPDeviceInfoActivity) reads status 0 as added
            setResult(RESULT_OK, new Intent().putExtra("device_add_status", 0));
            finish();
        } else {
            showToast(R.string.hc_public_operational_fail);
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Null when onCreate did not reach the bind call.
        if (unbinder != null) {
            unbinder.unbind();
        }
    }
}
