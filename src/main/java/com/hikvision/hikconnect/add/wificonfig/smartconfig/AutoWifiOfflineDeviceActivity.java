/*
 * Runs one-step Wi-Fi configuration for the device whose serial number comes in the Intent, and
 * shows progress in stages. onCreate calls showState(stateConfigWifiWaiting), which calls
 * startWifiConfig: it acquires a multicast lock, arms a 60-second timer, then on a worker thread
 * sends the SSID and password through OneStepWifiConfigurationManager and starts discovery.
 * Discovery reports go to handler, which matches the serial number: a WIFI report stops sending
 * and shows the second stage, and a PLAT report cancels the timer and shows success. If the timer
 * fires first, discovery stops and GetDeviceInfo asks the server whether the device is online,
 * showing either success or retry and wired-connection options. The UI thread, the timer thread
 * and worker threads share configManager, the lock and the two connected flags.
 */
package com.hikvision.hikconnect.add.wificonfig.smartconfig;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.graphics.drawable.AnimationDrawable;
import android.net.wifi.WifiManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.hikvision.hikconnect.add.R;
import com.hikvision.hikconnect.add.reset.ResetIntroduceActivity;
import com.hikvision.hikconnect.sdk.common.ActivityStack;
import com.hikvision.hikconnect.sdk.common.HikAsyncTask;
import com.hikvision.hikconnect.sdk.common.NetworkManager;
import com.hikvision.hikconnect.sdk.main.RootActivity;
import com.hikvision.hikconnect.sdk.pre.model.device.DeviceInfoExt;
import com.hikvision.hikconnect.sdk.util.LogUtil;
import com.hikvision.wifi.configuration.BaseUtil;
import com.hikvision.wifi.configuration.DeviceDiscoveryListener;
import com.hikvision.wifi.configuration.DeviceInfo;
import com.hikvision.wifi.configuration.OneStepWifiConfigurationManager;
import com.ys.devicemgr.DeviceManager;

import java.util.HashMap;
import java.util.Timer;
import java.util.TimerTask;

/**
 * app一键配置过程页面,分阶段显示过程
 */
@Route(path = "/autowifi/offline", group = "hcDeviceAdd")
public class AutoWifiOfflineDeviceActivity extends RootActivity implements View.OnClickListener {

    private static final String TAG = "AutoWifiOfflineDeviceActivity";
    // 设备序列号
    private String serialNo;
    /**
     * Address from BaseUtil.getMaskIpAddress; it is passed to each new
     * OneStepWifiConfigurationManager and logged as where the data is sent.
     */
    String maskIpAddress;

    /**
     * Both defaults are replaced in onCreate by Intent extras, which are null when the extra is
     * absent.
     */
    private String wifiPassword = "";
    private String wifiSsid = "";
    /**
     * Used only in GetDeviceInfo.onPostExecute as the starting value of tip.
     */
    public static final int hcFlagPlatConnect = 1002;
    /**
     * Passed twice each as timing arguments to startConfig.
     */
    public static final int RESULT_TEN = 10;
    public static final int RESULT_TWENTY = 20;

    String verifyCode = "";
    private View backButton;
    private View cancelButton;
    private TextView titleView;
    private View addCameraContainer;
    private View lineConnectContainer;
    private TextView statusView;
    private View retryButton;
    private Button lineConnectButton;
    private View lineConnectOkButton;
    private ImageView animationImage;
    private View configTipView;
    /**
     * Set once in onCreate from the device type; on failure it decides whether the
     * wired-connection button and the wired hint text appear.
     */
    private boolean supportsNetwork;
    /**
     * onDeviceFound only wraps the device in message 0 and posts it to handler, so matching and
     * view updates happen on the handler's thread.
     */
    DeviceDiscoveryListener discoveryListener = new DeviceDiscoveryListener() {
        @Override
        public void onDeviceFound(DeviceInfo obj) {
            Message message = new Message();
            message.what = 0;
            message.obj = obj;
            handler.sendMessage(message);
        }

        @Override
        public void onDeviceLost(DeviceInfo obj) {
        }

        // Errors are only logged; the attempt goes on until a report arrives or the timer fires.
        @Override
        public void onError(String reason, int errorCode) {
            LogUtil.printError(TAG, reason + ",errorCode:" + errorCode);
        }
    };

