/*
 * Shows and edits the settings of one wireless add-on device passed in the intent, choosing the
 * widgets to show from the device type's code. Remote control and repeater only show a serial
 * number and name; the siren adds a rename icon and a volume slider; the output module lists its
 * relays, and tapping one opens a rename screen. Renames return through onActivityResult and patch
 * the in-memory info objects, and each change sets a flag that exitPage turns into result code 12.
 * Deletion and volume changes go to the presenter, which answers through the contract's View
 * methods.
 */
package com.hikvision.hikconnect.alarmhost.scp.activity;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.SeekBar;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.hikvision.hikconnect.alarmhost.R;
import com.hikvision.hikconnect.alarmhost.scp.adapter.WirelessDeviceListAdapter;
import com.hikvision.hikconnect.sdk.app.BaseActivity;
import com.hikvision.hikconnect.sdk.pre.model.device.alarmhost.ExtDeviceType;
import com.hikvision.hikconnect.sdk.pre.model.device.alarmhost.RelayInfo;
import com.hikvision.hikconnect.sdk.pre.model.device.alarmhost.RemoteControlInfo;
import com.hikvision.hikconnect.sdk.pre.model.device.alarmhost.WirelessOutputInfo;
import com.hikvision.hikconnect.sdk.pre.model.device.alarmhost.WirelessRepeaterInfo;
import com.hikvision.hikconnect.sdk.pre.model.device.alarmhost.WirelessSirenInfo;
import com.hikvision.hikconnect.sdk.util.LocalInfo;
import com.hikvision.hikconnect.sdk.util.LogUtil;
import com.hikvision.hikconnect.sdk.widget.TitleBar;

import java.util.List;
import java.util.Locale;

public class WirelessDeviceSettingActivity extends BaseActivity implements AdapterView.OnItemClickListener, SeekBar.OnSeekBarChangeListener, WirelessDeviceSettingContract.View {

    /**
     * Read once in onCreate and passed unchanged to every presenter call (deleteWireDevice and
     * setSirenParam).
     */
    private String userCode;

    /**
     * Deserialized from the "key_device" extra; renames and setVolume modify its info object in
     * place, so later reads see the edited values.
     */
    private WirelessDeviceWrapper         device    = null;
    private WirelessDeviceSettingPresenter presenter;

    private WirelessDeviceListAdapter adapter;

