/*
 * Shows a camera channel's battery level and lets the user pick one of three power modes. onCreate
 * reads the device and channel from the intent, draws the level from the locally cached channel
 * info, then fetches the current mode from the device and ticks the matching box. A tap on a mode
 * row sends the new mode, and the boxes and currentMode change only after the device confirms it,
 * so the screen shows the last mode known to succeed.
 */
package com.hikvision.hikconnect.devicesetting.battery;

import android.content.pm.ActivityInfo;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.widget.CheckBox;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.hikvision.hikconnect.devicesetting.R;
import com.hikvision.hikconnect.sdk.app.BaseActivity;
import com.hikvision.hikconnect.sdk.data.device.W2sRepository;
import com.hikvision.hikconnect.sdk.pre.model.camera.CameraInfoExt;
import com.hikvision.hikconnect.sdk.pre.model.device.DeviceInfoExt;
import com.hikvision.hikconnect.sdk.widget.TitleBar;
import com.ys.devicemgr.DeviceManager;
import com.ys.ezdatasource.AsyncListener;
import com.ys.ezdatasource.From;

public class BatteryManagerActivity extends BaseActivity {
    @BindView(R.id.super_energy_cb)
    CheckBox mSuperEnergyCb;
    @BindView(R.id.super_energy_layout)
    LinearLayout mSuperEnergyLayout;
    @BindView(R.id.balance_cb)
    CheckBox mBalanceCb;
    @BindView(R.id.balance_layout)
    LinearLayout mBalanceLayout;
    @BindView(R.id.high_performance_cb)
    CheckBox mHighPerformanceCb;
    @BindView(R.id.high_performance_layout)
    LinearLayout mHighPerformanceLayout;
    @BindView(R.id.title_bar)
    TitleBar mTitleBar;
    @BindView(R.id.battery_electricity_iv)
    ImageView mBatteryElectricityIv;
    // 1: high performance, 2: balance, 3: super energy
    int currentMode = -1;
    private String deviceId;
    private DeviceInfoExt deviceInfo;
    private CameraInfoExt cameraInfo;
    private int channelNo;
    @BindView(R.id.remain_power) TextView mRemainPower;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.battery_manager_activity);
        ButterKnife.bind(this);
        deviceId = getIntent().getStringExtra("com.hikvision.hikconnect.EXTRA_DEVICE_ID");
        // Defaults to channel 1 when the extra is absent.
        channelNo = getIntent().getIntExtra("com.hikvision.hikconnect.EXTRA_CHANNEL_NO", 1);
        deviceInfo = DeviceManager.getDevice(deviceId).local();
        if (deviceInfo != null) {
            cameraInfo = deviceInfo.getCameraInfoExt(channelNo);
        }
        mTitleBar.addBackButton();
        mTitleBar.setTitle(R.string.battery_manager);
        mTitleBar.setBackgroundColor(getResources().getColor(R.color.transparent_bg));
        // Falls back to 0 when no channel info was found, which hides the bar and shows 0%.
        final int power = cameraInfo == null ? 0 : cameraInfo.getCameraInfo().getDeviceChannelInfo().getPowerStatus();
        mRemainPower.setText(power+"%");
        // Posted so the work runs after the image view has been laid out and getLeft() gives its
        // real position.
        mBatteryElectricityIv.post(new Runnable() {
            @Override
            public void run() {
                if(power == 0){
                    mBatteryElectricityIv.setVisibility(View.GONE);
                }else {
                    int left = mBatteryElectricityIv.getLeft();
                    Bitmap original;
                    // Colour by level: 20 or below is red, 21 to 30 is yellow, and anything above
                    // is green.
                    if(power<=20){
                        original = BitmapFactory.decodeResource(getResources(), R.drawable.battery_red_bg);
                    }else if(power<=30&&power>20){
                        original = BitmapFactory.decodeResource(getResources(), R.drawable.battery_yellow_bg);
                    }else {
                        original = BitmapFactory.decodeResource(getResources(), R.drawable.battery_green_bg);
                    }
                    Matrix matrix = new Matrix();
                    // Scales only the width by the percentage; for example, at 45% a source 200
                    // pixels wide comes out about 90 pixels wide while its height stays the same.
                    matrix.postScale(power*0.01F,1);//宽度缩放

                    //将创建的Matrix传入createBitmap()方法
                    Bitmap resizedBitmap = Bitmap.createBitmap(original, 0, 0,original.getWidth(),original.getHeight(), matrix, false);
                    FrameLayout.LayoutParams layoutParams = (FrameLayout.LayoutParams)mBatteryElectricityIv.getLayoutParams();
                    // Dropping gravity and pinning the left margin to the old left edge keeps the
                    // narrower bar anchored where the full one started, so it shrinks from the
                    // right.
                    layoutParams.gravity =  Gravity.NO_GRAVITY;
                    layoutParams.leftMargin = left;
                    mBatteryElectricityIv.setVisibility(View.VISIBLE);
                    mBatteryElectricityIv.setImageBitmap(resizedBitmap);
                }
            }
        });
        showWaitingDialog();
        // The requested channel number is used, so this works even when cameraInfo is unknown.
        W2sRepository.getPowerMode(deviceId,channelNo).asyncRemote(new AsyncListener(){
            @Override
            public void onResult(Object o, From from) {
                Integer mode = (Integer)o;
                // Recording the device's mode lets setPowerMode skip a tap on the mode that is
                // already active.
                currentMode = mode;
                dismissWaitingDialog();
                // All boxes are cleared first so at most one is ticked; a mode other than 1, 2 or
                // 3 leaves them all unchecked.
                mBalanceCb.setChecked(false);
                mHighPerformanceCb.setChecked(false);
                mSuperEnergyCb.setChecked(false);
                if(mode == 1){
                    mHighPerformanceCb.setChecked(true);
                }else if(mode == 2){
                    mBalanceCb.setChecked(true);
                }else if(mode == 3){
                    mSuperEnergyCb.setChecked(true);
                }
            }

            @Override
            public void onError(Throwable o) {
                // On failure currentMode stays -1, so every row tap still sends a request.
                dismissWaitingDialog();
                showToast(R.string.hc_public_operational_fail);
            }
        });
    }

    @OnClick({R.id.super_energy_layout, R.id.balance_layout, R.id.high_performance_layout})
    public void onViewClicked(View view) {
        // Maps each row to the mode number sent to the device: super energy is 3, balance is 2 and
        // high performance is 1.
        int id = view.getId();
        if (id == R.id.super_energy_layout) {
            setPowerMode(3);
        } else if (id == R.id.balance_layout) {
            setPowerMode(2);
        } else if (id == R.id.high_performance_layout) {
            setPowerMode(1);
        }
    }

    private void setPowerMode(final int mode) {
        // A tap on the active mode sends nothing.
        if(mode == currentMode) return;
        showWaitingDialog();
        W2sRepository.setPowerMode(deviceId,channelNo,mode)
            .asyncRemote(new AsyncListener(){
                @Override
                public void onError(Throwable o) {
                    dismissWaitingDialog();
                    showToast(R.string.hc_public_operational_fail);
                }

                @Override
                public void onResult(Object o, From from) {
                    dismissWaitingDialog();
                    // currentMode changes only here, after success; on error it keeps the previous
                    // mode, so the same choice can be retried.
                    currentMode = mode;
                    mBalanceCb.setChecked(false);
                    mHighPerformanceCb.setChecked(false);
                    mSuperEnergyCb.setChecked(false);
                    if(mode == 1){
                        mHighPerformanceCb.setChecked(true);
                    }else if(mode == 2){
                        mBalanceCb.setChecked(true);
                    }else if(mode == 3){
                        mSuperEnergyCb.setChecked(true);
                    }
                }
            });
    }
}