    /**
     * Both flags are reset by startWifiConfig on each attempt and drop repeated discovery reports;
     * platConnected also picks the success path in showState.
     */
    private boolean wifiConnected = false;
    private boolean platConnected = false;
    @Override
    public void onCreate(Bundle savedInstanceState) {
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.auto_wifi_connecting_offline);
        // Keeps the screen on for the attempt, which can last up to the 60-second timeout.
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        serialNo = getIntent().getStringExtra("com.hikvision.hikconnectEXTRA_SERIAL_NO");
        verifyCode = getIntent().getStringExtra("com.hikvision.hikconnectEXTRA_VERIFY_CODE");
        wifiPassword = getIntent().getStringExtra("com.hikvision.hikconnectEXTRA_WIFI_PWD");
        String deviceType = getIntent().getStringExtra("com.hikvision.hikconnect.EXTRA_DEVICE_TYPE");
        wifiSsid = getIntent().getStringExtra("com.hikvision.hikconnectEXTRA_WIFI_SSID");
        boolean isSupportWifi = true;
        boolean isSupportNetWork = false;
        // A missing or empty type keeps isSupportNetWork false. For example "X-Y-Z" gives three
        // parts with "Y" free of "F", "A" and "C2mini", so wired setup is offered; "X-AY-Z" is
        // rejected because the second part contains "A".
        if (TextUtils.isEmpty(deviceType) == false) {
            String[] deviceTypes = deviceType.split("-");
            //新设备配置方式，有线/无线
            if (deviceTypes != null && deviceTypes.length >= 3 && !deviceTypes[1].contains("F") && !deviceTypes[1].contains("A") && !deviceTypes[1].contains("C2mini")) {
                isSupportNetWork = true;
            }
        }
        supportsNetwork = isSupportNetWork;

        // The verify code and password are masked; the SSID and device type are logged as they
        // are.
        LogUtil.printDebug(TAG, "serialNo = " + serialNo + ",mVerifyCode = ******" + ",wifiPassword = ******" +
                ",wifiSSID = " + wifiSsid + ",isSupportNetWork " + isSupportNetWork + ",isSupportWifi:" + isSupportWifi + ",deviceType=" + deviceType);

        maskIpAddress = BaseUtil.getMaskIpAddress(this.getApplicationContext());
        // The startWifiConfig worker stops and discards this manager before it sends, then builds
        // a new one.
        configManager = new OneStepWifiConfigurationManager(this, maskIpAddress);

        LogUtil.printDebug(TAG, wifiSsid + " ****** " + maskIpAddress);

        backButton = findViewById(R.id.btnBack);
        cancelButton = findViewById(R.id.cancel_btn);
        titleView = (TextView) findViewById(R.id.tvTitle);
        addCameraContainer = findViewById(R.id.addCameraContainer);
        lineConnectContainer = findViewById(R.id.lineConnectContainer);
        statusView = (TextView) findViewById(R.id.tvStatus);
        // The cast to TextView is stored in a View field, so only View methods are used on it.
        retryButton = (TextView) findViewById(R.id.btnRetry);
        lineConnectButton = (Button) findViewById(R.id.btnLineConnet);
        lineConnectOkButton = findViewById(R.id.btnLineConnetOk);
        animationImage = (ImageView) findViewById(R.id.imgAnimation);
        configTipView = findViewById(R.id.tvDeviceWifiConfigTip);
        titleView.setText(R.string.wifi_set1);

