/*
 * Collects passwords for a set of devices named by a comma-separated serial list in the intent,
 * shows them through DeviceInputPwdAdapter and saves what the user typed. On confirm, a background
 * thread reads each device's remark2. Non-empty values are set on the device and saved, and empty
 * ones mark the device with error 400021. The thread reports through handler: what 100 closes the
 * screen, while 101 shows a failure dialog and narrows the list to the failed devices. The
 * keyboard listener keeps the adapter's keyboardShown flag in step, and the adapter needs that
 * flag before it records typed text.
 */
package com.hikvision.hikconnect.devicesetting.deviceupgrade;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.hikvision.hikconnect.devicesetting.R;
import com.hikvision.hikconnect.sdk.device.DeviceInfoEx;
import com.hikvision.hikconnect.sdk.main.RootActivity;
import com.hikvision.hikconnect.sdk.pre.model.device.DeviceInfoExt;
import com.hikvision.hikconnect.sdk.util.DevPwdUtil;
import com.hikvision.hikconnect.sdk.util.LocalInfo;
import com.hikvision.hikconnect.sdk.util.LogUtil;
import com.hikvision.hikconnect.sdk.widget.ResizeLinearLayout;
import com.hikvision.hikconnect.sdk.widget.WaitDialog;
import com.ys.devicemgr.DeviceManager;

import java.util.ArrayList;
import java.util.List;

/**
 * 输入密码
 */

public class DeviceInputPwdListActivity extends RootActivity implements View.OnClickListener {

    private Button cancelBtn = null;
    private Button confirmBtn = null;
    private TextView titleText = null;
    private TextView inputPwdTitleText = null;
    private ListView listView = null;
    private WaitDialog waitDialog = null;
    DeviceInputPwdAdapter adapter = null;
    List<DeviceInfoEx> devices = null;
    private LocalInfo localInfo = null;
    private AlertDialog dialog;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        super.onCreate(savedInstanceState);

        setContentView(R.layout.device_input_pwd_list_page);

        ResizeLinearLayout root_layout = (ResizeLinearLayout) findViewById(R.id.root_layout);
        // Without these callbacks keyboardShown stays false and the adapter never stores typed
        // passwords in remark2.
        root_layout.setListener(new ResizeLinearLayout.KeyboardPopupListener() {
            @Override
            public final void onKeyboardShown() {
                if (adapter != null) {
                    adapter.keyboardShown = true;
                }
            }

            @Override
            public final void onKeyboardHidden() {
                if (adapter != null) {
                    adapter.keyboardShown = false;
                }
            }
        });

        cancelBtn = (Button) findViewById(R.id.cancel_btn);
        confirmBtn = (Button) findViewById(R.id.confirm_btn);
        titleText = (TextView) findViewById(R.id.title_tv);
        inputPwdTitleText = (TextView) findViewById(R.id.input_pwd_title);
        listView = (ListView) findViewById(R.id.listView);

        waitDialog = new WaitDialog(this);
        // Not cancelable, so the user cannot dismiss it while the save thread runs; only the
        // handler closes it.
        waitDialog.setCancelable(false);

        cancelBtn.setOnClickListener(this);
        confirmBtn.setOnClickListener(this);
        localInfo = LocalInfo.getInstance();
        devices = new ArrayList<DeviceInfoEx>();
        adapter = new DeviceInputPwdAdapter(this);

        boolean isDeviceInfo = false;
        String serials = null;
        Intent intent = getIntent();
        if (intent != null) {
            serials = intent.getStringExtra("inputPwdSerials");
            isDeviceInfo = intent.getBooleanExtra("deviceInfo", false);
        }

        // A missing serials extra ends the screen before any list is built.
        if (serials == null) {
            finish();
            return;
        }

        // For example, "A,B,C" gives three lookups. A serial whose local record is null is
        // skipped, so the list may hold fewer devices than there are serials.
        String[] itemSerial = serials.split(",");
        for (int i = 0; i < itemSerial.length; i++) {
            DeviceInfoExt deviceInfoExt =
                    (DeviceInfoExt) DeviceManager.getDevice(itemSerial[i]).local();
            if (deviceInfoExt != null) {
                DeviceInfoEx deviceInfoEx = deviceInfoExt.getDeviceInfoEx();
                devices.add(deviceInfoEx);
                // remark2 is reset so that no earlier text shows as a typed password; both the
                // adapter and the confirm thread read this field.
                deviceInfoEx.remark2 = "";
            }
        }
        // If no serial resolves to a device there is nothing to enter, so the screen closes.
        if (devices.size() == 0) {
            finish();
            return;
        }

        if (isDeviceInfo) {
            titleText.setText(R.string.device_upgrade);
        } else {
            titleText.setText(R.string.one_key_upgrade);
        }

        // The adapter shares this same list object, so remark2 edits made through it are seen by
        // the confirm thread.
        adapter.devices = devices;