    @BindView(R.id.title_bar)
    TitleBar         mTitleBar;
    @BindView(R.id.main_content_layout)
    LinearLayout     mMainLayout;
    @BindView(R.id.device_icon)
    ImageView        mDeviceIcon;
    @BindView(R.id.device_name)
    TextView         mDeviceNameTv;
    @BindView(R.id.setting_icon)
    ImageView        mSettingIcon;
    @BindView(R.id.serial_num_tv)
    TextView         mSerialNumView;
    @BindView(R.id.alarm_valume_lable)
    TextView         mAlarmValumeLable;
    @BindView(R.id.alarm_valume_container)
    LinearLayout     mAlarmValumeContainer;
    @BindView(R.id.sound_seeker)
    SeekBar          mSeekBar;
    @BindView(R.id.alarm_valume_value)
    TextView         mAlarmValumeValueTv;
    @BindView(R.id.list_view)
    ListView         mListView;
    @BindView(R.id.delete_btn)
    TextView         mDeleteBtn;
    /**
     * Set by either rename result and by setVolume; read only by exitPage to decide whether to
     * report result 12.
     */
    private boolean  changed = false;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_wireless_device_setting);
        // Binding must follow setContentView so the ids exist in the inflated layout; every
        // @BindView field is null before this call.
        ButterKnife.bind(this);
        device = (WirelessDeviceWrapper) getIntent().getSerializableExtra("key_device");
        userCode = LocalInfo.getInstance().userCode;
        mTitleBar.setOnBackClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                exitPage();
            }
        });
        mTitleBar.setTitleText(R.string.setting);
        // With no device only an error is logged; the main layout is not made visible here, and
        // the presenter is still created below.
        if (device == null) {
            LogUtil.error(WirelessDeviceSettingActivity.class.getSimpleName(), "设备信息错误");
        } else {
            mMainLayout.setVisibility(View.VISIBLE);
            ExtDeviceType deviceType = device.getDeviceType();
            mDeviceIcon.setImageResource(deviceType.getDrawableId());
            // Each type code fixes which info class device.getInfo() is cast to, so a code that
            // does not match its info object throws ClassCastException. Names built with "%s%d"
            // have no separator: a type name string followed by device id 3 ends in "3" directly.
            switch (deviceType.getType()) {
                case 2:
                    RemoteControlInfo remoteControlInfo = (RemoteControlInfo) device.getInfo();
                    mSerialNumView.setText(remoteControlInfo.getSerialNo());
                    mDeviceNameTv.setText(String.format(Locale.getDefault(), "%s%d", getString(deviceType.getName()), remoteControlInfo.getDevId()));
                    break;
                // Only this branch shows the rename icon and volume controls. The name text is
                // replaced only when the siren's name is non-empty; otherwise the layout's own
                // text stays.
                case 5:
                    mSettingIcon.setVisibility(View.VISIBLE);
                    mAlarmValumeLable.setVisibility(View.VISIBLE);
                    mAlarmValumeContainer.setVisibility(View.VISIBLE);
                    WirelessSirenInfo sirenInfo = (WirelessSirenInfo) device.getInfo();
                    mSerialNumView.setText(sirenInfo.getSerialNo());
                    if (!TextUtils.isEmpty(sirenInfo.getName())){
                        mDeviceNameTv.setText(sirenInfo.getName());
                    }
                    // Attaching the listener before setProgress makes the initial value reach
                    // onProgressChanged and fill the volume label; setProgress does not fire
                    // onStopTrackingTouch, so no request is sent on open.
                    mSeekBar.setOnSeekBarChangeListener(this);
                    mSeekBar.setProgress(sirenInfo.getVolume());
                    break;
                case 4:
                    WirelessRepeaterInfo repeaterInfo = (WirelessRepeaterInfo) device.getInfo();
                    mSerialNumView.setText(repeaterInfo.getSerialNo());
                    mDeviceNameTv.setText(String.format(Locale.getDefault(), "%s%d", getString(deviceType.getName()), repeaterInfo.getDevId()));
                    break;
                // The adapter is created only in this branch, and both onItemClick and the
                // request-1 result handling depend on it.
                case 3:
                    mListView.setVisibility(View.VISIBLE);
                    WirelessOutputInfo outputInfo = (WirelessOutputInfo) device.getInfo();
                    adapter = new WirelessDeviceListAdapter(outputInfo.getRelayInfoList());
                    mListView.setAdapter(adapter);
                    mListView.setOnItemClickListener(this);
                    mSerialNumView.setText(outputInfo.getSerialNo());
                    mDeviceNameTv.setText(String.format(Locale.getDefault(), "%s%d", getString(deviceType.getName()), outputInfo.getDevId()));
                    break;
                default:
                    break;
            }
        }

        presenter = new WirelessDeviceSettingPresenter(this);
    }

    @OnClick(R.id.delete_btn)
    public void onClickDelete(View v) {
        // Only the confirm button reaches the presenter; cancel or dismissing the dialog does
        // nothing.
        new AlertDialog.Builder(this)
                .setTitle(R.string.is_to_delete)
                .setCancelable(true).setPositiveButton(R.string.hc_public_confirm, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
                if (presenter != null){
                    presenter.deleteWireDevice(device, userCode);
                }
            }
        }).setNegativeButton(R.string.hc_public_cancel, null).create().show();
    }

    @OnClick(R.id.setting_icon)
    public void onModifyDeviceName() {
        // The icon is shown only for type 5, and this check keeps the siren cast below valid.
        // Request code 2 selects the siren branch of onActivityResult.
        if (device.getDeviceType().getType() == 5) {
            WirelessSirenInfo radio = (WirelessSirenInfo) device.getInfo();
            Intent intent = new Intent(this, ModifyDefendNameActivity.class);
            intent.putExtra("key_origin_name", radio.getName());
            intent.putExtra("key_modify_des_code", 2);
            intent.putExtra("key_alarm_radio", radio);
            startActivityForResult(intent, 2);
        }
    }

    @Override
     public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // The tapped position indexes the adapter's relay list. The output module id goes with the
        // relay, and request code 1 routes the reply to the relay branch of onActivityResult.
        RelayInfo relayInfo = adapter.getRelay(position);
        Intent i = new Intent(this, ModifyDefendNameActivity.class);
        i.putExtra("key_origin_name", relayInfo.getName());
        i.putExtra("key_modify_des_code", 3);
        i.putExtra("key_relay_info", relayInfo);
        i.putExtra("key_output_module_id", device.getDeviceId());
        startActivityForResult(i, 1);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Any result other than RESULT_OK leaves the data and the changed flag untouched.
        if (resultCode != Activity.RESULT_OK) {
            return;
        }
        if (requestCode == 1) {
            // The flag is set before the null checks, so a reply missing its extra still makes
            // exitPage report a change.
            changed = true;
            List<RelayInfo> relayInfos = adapter.relays;
            RelayInfo info = (RelayInfo) data.getSerializableExtra("key_relay_info");
            if (relayInfos == null || info == null) {
                return;
            }

            // Relays are matched by id and only the name is copied; the loop stops at the first
            // match, and with no match the list stays the same but is still refreshed.
            for (RelayInfo relayInfo : relayInfos) {
                if (relayInfo.getId() == info.getId()) {
                    relayInfo.setName(info.getName());
                    break;
                }
            }
            adapter.notifyDataSetChanged();
        } else if (requestCode == 2) {
            changed = true;
            // The name is written into the device's own info object, so it matches what the slider
            // and later requests use.
            WirelessSirenInfo controllercationInfo = (WirelessSirenInfo) device.getInfo();
            WirelessSirenInfo info = (WirelessSirenInfo) data.getSerializableExtra("key_alarm_radio");
            if (controllercationInfo != null && info != null) {
                controllercationInfo.setName(info.getName());
                mDeviceNameTv.setText(controllercationInfo.getName());
            }
        }
    }

    @Override
    public void onBackPressed() {
        exitPage();
    }

    /**
     * Shared by the title-bar back button and the system back key. Without a change no result is
     * set, so the caller receives RESULT_CANCELED; with one it receives 12 and no data.
     */
    public final void exitPage() {
        if (!changed){
            finish();
        } else {
            setResult(12);
            finish();
        }
    }

    @Override
    public final void finishWithDevice(int deviceType, int deviceId) {
        Intent intent = new Intent();
        intent.putExtra("key_device_type", deviceType);
        intent.putExtra("key_device_id", deviceId);
        setResult(11, intent);
        finish();
    }

    @Override
    public final void showError(int error) {
        // 1205: the alarm system is armed
        if (error == 1205){
            showToast(R.string.system_in_defending);
        }
    }

    @Override
    public final void setVolume(int value) {
        changed = true;
        WirelessSirenInfo controllercationInfo = (WirelessSirenInfo) device.getInfo();
        controllercationInfo.setVolume(value);
    }

    @Override
    public final void updateVolumeProgress(int volume) {
        // Slider and label move together; both are skipped once either view reference has been
        // cleared.
        if (mSeekBar != null && mAlarmValumeValueTv != null){
            mSeekBar.setProgress(volume);
            mAlarmValumeValueTv.setText(String.valueOf(volume));
        }
    }

    @Override
    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
        // Runs for both user drags and programmatic setProgress calls, so the label always shows
        // the slider's position.
        if (mAlarmValumeValueTv != null){
            mAlarmValumeValueTv.setText(String.valueOf(progress));
        }
    }

    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {

    }

    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {
        WirelessSirenInfo sirenInfo = (WirelessSirenInfo) device.getInfo();
        if (presenter != null){
            presenter.setSirenParam(userCode,sirenInfo,seekBar.getProgress());
        }
    }
}