        backButton.setOnClickListener(this);
        cancelButton.setOnClickListener(this);
        lineConnectButton.setOnClickListener(this);
        lineConnectOkButton.setOnClickListener(this);
        retryButton.setOnClickListener(this);
        // Starts the first attempt; Retry re-enters the same path.
        showState(stateConfigWifiWaiting);
    }

    /**
     * Shared across threads: stopConfigAndBonjour(false) sets it to null, and the startWifiConfig
     * worker recreates it.
     */
    private OneStepWifiConfigurationManager configManager;

    private WifiManager.MulticastLock mMulticastLock;

    private void startWifiConfig() {
        WifiManager wifiManager = (WifiManager) getApplicationContext()
                .getSystemService(Context.WIFI_SERVICE);
        // The lock lets the Wi-Fi interface receive the multicast packets discovery needs; with
        // reference counting, each acquire needs one release, done by overtimeTask or
        // stopBonjourAsync, which both null the field to avoid a second release.
        mMulticastLock = wifiManager.createMulticastLock("hc_multicate_lock");
        mMulticastLock.setReferenceCounted(true);
        mMulticastLock.acquire();
        // Reset so a retry can accept WIFI and PLAT reports again.
        wifiConnected = false;
        platConnected = false;
        // Runs on the UI thread when the 60 s pass: it releases the lock, stops sending and
        // discovery, then asks showState for the final stage, which queries the server unless
        // platConnected was set.
        Runnable overtimeTask = new Runnable() {
            @Override
            public void run() {
                long startTime = System.currentTimeMillis();
                if (mMulticastLock != null) {
                    mMulticastLock.release();
                    mMulticastLock = null;
                }
                stopConfigAndBonjour(false);
                LogUtil.printDebug(TAG, "stopBonjour cost time = " + (System.currentTimeMillis() - startTime) + "ms");
                showState(stateDevicePlatConnected);
            }
        };
        // Cancels an earlier attempt's timer so its timeout cannot end this attempt.
        if (overtimeTimer != null) {
            overtimeTimer.cancel();
            overtimeTimer = null;
        }
        overtimeTimer = new Timer();
        // TimerTask runs on the Timer's own thread, hence runOnUiThread before views are touched;
        // the delay is 60000 ms.
        overtimeTimer.schedule(
                new TimerTask() {
                    @Override
                    public void run() {
                            LogUtil.printDebug(TAG, "startOvertimeTimer");
                            runOnUiThread(overtimeTask);
                    }
                }, 60000);

        Thread thread = new Thread(new Runnable() {
            @Override
            public void run() {
                // After this call configManager is always null, so the check below always builds a
                // fresh manager for the attempt.
                stopConfigAndBonjour(false);
                if (configManager == null){
                    maskIpAddress = BaseUtil.getMaskIpAddress(AutoWifiOfflineDeviceActivity.this.getApplicationContext());
                    configManager = new OneStepWifiConfigurationManager(AutoWifiOfflineDeviceActivity.this, maskIpAddress);
                    LogUtil.printDebug(TAG, wifiSsid + " ****** " + maskIpAddress);
                }

                // Return codes are logged only: 2 means sending to the gateway started, 3 a
                // parameter error and 1 already sending. Discovery below starts whatever the code.
                final int start = configManager.startConfig(wifiSsid, wifiPassword , 5, 200, 0, AutoWifiOfflineDeviceActivity.RESULT_TEN, AutoWifiOfflineDeviceActivity.RESULT_TWENTY,
                        AutoWifiOfflineDeviceActivity.RESULT_TEN, AutoWifiOfflineDeviceActivity.RESULT_TWENTY, 200, 1000, 200, 1000);

                if (start == 2) {
                    LogUtil.printDebug(TAG, "开始向网关地址: " + maskIpAddress + " 发送数据: ssid: " + wifiSsid
                            + " key:******");
                } else if (start == 3) {
                    LogUtil.printDebug(TAG, "调用发送接口: 参数异常");
                } else if (start == 1) {
                    LogUtil.printDebug(TAG, "正在发送，请稍候...");
                }

                //开启bonjour寻找设备
                if (!isFinishing() &&
                        NetworkManager.requireInstance().isWifi()
                        && configManager != null) {
                    configManager.startBonjour(discoveryListener);
                }
            }
        });
        thread.start();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * 停止BonjourService,在非主线程中执行
     */
    private synchronized void stopBonjourAsync() {
        // The lock is released on the caller's thread; only the slower stop work, whose cost is
        // logged, moves to a worker.
        if (mMulticastLock != null) {
            mMulticastLock.release();
            mMulticastLock = null;
        }
        Thread thread = new Thread(new Runnable() {
            @Override
            public void run() {
                long startTime = System.currentTimeMillis();
                stopConfigAndBonjour(false);
                LogUtil.printDebug(TAG, "stopBonjourOnThread .cost time = " + (System.currentTimeMillis() - startTime) + "ms");
            }
        });
        LogUtil.printDebug(TAG, "stopBonjourOnThread ..................");
        thread.start();
    }

    private synchronized void stopConfigAsync() {
        // Stops sending only (true), keeping discovery and the manager alive so a PLAT report can
        // still arrive after WIFI.
        Thread thread = new Thread(new Runnable() {
            @Override
            public void run() {
                long startTime = System.currentTimeMillis();
                stopConfigAndBonjour(true);
                LogUtil.printDebug(TAG, "stopConfigOnThread .cost time = " + (System.currentTimeMillis() - startTime) + "ms");
            }
        });
        thread.start();
    }

    /**
     * Synchronized on the activity, so stops from worker, UI and timer threads run one at a time.
     * true stops sending only; false also stops discovery and drops the manager. With no manager
     * it does nothing.
     */
    private synchronized void stopConfigAndBonjour(boolean bLitte) {
        if (configManager != null) {
            if (bLitte) {
                configManager.stopConfig();
            } else {
                configManager.stopConfig();
                configManager.stopBonjour();
                configManager = null;
            }
            LogUtil.printDebug(TAG, "stopConfigAndBonjour is invoked...");
        }
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.btnBack) {
            onBackPressed();
        } else if (id == R.id.cancel_btn) {
            showAddCameraView();
        } else if (id == R.id.btnRetry) {
            // Retry restarts the whole flow, including a new lock, timer and manager.
            showState(stateConfigWifiWaiting);
        } else if (id == R.id.btnLineConnet) {
            // Opens the wired guide in router mode (pageTypeRouter, 2), which shows the
            // connect-to-router text.
            Intent newIntent = new Intent(this, LineConnectgIntroduceActivity.class);
            newIntent.putExtra(LineConnectgIntroduceActivity.fromPageExtra,
                    LineConnectgIntroduceActivity.pageTypeRouter);
            startActivity(newIntent);
        } else if (id == R.id.btnLineConnetOk) {
            // After the user confirms a wired connection, the retry and wired buttons are hidden
            // and the final stage runs, checking platConnected or the server.
            showAddCameraView();
            retryButton.setVisibility(View.GONE);
            lineConnectButton.setVisibility(View.GONE);
            showState(stateDevicePlatConnected);
            titleView.setText(R.string.wifi_set1);
        }

    }

    private void showAddCameraView() {
        // Hiding the cancel button matters to onBackPressed, which shows this view again while the
        // button is visible.
        cancelButton.setVisibility(View.GONE);
        lineConnectContainer.setVisibility(View.GONE);
        addCameraContainer.setVisibility(View.VISIBLE);
        titleView.setText(R.string.wifi_set1);

    }

    /**
     * 对话框不退出
     *
     * @param dialog 对话框
     * @param which  点击对象
     */
    private static void dismissDialog(DialogInterface dialog, int which) {
        // Closes the dialog only; configuration keeps running.
        dialog.dismiss();
    }

    /**
     * 对话框退出界面
     *
     * @param dialog 对话框
     * @param which  点击对象
     */
    private void onExitDialogConfirm(DialogInterface dialog, int which) {
        // Finishing leads to onDestroy, which cancels the timer and stops discovery.
        dialog.dismiss();
        finish();
    }

    /**
     * Stage codes passed to showState.
     */
    private static final int stateConfigWifiWaiting = 100;
    private static final int stateWifiConnected = 101;
    private static final int stateDevicePlatConnected = 102;

    private void showState(int stat) {
        // The status is cleared first, so a code not matched below leaves it empty but visible.
        statusView.setVisibility(View.VISIBLE);
        statusView.setText("");
        switch (stat) {
            case stateConfigWifiWaiting:
                animationImage.setVisibility(View.VISIBLE);
                statusView.setText(R.string.device_wifi_connecting);
                // The drawable must be an AnimationDrawable, since the next statement casts it and
                // starts it.
                animationImage.setImageResource(R.drawable.divce_config_wifi_wait);
                ((AnimationDrawable) animationImage.getDrawable()).start();
                retryButton.setVisibility(View.GONE);
                lineConnectButton.setVisibility(View.GONE);
                // Called last, so the waiting stage is already on screen when the attempt begins.
                startWifiConfig();
                break;
            case stateWifiConnected:
                statusView.setText(R.string.device_wifi_connecting);
                animationImage.setImageResource(R.drawable.divce_config_wifi_wait);
                ((AnimationDrawable) animationImage.getDrawable()).start();
                retryButton.setVisibility(View.GONE);
                lineConnectButton.setVisibility(View.GONE);                break;
            case stateDevicePlatConnected:
                // A PLAT report already proves success; after a timeout or a confirmed wired
                // connection, GetDeviceInfo asks the server instead.
                if (platConnected){
                    showConnectSuccess();
                }else {
                    new GetDeviceInfo().execute();
                }
                break;
        }

    }

    /**
     * One per attempt; startWifiConfig cancels and replaces it.
     */
    private Timer overtimeTimer;

    /**
     * Timer.cancel has no effect after the first call, so calling this again, or after the task
     * has run, does no harm.
     */
    private void cancelOvertimeTimer() {
        if (overtimeTimer != null) {
            overtimeTimer.cancel();
        }
    }

    private void showConnectSuccess() {
        titleView.setText(R.string.complete_txt);
        statusView.setText(R.string.device_wifi_connecting_success);
        animationImage.setImageResource(R.drawable.connect_success);
        // The visible tip marks the finished state for onBackPressed.
        configTipView.setVisibility(View.VISIBLE);
        backButton.setVisibility(View.VISIBLE);
    }

    @Override
    public void onBackPressed() {
        // Order matters: success closes the earlier activities of the flow and this one; a visible
        // cancel button returns to the add view; a visible Retry (failure) just finishes; while in
        // progress a dialog asks to wait or exit.
        if (configTipView.getVisibility() == View.VISIBLE) {
            // The map is keyed by class name; an absent activity gives null and is skipped.
            HashMap<String, Activity>  activities = ActivityStack.getInstance().activityMap;
            if(activities.get(AutoWifiNetConfigActivity.class.getName()) != null) {
                activities.get(AutoWifiNetConfigActivity.class.getName()).finish();
            }
            if(activities.get(ResetIntroduceActivity.class.getName()) != null) {
                activities.get(ResetIntroduceActivity.class.getName()).finish();
            }
            finish();
        } else if (cancelButton.getVisibility() == View.VISIBLE) {
            showAddCameraView();
        } else if (retryButton.getVisibility() == View.VISIBLE) {
            finish();
        } else {
            new AlertDialog.Builder(this).setMessage(R.string.auto_wifi_dialog_connecting_msg)
                    .setPositiveButton(R.string.wait,
                            (dialog, which) -> AutoWifiOfflineDeviceActivity.dismissDialog(dialog, which))
                    .setNegativeButton(R.string.update_exit,
                            (dialog, which) -> AutoWifiOfflineDeviceActivity.this.onExitDialogConfirm(
                                    dialog, which)).create().show();
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Cancelling the timer keeps overtimeTask from touching views after destroy.
        cancelOvertimeTimer();
        stopBonjourAsync();
    }

    /**
     * Built with the no-argument constructor while the activity is created, so it runs on that
     * thread's looper; only message 0 is handled.
     */
    Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
        if (msg.what == 0) {
                DeviceInfo deviceInfo = (DeviceInfo) msg.obj;
                // Reports with no device or no state are logged and dropped.
                if (deviceInfo == null || deviceInfo.getState() == null) {
                    LogUtil.printDebug(TAG, "接收到无效的bonjour信息 为空");
                    return;
                }
                // Reports from other devices are ignored; a null serialNo ignores all.
                if (serialNo != null && serialNo.equals(deviceInfo.getSerialNo())) {
                    if ("WIFI".equals(deviceInfo.getState().name())) {
                        if(wifiConnected){
                            return;
                        }
                        wifiConnected = true;
                        LogUtil.printDebug(TAG, "接收到设备连接上wifi信息 " + deviceInfo.toString());
                        // Sending stops once the device has joined Wi-Fi, but discovery continues
                        // to wait for the PLAT report.
                        stopConfigAsync();
                        //向app反馈信息
                        showState(stateWifiConnected);
                    } else if ("PLAT".equals(deviceInfo.getState().name())) {
                        //判断是否重复接收到同一条消息，是的话不再处理
                        if (platConnected) {
                            return;
                        }
                        platConnected = true;
                        LogUtil.printDebug(TAG, "接收到设备连接上PLAT信息 " + deviceInfo.toString());
                        // Cancelling the timer stops the timeout from also running the final
                        // stage.
                        cancelOvertimeTimer();
                        //向app反馈信息
                        showState(stateDevicePlatConnected);

                    }
                }
            }
        }
    };
    /**
     * Fetches the device's remote info off the UI thread and shows success or failure from it.
     */
    class GetDeviceInfo extends HikAsyncTask<Void, Void, Boolean> {

        DeviceInfoExt deviceInfo = null;

        @Override
        public final Boolean doInBackground(Void... Voids) {
            try {
                // Any exception, including a failed cast, is logged and leaves deviceInfo null,
                // which leads to the failure view.
                deviceInfo = (DeviceInfoExt) DeviceManager.getDevice(serialNo).remote();
            } catch (Exception e) {
                LogUtil.printDebug(TAG, "查找设备出错，e=" + e.toString());
            }
            // The Boolean is always true; onPostExecute decides from deviceInfo.
            return true;
        }

        @Override
        public final void onPostExecute(Boolean aBoolean) {
            super.onPostExecute(aBoolean);
            // Only a device reported as online counts as success.
            if (deviceInfo != null && deviceInfo.isOnline()) {
                showConnectSuccess();
            } else {
                // Trace: tip starts at 1002, equal to hcFlagPlatConnect, so it becomes 1000; the
                // check below then sees 1000 != 1002 and shows the failure view.
                int tip = hcFlagPlatConnect;
                if (tip == hcFlagPlatConnect) {
                    tip = 1000;
                    lineConnectButton.setText(R.string.how_to_connect);

                }
                statusView.setVisibility(View.VISIBLE);
                if (tip != hcFlagPlatConnect) {
                        // Retry is always offered; the wired button and wired hint appear only
                        // when supportsNetwork is set.
                        retryButton.setVisibility(View.VISIBLE);
                        if(supportsNetwork) {
                            lineConnectButton.setVisibility(View.VISIBLE);
                        }
                        lineConnectButton.setText(R.string.how_to_connect);
                        animationImage.setImageResource(R.drawable.connect_failed);
                        if(supportsNetwork) {
                            statusView.setText(R.string.connect_failed_please_retry_or_use_wired_connection);
                        } else {
                            statusView.setText(R.string.connect_failed_please_retry);
                        }

                }
            }

        }

    }
}
