/*
 * Drives a device firmware update screen: on creation it resolves the device and its cached update
 * record, reads the running firmware version from the device through the network SDK, then picks a
 * view from the record's state. Starting a download or upgrade registers for DeviceUpdateEvent.
 * Each matching event redraws the view and, while the state is 11 or 21, restarts a 3-second poll
 * that redraws from the shared updateInfo. The warningShown flag makes the confirmation dialog
 * appear once before the first handleStatus call, and onDestroy unregisters from the bus and stops
 * the poll.
 */
package com.hikvision.hikconnect.devicesetting.netupdate;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.hikvision.hikconnect.devicesetting.R;
import com.hikvision.hikconnect.sdk.app.BaseActivity;
import com.hikvision.hikconnect.sdk.device.DeviceInfoEx;
import com.hikvision.hikconnect.sdk.device.IDeviceInfo;
import com.hikvision.hikconnect.sdk.device.update.DeviceUpdateInfo;
import com.hikvision.hikconnect.sdk.device.update.DeviceUpdateManager;
import com.hikvision.hikconnect.sdk.eventbus.device.DeviceUpdateEvent;
import com.hikvision.hikconnect.sdk.pre.model.device.DeviceInfoExt;
import com.hikvision.hikconnect.sdk.pre.model.device.update.DeviceUpdatePackageInfo;
import com.hikvision.hikconnect.sdk.util.LogUtil;
import com.hikvision.hikconnect.sdk.util.StorageUtils;
import com.hikvision.hikconnect.sdk.util.Utils;
import com.hikvision.hikconnect.sdk.widget.TitleBar;
import com.hikvision.netsdk.HCNetSDK;
import com.hikvision.netsdk.NET_DVR_DEVICECFG_V40;
import com.elvoro.iVMS.manager.localDevice.LocalDeviceManager;
import com.ys.devicemgr.DeviceManager;

import io.reactivex.Observable;
import io.reactivex.ObservableSource;
import io.reactivex.observers.DefaultObserver;

