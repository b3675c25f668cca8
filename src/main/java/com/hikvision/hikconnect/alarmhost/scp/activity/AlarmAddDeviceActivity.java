/*
 * Lets the user enter a serial number and pick a device type, then asks the presenter to add
 * either a zone or a device to a subsystem. The serial number may arrive pre-filled through the
 * intent. The text watcher and onActivityResult both lead to updateSubmitState, which keeps submit
 * disabled until a type is picked and the trimmed serial number passes the presenter's length
 * check. The presenter answers through the contract callbacks: on success the user returns to
 * AlarmMainActivity and an UpdatSubSystemEvent is posted, and on failure a toast is shown.
 */
package com.hikvision.hikconnect.alarmhost.scp.activity;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.alibaba.android.arouter.utils.TextUtils;
import com.hikvision.hikconnect.alarmhost.R;
import com.hikvision.hikconnect.alarmhost.R2;
import com.hikvision.hikconnect.alarmhost.common.AlarmDeviceSelectActivity;
import com.hikvision.hikconnect.alarmhost.scp.toast.AlarmHostToast;
import com.hikvision.hikconnect.sdk.app.BaseActivity;
import com.hikvision.hikconnect.sdk.pre.model.device.alarmhost.ExtDeviceType;
import com.hikvision.hikconnect.sdk.util.LocalInfo;
import com.hikvision.hikconnect.sdk.widget.TitleBar;

import org.greenrobot.eventbus.EventBus;

/**
 * 往子系统里面添加设备
 */
public class AlarmAddDeviceActivity extends BaseActivity implements AlarmAddDeviceContract.View {
    @BindView(R2.id.title_bar)
    TitleBar mTitleBar;

    @BindView(R2.id.submit_btn)
    Button mSubmitBtn;

    @BindView(R2.id.serial_num_tv)
    EditText mSerialNumverIv;

    @BindView(R2.id.device_type_tv)
    TextView mDeviceTypeView;

    @BindView(R2.id.clear_iv)
    ImageView mClearIv;

    private AlarmAddDevicePresenter presenter;

    private String localUserName = "";
    private String serialNum;
    /**
     * Defaults to -1 when the intent has no subsystem id, and is passed to the presenter
     * unchanged.
     */
    private int subSystemId;

    // 设备的名称资源 Id
    private int deviceNameRes = -1;
    // 设备类型
    private int deviceType = -1;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Portrait is requested before super.onCreate so the screen opens already locked to that
        // orientation.
        this.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_alarm_add_device);

        // Binding must come before any view field is touched, including the listener added below.
        ButterKnife.bind(this);
        presenter = new AlarmAddDevicePresenter(this);
        serialNum = getIntent().getStringExtra("key_serial_num");
        subSystemId = getIntent().getIntExtra("key_sub_system_id", -1);
        localUserName = LocalInfo.getInstance().userCode;
        mTitleBar.addBackButton();
        mTitleBar.setTitle(R.string.scan_add);
        mSerialNumverIv.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                if(null != mClearIv){
                    // The clear icon is visible only while the field holds text.
                    mClearIv.setVisibility(TextUtils.isEmpty(s) ? View.INVISIBLE : View.VISIBLE);
                }
            }

            @Override
            public void afterTextChanged(Editable s) {
                updateSubmitState();
            }
        });
        if (!TextUtils.isEmpty(serialNum)) {
            // setText fires the watcher, so a pre-filled number also updates the clear icon and
            // the submit state.
            mSerialNumverIv.setText(serialNum);
        }
        // Also needed when no serial number was passed, because then the watcher never fires and
        // the button state would not be set.
        updateSubmitState();
    }

    final void updateSubmitState() {
        // serialNum is re-read on every call, so the value submitted is always the field's current
        // trimmed text and not the intent extra.
        serialNum = mSerialNumverIv.getText().toString().trim();

        if (deviceNameRes > 0) {
            mDeviceTypeView.setText(getString(deviceNameRes));
        }
        // For example, type picked (deviceNameRes > 0) and " 123456789 " trims to 9 characters, so
        // the button is enabled; with 8 characters, or before a type is picked, it stays disabled.
        mSubmitBtn.setEnabled(deviceNameRes > 0 && AlarmAddDevicePresenter.isValidSerialNum(serialNum));
    }

    @OnClick({R2.id.select_type_layout, R2.id.submit_btn,R2.id.clear_iv})
    public void onClickView(View v) {
        int id = v.getId();
        if (id == R.id.submit_btn) {
            // -1 means no type has been picked yet.
            if (deviceType == -1) {
                return;
            }

            // 普通子系统时的添加防区
            if (deviceType == 1) {
                presenter.addDefend(localUserName, subSystemId, serialNum);
                return;
            }
            // Every other type goes to the device path, where the presenter maps it to a device
            // code and stops if there is no mapping.
            presenter.addAlarmDevice(localUserName, subSystemId, serialNum, deviceType);
        }else if(id == R.id.clear_iv){
            // Clearing fires the watcher, which disables submit again.
            mSerialNumverIv.setText("");
        }else if(id == R.id.select_type_layout){
            Intent intent = new Intent(this, AlarmDeviceSelectActivity.class);
            // Request code 1 matches the check in onActivityResult.
            startActivityForResult(intent, 1);
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == Activity.RESULT_OK && data != null && requestCode == 1) {
            // Both extras default to -1, so a result without them keeps the submit button
            // disabled.
            deviceType = data.getIntExtra("com.hikvision.hikconnectEXTRA_WIRELESS_DEVICE_TYPE", -1);
            deviceNameRes = data.getIntExtra("com.hikvision.hikconnectEXTRA_WIRELESS_DEVICE_NAME", -1);


            updateSubmitState();
        }
    }

    @Override
    public final void onDefendAddSuccess() {
        Intent intent = new Intent(this, AlarmMainActivity.class);
        // CLEAR_TOP with SINGLE_TOP reuses an existing AlarmMainActivity in the task and finishes
        // the activities above it, this one included.
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
        startActivity(intent);
        EventBus.getDefault().post(new UpdatSubSystemEvent());
    }

    @Override
    public final void showAddDefendError(int errorCode) {
        // Each of these three codes has its own message. Any other code, including the 0 the
        // presenter reports when it cannot read a code, gets the generic failure text.
        if (errorCode == 1221) {
            showToast(getResources().getString(R.string.alarm_adddefend_fail1));
        } else if (errorCode == 1222) {
            showToast(getResources().getString(R.string.alarm_adddefend_fail2));
        } else if (errorCode == 1223) {
            showToast(getResources().getString(R.string.alarm_adddefend_fail3));
        } else {
            showToast(getResources().getString(R.string.auto_wifi_add_device_failed2));
        }
    }

    @Override
    public final void onDeviceAddSuccess() {
        Intent intent = new Intent(this, AlarmMainActivity.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
        startActivity(intent);
        EventBus.getDefault().post(new UpdatSubSystemEvent());
    }

    @Override
    public final void showDeviceAddError(int errorCode, int deviceType) {
        ExtDeviceType deviceTypeEnum = ExtDeviceType.getDeviceType(deviceType);
        // If the type does not map to a known ExtDeviceType, no message is shown.
        if (deviceTypeEnum == null) {
            return;
        }

        AlarmHostToast.showErrorToast(errorCode, this);
    }
}