        listView.setAdapter(adapter);
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.cancel_btn) {
            finish();
        } else if (v.getId() == R.id.confirm_btn) {
            waitDialog.show();

            // The saving loop runs off the main thread, and its results come back only through
            // handler messages, which are handled on the main thread where the views live.
            new Thread() {
                @Override
                public void run() {
                    List<DeviceInfoEx> errorDevices = new ArrayList<DeviceInfoEx>();
                    for (int i = 0; i < devices.size(); i++) {
                        DeviceInfoEx device = devices.get(i);
                        String password = device.remark2;
                        // A null or empty password counts as a failure and is not saved.
                        if (password != null && !password.isEmpty()) {
                            device.setPassword(password);
                            // The third argument, taken from the device's support info, selects
                            // how DevPwdUtil saves the password.
                            DevPwdUtil.savePasswordByMode(device.getDeviceSerial(), password,
                                    device.getDeviceSupport().getSupportChangeSafePasswd());
                        } else {
                            device.setErrorCode(400021);
                            errorDevices.add(device);
                        }
                    }

                    // For example, three devices with one empty field leave errorDevices with one
                    // entry. devices is replaced before the message is sent, so the 101 branch
                    // shows only that device.
                    if (errorDevices.size() > 0) {
                        devices = errorDevices;
                        if (handler != null) {
                            Message msg = handler.obtainMessage();
                            msg.what = 101;
                            handler.sendMessage(msg);
                        }
                    } else {
                        if (handler != null) {
                            Message msg = handler.obtainMessage();
                            msg.what = 100;
                            handler.sendMessage(msg);
                        }
                    }
                }
            }.start();
        }
    }

    final Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            LogUtil.printDebug("DeviceInputPwdListActivity", "handleMessage:" + msg.what);
            // 100 means every device had a password; 101 means at least one did not.
            switch (msg.what) {
                case 100:
                    // If dismiss throws, the exception is logged and the dialog reference is
                    // dropped instead of crashing.
                    try {
                        if (waitDialog != null && waitDialog.isShowing()) {
                            waitDialog.dismiss();
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                        waitDialog = null;
                    }
                    finish();
                    break;
                case 101:
                    try {
                        if (waitDialog != null && waitDialog.isShowing()) {
                            waitDialog.dismiss();
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                        waitDialog = null;
                    }
                    // Any earlier failure dialog is closed first, so dialog holds only one at a
                    // time.
                    dismissDialog();
                    LayoutInflater inflater =
                            (LayoutInflater) DeviceInputPwdListActivity.this.getSystemService(
                                    Context.LAYOUT_INFLATER_SERVICE);
                    ViewGroup viewGroup = (ViewGroup) inflater.inflate(R.layout.upgrade_one_fail_dialog, null, true);
                    LinearLayout linearLayout =
                            (LinearLayout) viewGroup.findViewById(R.id.upgrade_certain_dailog_ly);
                    // The back key on the dialog content closes both the dialog and the screen,
                    // because the dialog itself is not cancelable. Returning false leaves the
                    // event unconsumed.
                    linearLayout.setOnKeyListener(new View.OnKeyListener() {
                        @Override
                        public boolean onKey(View v, int keyCode, KeyEvent event) {
                            if (event.getAction() == KeyEvent.ACTION_DOWN
                                    && keyCode == KeyEvent.KEYCODE_BACK) {
                                LogUtil.printInfo("DeviceInputPwdListActivity", "KEYCODE_BACK DOWN");
                                dismissDialog();
                                finish();
                            }
                            return false;
                        }
                    });
                    AlertDialog.Builder builder =
                            new AlertDialog.Builder(DeviceInputPwdListActivity.this);
                    builder.setView(viewGroup);
                    builder.setCancelable(false);

                    TextView status = (TextView) viewGroup.findViewById(R.id.status_tv);
                    int resId = R.string.device_input_pwd_fail ;
                    if (resId != 0) {
                        status.setText(resId);
                        // Ignore and continue closes the screen without saving the missing
                        // passwords. Retry only closes the dialog and leaves the narrowed list
                        // open for editing.
                        builder.setPositiveButton(R.string.ignore_and_continue,
                                new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {
                                        dismissDialog();
                                        finish();
                                    }
                                });
                        builder.setNegativeButton(R.string.input_retry,
                                new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {
                                        dismissDialog();
                                    }
                                });
                    }
                    // The dialog is not shown once the activity is finishing, and a
                    // BadTokenException from a dead window is caught and logged.
                    if (!isFinishing()) {
                        try {
                            dialog = builder.show();
                        } catch (WindowManager.BadTokenException e) {
                            e.printStackTrace();
                        }
                    }

                    if (adapter != null) {
                        // The adapter is pointed at the failed-device list, so only those rows
                        // remain, and their remark2 values are still empty.
                        adapter.devices = devices;
                        adapter.notifyDataSetChanged();
                    }

                    // The header turns red to mark the list as holding only the failed devices.
                    inputPwdTitleText.setText(R.string.device_input_pwd_fail_list_title);
                    inputPwdTitleText.setTextColor(getResources().getColor(R.color.red));
                    break;
            }
        }
    };

    /**
     * Can be called more than once. It dismisses only a dialog that is showing while the activity
     * is live, logs dismiss errors, and always clears the reference.
     */
    final void dismissDialog() {
        try {
            if (dialog != null && dialog.isShowing() && !isFinishing()) {
                dialog.dismiss();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        dialog = null;
    }
}