import java.util.Locale;
import java.util.concurrent.Callable;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class NetUpdateActivity extends BaseActivity {
    @BindView(R.id.title_bar)
    TitleBar            mTitleBar;
    @BindView(R.id.update_warning_tv)
    TextView            mUpdateWarningTv;
    @BindView(R.id.device_name_tv)
    TextView            mDeviceNameTv;
    @BindView(R.id.current_version_tv)
    TextView            mCurrentVersionTv;
    @BindView(R.id.new_version_tv)
    TextView            mNewVersionTv;
    @BindView(R.id.update_desc_tv)
    TextView            mUpdateDescTv;
    @BindView(R.id.update_fail_desc_tv)
    TextView            mUpdateFailDescTv;
    @BindView(R.id.update_tv)
    Button              mUpdateBtn;
    @BindView(R.id.update_prepare_layout)
    LinearLayout        mUpdatePrepareLayout;
    @BindView(R.id.udpate_pb)
    ProgressBar         mUdpatePb;
    @BindView(R.id.update_status_tv)
    TextView            mUpdateStatusTv;
    @BindView(R.id.updateing_layout)
    LinearLayout        mUpdateingLayout;
    @BindView(R.id.reboting_tv)
    TextView            mRebotingTv;

    /**
     * Resolved in onCreate from the intent's type and ID; every later SDK call, update request and
     * event filter uses it.
     */
    IDeviceInfo deviceInfo;
    /**
     * Update record fetched in onCreate; its state drives every view choice, the poll and the back
     * button, and its packageInfo supplies the target version, description and size.
     */
    DeviceUpdateInfo updateInfo;
    /**
     * Stays null when the version query fails, which makes onViewClicked skip its already-newest
     * check.
     */
    String           currentVersion;
    /**
     * Set just before the first warning dialog, so a later click or auto start goes straight to
     * handleStatus.
     */
    boolean warningShown = false;//升级警告是否已经显示
    boolean autoUpdate   = false;//是否自动升级

    @Override
    public void onCreate(Bundle state) {
        // Orientation is locked before super.onCreate so the activity is created in portrait from
        // the start.
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        super.onCreate(state);
        // Keeps the display on for as long as this activity's window is shown.
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        setContentView(R.layout.net_update_activity);
        ButterKnife.bind(this);
        int type =
                getIntent().getIntExtra("com.hikvision.hikconnect.EXTRA_DEVICE_TYPE", 0);
        String deviceId = getIntent().getStringExtra("com.hikvision.hikconnect.EXTRA_DEVICE_ID");
        autoUpdate =
                getIntent().getBooleanExtra("com.hikvision.hikconnectEXTRA_DEVICE_IS_AUTO_UPDATE", false);
        // Type 1 looks the device up by its string ID in DeviceManager and takes the DeviceInfoEx
        // of its local part; any other type parses the ID as an integer for LocalDeviceManager, so
        // a non-numeric ID throws NumberFormatException there.
        if (type == 1) {
            deviceInfo =
                    ((DeviceInfoExt) DeviceManager.getDevice(deviceId).local()).getDeviceInfoEx();
        } else {
            deviceInfo =
                    LocalDeviceManager.getInstance().getDevice(Integer.valueOf(deviceId));
        }
        // The record is keyed by getDeviceVersion() plus hasSession(); the same getDeviceVersion()
        // value is compared with event.deviceId in onEventMainThread and posted in onViewClicked.
        updateInfo = DeviceUpdateManager.getInstance()
                .getInfo(deviceInfo.getDeviceVersion(), deviceInfo.hasSession());
        mTitleBar.setTitle(R.string.detail_version);
        mTitleBar.setOnBackClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });

        // The new version and its description come from the package info and are shown before the
        // device itself is queried.
        String desc = updateInfo.packageInfo.getDesc();
        String version = updateInfo.packageInfo.getVersion();
        mNewVersionTv.setText(version);
        mUpdateDescTv.setText(desc);
        mDeviceNameTv.setText(deviceInfo.getAlias());
        showWaitingDialog();
        // Deferring means queryCurrentVersion, with its blocking SDK reads and optional 4 s sleep,
        // runs only at subscription on the scheduler set by the transformer, and its single value
        // arrives in onNext.
        Observable.defer((Callable<ObservableSource<Object>>) () -> queryCurrentVersion())
                .compose(Utils.<Object>ioMainTransformer())
                .subscribe(new DefaultObserver() {
                    @Override
                    public void onNext(Object o) {
                        String version = (String) o;
                        dismissWaitingDialog();
                        // An empty string is the query's failure signal; currentVersion is then
                        // left unset.
                        if (TextUtils.isEmpty(version)) {
                            mCurrentVersionTv.setText(R.string.query_camera_fail);
                        } else {
                            currentVersion = version;
                            mCurrentVersionTv.setText(version);
                        }
                        // For states 5, 11, 12, 13 and 22 a manual launch just shows the Upgrade
                        // button, while an auto launch shows the warning first, whose confirm
                        // button calls handleStatus; state 21 resumes the progress view and
                        // listens for events. Any other state leaves the layout as inflated.
                        switch (updateInfo.state) {
                            case 5:
                            case 11:
                            case 12:
                            case 13:
                            case 22:
                                if (!autoUpdate) {
                                    showUpdatePrepare();
                                } else if (!warningShown) {
                                    warningShown = true;
                                    showUpdateWarning();
                                } else {
                                    handleStatus(updateInfo.state);
                                }
                                break;
                            case 21: // upgrading
                                registerEventBus();
                                showUpgradingProgress();
                                break;
                        }
                    }

                    @Override
                    public void onError(Throwable t) {
                        // A failed query gets the same state handling as a successful one, only
                        // without setting currentVersion.
                        dismissWaitingDialog();
                        switch (updateInfo.state) {
                            case 5:
                            case 11:
                            case 12:
                            case 13:
                            case 22:
                                if (!autoUpdate) {
                                    showUpdatePrepare();
                                } else if (!warningShown) {
                                    warningShown = true;
                                    showUpdateWarning();
                                } else {
                                    handleStatus(updateInfo.state);
                                }
                                break;
                            case 21: // upgrading
                                registerEventBus();
                                showUpgradingProgress();
                                break;
                        }
                    }

                    @Override
                    public void onComplete() {

                    }
                });
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Unregistering stops events reaching a destroyed activity, and removing message 0 stops
        // the 3-second poll from reposting itself.
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
        if (null != statusHandler) {
            statusHandler.removeMessages(0);
        }
    }

    @OnClick(R.id.update_tv)
    public void onViewClicked(View view) {
        // Checks the network, compares versions, then checks bound status and free space before
        // warning once and starting the download or upgrade.
        if (!Utils.isNetworkConnected(this)) {
            showToast(R.string.network_anomaly);
            return;
        }
        // If the device already runs the package's version, e.g. both are "V3.7 build010203", the
        // record is set to state 23 and a cloned copy is posted on the bus instead of downloading.
        if (!TextUtils.isEmpty(currentVersion)) {
            if (currentVersion.equals(updateInfo.packageInfo.getVersion())) {
                showToast(R.string.version_newest);
                updateInfo.setState(23, 0);
                EventBus.getDefault().post(new DeviceUpdateEvent(deviceInfo.getDeviceVersion(), updateInfo.cloneInfo()));
                return;
            }
        }
        showWaitingDialog();
        Observable.defer(new Callable<ObservableSource<Object>>() {
            @Override
            public ObservableSource<Object> call() throws Exception {
                return checkDownloadable();
            }
        }).compose(Utils.<Object>ioMainTransformer())
                .subscribe(new DefaultObserver<Object>() {
                    @Override
                    public void onNext(Object o) {
                        boolean downloadable = (boolean) o;
                        dismissWaitingDialog();
                        if (!downloadable) {
                            showToast(R.string.update_neterror);
                            return;
                        }

                        DeviceUpdatePackageInfo info = updateInfo.packageInfo;
                        // Free space must be strictly larger than the package size; equal space is
                        // reported as not enough.
                        if (StorageUtils.getAvailableSpace() > info.getPackageSize()) {
                            if (!warningShown) {
                                warningShown = true;
                                showUpdateWarning();
                            } else {
                                handleStatus(updateInfo.state);
                            }
                        } else {
                            showToast(R.string.storage_not_enough);
                        }
                    }

                    @Override
                    public void onError(Throwable t) {
                        dismissWaitingDialog();
                        showToast(R.string.update_neterror);
                    }

                    @Override
                    public void onComplete() {

                    }
                });
    }

    /**
     * Emits false only for a session device that is not bound; any other device is treated as
     * downloadable.
     */
    private ObservableSource checkDownloadable() throws Exception {
        if (deviceInfo.hasSession()) {
            if (!deviceInfo.isBound()) {
                return Observable.just(false);
            } else {
                return Observable.just(true);
            }
        } else {
            return Observable.just(true);
        }
    }

    /**
     * Registers for events before starting work so the resulting DeviceUpdateEvent is received,
     * and shows a waiting dialog that onEventMainThread dismisses. States 5, 11 and 12 start a
     * package download, 13 and 22 an upgrade, and any other state only registers and shows the
     * dialog.
     */
    final void handleStatus(int status) {
        registerEventBus();
        showWaitingDialog();
        switch (status) {
            case 5:
            case 11:
            case 12:
                DeviceUpdateManager.getInstance().downloadPackage(deviceInfo, false);
                break;
            case 13:
            case 22:
                DeviceUpdateManager.getInstance().upgradeDevice(deviceInfo);
                break;
            default:
                break;
        }
    }

    /**
     * Maps an update state to the visible layout: prepare view, download or upgrade progress, a
     * failure message with or without retry, the rebooting text, or closing on 99. It gets the
     * event's state from onEventMainThread and updateInfo.state from the poll.
     */
    private void refreshStatus(int status) {
        switch (status) {
            case 5:
                showUpdatePrepare();
                break;
            case 11: // downloading
                LogUtil.debug("NetUpdateActivity",
                        "downloadStatus progress ; " + updateInfo.getDownloadProgress());
                mUpdatePrepareLayout.setVisibility(View.GONE);
                mUpdateingLayout.setVisibility(View.VISIBLE);
                mUpdateWarningTv.setVisibility(View.GONE);
                mRebotingTv.setVisibility(View.GONE);
                mUpdateStatusTv.setText(R.string.upgrade_status_downloading);
                // Download progress is read from updateInfo, not from the event.
                mUdpatePb.setProgress(updateInfo.getDownloadProgress());
                break;
            case 13:
            case 21: // upgrading
                showUpgradingProgress();
                break;
            case 12: // download failed
                // Result code 2902 shows only the storage message; any other code is appended in
                // brackets, e.g. 1234 gives the download-failed text followed by "[1234]".
                String downloadFailureStr = updateInfo.resultCode == 2902 ? getResources().getString(R.string.storage_not_enough) : getResources().getString(R.string.dowload_failed) + "[" +
                        updateInfo.resultCode +
                        "]";
                showUpdateFailure(downloadFailureStr, true);
                break;
            case 22: // upgrade failed
                String failureStr = getResources().getString(R.string.device_upgrade_fail) + "[" +
                        updateInfo.resultCode +
                        "]";
                // Codes 3004, 3005 and 3002 get their own message and hide the retry button; any
                // other code keeps retry and shows the generic text with the code in brackets.
                switch (updateInfo.resultCode) {
                    case 3004:
                        failureStr = getResources().getString(R.string.update_error_type);
                        showUpdateFailure(failureStr, false);
                        break;
                    case 3005:
                        failureStr = getResources().getString(R.string.update_error_version);
                        showUpdateFailure(failureStr, false);
                        break;
                    case 3002:
                        failureStr = getResources().getString(R.string.update_error_lan);
                        showUpdateFailure(failureStr, false);
                        break;
                    default:
                        showUpdateFailure(failureStr, true);
                        break;
                }
                break;
            // State 23 shows its toast and then takes the rebooting branch below, which also stops
            // the poll.
            case 23:
                showToast(R.string.update_complete);
                // falls through to the rebooting view
            case 31: // rebooting
                statusHandler.removeMessages(0);
                mUpdatePrepareLayout.setVisibility(View.GONE);
                mUpdateingLayout.setVisibility(View.GONE);
                mRebotingTv.setVisibility(View.VISIBLE);
                break;
            case 99:
                // For a device without a session the new version is stored as the host name on the
                // DeviceInfoEx before the screen closes.
                if (!deviceInfo.hasSession()) {// 更新主机软版本号
                    DeviceInfoEx deviceInfo =
                            (DeviceInfoEx) this.deviceInfo;
                    deviceInfo.setHostName(updateInfo.packageInfo.getVersion());
                }
                finish();
                break;
            default:
                break;
        }
    }


    /**
     * Shows the prepare layout with the Upgrade label and hides the progress, failure and
     * rebooting views.
     */
    final void showUpdatePrepare() {
        mUpdatePrepareLayout.setVisibility(View.VISIBLE);
        mUpdateingLayout.setVisibility(View.GONE);
        mUpdateFailDescTv.setVisibility(View.GONE);
        mRebotingTv.setVisibility(View.GONE);
        mUpdateBtn.setText(R.string.upgrade);
    }

    /**
     * Unlike the download view, this one also shows the update warning text; progress comes from
     * updateInfo.
     */
    final void showUpgradingProgress() {
        LogUtil.debug("NetUpdateActivity", "updatingSt progress atus; " + updateInfo.getUpgradeProgress());
        mUpdatePrepareLayout.setVisibility(View.GONE);
        mUpdateingLayout.setVisibility(View.VISIBLE);
        mUpdateWarningTv.setVisibility(View.VISIBLE);
        mRebotingTv.setVisibility(View.GONE);
        mUpdateStatusTv.setText(R.string.upgrade_status_upgrading);
        mUdpatePb.setProgress(updateInfo.getUpgradeProgress());
    }

    /**
     * Stops the poll so it does not redraw over the failure message; retry false hides the button,
     * which still gets the retry label.
     */
    private void showUpdateFailure(String reason, boolean retry) {
        statusHandler.removeMessages(0);
        mUpdatePrepareLayout.setVisibility(View.VISIBLE);
        mUpdateFailDescTv.setVisibility(View.VISIBLE);
        mUpdateFailDescTv.setText(reason);
        mUpdateingLayout.setVisibility(View.GONE);
        mUpdateBtn.setVisibility(retry ? View.VISIBLE : View.GONE);
        mUpdateBtn.setText(R.string.update_retry);
        mRebotingTv.setVisibility(View.GONE);
    }

    @Override
    public void onBackPressed() {
        // While downloading with the event bus registered, leaving asks first and the confirm
        // button stops the update before finishing; without registration it just finishes. While
        // upgrading, the dialog only informs and the activity stays open.
        switch (updateInfo.state) {
            case 11: // downloading
                if (EventBus.getDefault().isRegistered(this)) {
                    new AlertDialog.Builder(this).setMessage(R.string.downing_warning)
                            .setPositiveButton(R.string.proview_continue,
                                    new DialogInterface.OnClickListener() {
                                        @Override
                                        public void onClick(DialogInterface dialog, int which) {
                                            DeviceUpdateManager.getInstance()
                                                    .stopUpdate(deviceInfo);
                                            finish();
                                        }
                                    })
                            .setNegativeButton(R.string.hc_public_cancel, (dialog, which) -> {
                            })
                            .create()
                            .show();
                } else {
                    finish();
                }
                break;
            case 21: // upgrading
                new AlertDialog.Builder(this).setMessage(R.string.exit_update_warning)
                        .setPositiveButton(R.string.hc_public_confirm, null)
                        .create()
                        .show();
                break;
            default:
                finish();
                break;
        }
    }

    /**
     * Confirming calls handleStatus with the record's state at that moment; cancelling does
     * nothing, and since callers set warningShown first, the next click skips this dialog.
     */
    final void showUpdateWarning() {
        new AlertDialog.Builder(this).setMessage(R.string.update_warning)
                .setPositiveButton(R.string.upgrade, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        handleStatus(updateInfo.state);
                    }
                })
                .setNegativeButton(R.string.hc_public_cancel, (dialog, which) -> {
                })
                .create()
                .show();
    }

    /**
     * Reads the device config into NET_DVR_DEVICECFG_V40, passing getAlarmCount() as the first
     * argument; when that read fails on a device with a session, the device is refreshed and the
     * read tried once more. Returns the formatted version, or an empty string when configRead is
     * false.
     */
    private ObservableSource queryCurrentVersion() throws Exception {
        boolean configRead;
        IDeviceInfo deviceInfo = this.deviceInfo;
        deviceInfo.getSignalLevel();

        NET_DVR_DEVICECFG_V40 devicecfg = new NET_DVR_DEVICECFG_V40();
        configRead = HCNetSDK.getInstance()
                .NET_DVR_GetDVRConfig(deviceInfo.getAlarmCount(),
                        HCNetSDK.NET_DVR_GET_DEVICECFG_V40, 0, devicecfg);

        if (!configRead && deviceInfo.hasSession())  {
            deviceInfo.refresh();
            deviceInfo.getSignalLevel();
            configRead = HCNetSDK.getInstance()
                    .NET_DVR_GetDVRConfig(deviceInfo.getAlarmCount(),
                            HCNetSDK.NET_DVR_GET_DEVICECFG_V40, 0, devicecfg);
        } else {
            configRead = true;
        }

        deviceInfo.refresh();
        LogUtil.debug("NetUpdateActivity",
                "getCurrentVersion softVersion : " + devicecfg.dwSoftwareVersion + " " +
                        "softBuild : " + devicecfg.dwSoftwareBuildDate);

        // Blocks the subscribing thread; an interrupt only prints the stack trace and the method
        // continues.
        if (autoUpdate) {// auto update waits 4 s before reporting the version
            try {
                Thread.sleep(4000);
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
        }

        if (configRead) {//查询成功
            int softversion = devicecfg.dwSoftwareVersion;
            int buildDate = devicecfg.dwSoftwareBuildDate;
            String currentVersion;
            // A non-zero top byte gives a three-part version: softversion 0x0504000A yields
            // "V5.4.10"; otherwise the upper and lower 16 bits give two parts, so 0x00030007
            // yields "V3.7". The build suffix takes bits 16-31, 8-15 and 0-7 of buildDate as
            // two-digit fields, so 0x00010203 yields "build010203".
            if (((softversion >> 24) & 0xFF) > 0) {
                currentVersion =
                        String.format(Locale.ENGLISH, "V%d.%d.%d build%02d%02d%02d", (softversion >> 24) &
                                        0xFF,
                                (softversion >> 16) & 0xFF, softversion & 0xFFFF,
                                (buildDate >> 16) & 0xFFFF, (buildDate >> 8) & 0xFF, buildDate & 0xFF);
            } else {
                currentVersion =
                        String.format(Locale.ENGLISH, "V%d.%d build%02d%02d%02d",
                                (softversion >> 16) & 0xFFFF, softversion & 0xFFFF,
                                (buildDate >> 16) & 0xFFFF, (buildDate >> 8) & 0xFF, buildDate & 0xFF);
            }
            return Observable.just(currentVersion);
        } else {//查询失败
            return Observable.just("");
        }
    }

    /**
     * Guarded because EventBus throws when the same subscriber registers twice, and several paths
     * call this.
     */
    final void registerEventBus() {
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
    }

    /**
     * Polls through message 0: each run redraws from updateInfo.state and reposts itself 3000 ms
     * later, so it repeats until events, failure, rebooting or onDestroy remove message 0.
     */
    @SuppressLint("HandlerLeak")
    private Handler statusHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case 0:
                    LogUtil.debug("NetUpdateActivity",
                            "messageHandler status : " + updateInfo.state);
                    refreshStatus(updateInfo.state);
                    sendEmptyMessageDelayed(0, 3000);
                    break;
                default:
                    break;
            }
        }
    };

    /**
     * Events for other devices are ignored by comparing event.deviceId with getDeviceVersion().
     * Any pending poll is removed, then restarted at once only for states 11 and 21.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(DeviceUpdateEvent event) {
        if (event.deviceId.equals(deviceInfo.getDeviceVersion())) {
            int state = event.updateInfo.state;
            refreshStatus(state);
            dismissWaitingDialog();
            statusHandler.removeMessages(0);
            // keep polling while downloading or upgrading
            if (state == 11 ||
                    state == 21) {
                statusHandler.sendEmptyMessage(0);
            }

            // Result code 2903 shows the leave-wifi warning only when a network is connected.
            if (event.updateInfo.resultCode == 2903) {
                boolean mobileNetworkConnected = Utils.isNetworkConnected(this);
                if (mobileNetworkConnected) {
                    showToast(R.string.leave_wifi_warning);
                }
            }
            LogUtil.debug("NetUpdateActivity",
                    "deviceUpdateEvent deviceSerial : " + event.deviceId + " status : " +
                            state);
        }
    }
}
