/*
 * Shows the settings screen for one camera channel of a device. onCreate reads the device id and
 * channel number from the launching intent and looks up the locally held device and camera
 * records. It then uses the camera name as the title. For the W2S model only, it shows a battery
 * row and starts loading the Wi‑Fi signal strength. The row and the failure layout share one click
 * handler: the failure layout retries the load, and the battery row opens the battery manager
 * screen for the same device and channel.
 */
package com.hikvision.hikconnect.devicesetting.camera;

import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.hikvision.hikconnect.devicesetting.R;
import com.hikvision.hikconnect.devicesetting.R2;
import com.hikvision.hikconnect.devicesetting.battery.BatteryManagerActivity;
import com.hikvision.hikconnect.sdk.app.BaseActivity;
import com.hikvision.hikconnect.sdk.data.device.W2sRepository;
import com.hikvision.hikconnect.sdk.pre.model.camera.CameraInfoExt;
import com.hikvision.hikconnect.sdk.pre.model.device.DeviceInfoExt;
import com.hikvision.hikconnect.sdk.pre.model.device.category.DeviceModel;
import com.hikvision.hikconnect.sdk.widget.TitleBar;
import com.ys.devicemgr.DeviceManager;
import com.ys.ezdatasource.AsyncListener;
import com.ys.ezdatasource.From;

public class CameraSettingActivity extends BaseActivity implements View.OnClickListener {

    private String deviceId;
    private int channelNo;
    private DeviceInfoExt deviceInfo;
    private CameraInfoExt cameraInfo;

    @BindView(R2.id.title_bar)
    TitleBar mTitleBar;
    @BindView(R2.id.battery_status)
    TextView mBatteryStatus;
    @BindView(R2.id.battery_manager_layout)
    LinearLayout mBatteryManagerLayout;
    @BindView(R2.id.signal_intensity)
    TextView mSignalIntensity;
    @BindView(R2.id.video_mode_loading)
    ProgressBar mSignaLoading;
    @BindView(R2.id.video_mode_fail_layout)
    LinearLayout mSignaFailLayout;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.camera_setting_activity);
        // Binding has to come after setContentView, because it looks up views in the inflated
        // layout; every @BindView field stays null until this call.
        ButterKnife.bind(this);

        deviceId = getIntent().getStringExtra("com.hikvision.hikconnect.EXTRA_DEVICE_ID");
        // Without the extra, channel 1 is used.
        channelNo = getIntent().getIntExtra("com.hikvision.hikconnect.EXTRA_CHANNEL_NO", 1);
        // Precondition: the id must resolve to a locally held DeviceInfoExt that has a camera for
        // channelNo, because the following lines dereference both without a check.
        deviceInfo = (DeviceInfoExt) DeviceManager.getDevice(deviceId).local();
        cameraInfo = (CameraInfoExt) deviceInfo.getCameraInfoExt(channelNo);
        mTitleBar.addBackButton();

        mTitleBar.setTitle(cameraInfo.getCameraInfo().getCameraName());

        // For any other model the battery row keeps its layout-defined visibility and gets no
        // click listener, so tapping it does nothing.
        if (deviceInfo.getDeviceModel() == DeviceModel.W2S) {
            mBatteryManagerLayout.setVisibility(View.VISIBLE);
            // The power status is appended to the localized label as a percentage: for example, a
            // status of 80 gives the label text followed by "80%".
            String batteryStatus = getResources().getString(R.string.remain_power) + cameraInfo.getCameraInfo().getDeviceChannelInfo().getPowerStatus() + "%";
            mBatteryStatus.setText(batteryStatus);
            mBatteryManagerLayout.setOnClickListener(this);
        }

        loadSignalIntensity();
    }

    private void loadSignalIntensity() {
        // For other models this method leaves every signal view as it is. For W2S it first
        // switches to the loading state, so a retry from the failure layout hides that layout
        // again before the request goes out.
        if (deviceInfo.getDeviceModel() == DeviceModel.W2S) {
            mSignaFailLayout.setVisibility(View.GONE);
            mSignaLoading.setVisibility(View.VISIBLE);
            mSignalIntensity.setVisibility(View.GONE);
            W2sRepository.getWifiSign(deviceId, channelNo).asyncRemote(new AsyncListener<Integer, Exception>() {
                @Override
                public void onResult(Integer result, From from) {
                    mSignaFailLayout.setVisibility(View.GONE);
                    mSignaLoading.setVisibility(View.GONE);
                    mSignalIntensity.setVisibility(View.VISIBLE);
                    mSignalIntensity.setText(result + "%");
                }

                @Override
                public void onError(Exception error) {
                    mSignaFailLayout.setVisibility(View.VISIBLE);
                    mSignaLoading.setVisibility(View.GONE);
                    mSignalIntensity.setVisibility(View.GONE);
                    // The failure layout becomes clickable only after an error, and onClick sends
                    // taps on it back into loadSignalIntensity.
                    mSignaFailLayout.setOnClickListener(CameraSettingActivity.this);
                }
            });
        }
    }

    @Override
    public void onClick(View v) {
        // Both clickable views register this activity, so the view id decides which action runs.
        if (v.getId() == R.id.video_mode_fail_layout) {
            loadSignalIntensity();
        } else if (v.getId() == R.id.battery_manager_layout) {
            Intent intent = new Intent(this, BatteryManagerActivity.class);
            // The same extra keys that this screen reads are passed on, so the battery screen
            // targets the same device and channel.
            intent.putExtra("com.hikvision.hikconnect.EXTRA_DEVICE_ID", deviceId);
            intent.putExtra("com.hikvision.hikconnect.EXTRA_CHANNEL_NO", channelNo);
            startActivity(intent);
        }
    }
}
