/*
 * Shows one storage entry of a device, picked by an index, lets the user format it, and keeps the
 * row updated while formatting runs. onCreate reads the device serial and disk index from the
 * intent and queries the storages on a worker thread. Every worker and timer thread reports back
 * by posting a numbered message to messageHandler, which runs on the main thread and updates the
 * list, toasts, dialogs or navigation. The adapter calls onFormatRequested, which formats the disk
 * through the CAS client on another thread and then starts a timer that polls the storages every
 * second. The storages list, the adapter and the timer fields are shared between these threads and
 * the handler, and onDestroy stops the timer and clears the handler.
 */
package com.hikvision.hikconnect.devicesetting.storage;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.InputFilter;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.android.arouter.launcher.ARouter;
import com.hc.CASClient.ST_DEV_INFO;
import com.hc.CASClient.ST_SERVER_INFO;
import com.hikvision.hikconnect.devicesetting.R;
import com.hikvision.hikconnect.sdk.arouter.ActivityUtilsService;
import com.hikvision.hikconnect.sdk.data.device.DeviceRepository;
import com.hikvision.hikconnect.sdk.devicemgt.storage.Storage;
import com.hikvision.hikconnect.sdk.devicemgt.storage.StorageCtrl;
import com.hikvision.hikconnect.sdk.eventbus.RefreshChannelListViewEvent;
import com.hikvision.hikconnect.sdk.exception.BaseException;
import com.hikvision.hikconnect.sdk.exception.CASClientSDKException;
import com.hikvision.hikconnect.sdk.exception.InnerException;
import com.hikvision.hikconnect.sdk.main.RootActivity;
import com.hikvision.hikconnect.sdk.pre.model.device.CasDeviceInfo;
import com.hikvision.hikconnect.sdk.pre.model.device.DeviceInfoExt;
import com.hikvision.hikconnect.sdk.restful.YSNetSDK;
import com.hikvision.hikconnect.sdk.util.JsonUtils;
import com.hikvision.hikconnect.sdk.util.LogUtil;
import com.hikvision.hikconnect.sdk.widget.WaitDialog;
import com.ys.devicemgr.DeviceManager;
import com.ys.devicemgr.model.filter.DeviceStatusInfo;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

import org.greenrobot.eventbus.EventBus;

/**
 * Registered as the adapter's init-button listener in message 1, so a tap on a row's button
 * arrives at onFormatRequested with that row's position.
 */
public class StorageActivity extends RootActivity implements View.OnClickListener, StorageAdapter.IOnInitButtonClick {
    static String TAG = "StorageActivity";
    private Button cancelButton;
    StorageAdapter adapter;
    private ListView storageList = null;

    /**
     * Holds the latest query result, cut down to the single entry at diskIndex. Poll threads
     * reassign it and the handler and format thread read it, so after narrowing, position 0 is the
     * selected disk.
     */
    List<Storage> storages = null;
    String deviceId = null;
    DeviceInfoExt deviceInfo = null;

    private Timer refreshTimer = null;
    private TimerTask refreshTask = null;

    /**
     * Shown before each background job and dismissed at the start of every handled message.
     */
    WaitDialog waitDialog = null;

    /**
     * Text from the password dialog, written into the device's extended info before the format is
     * retried.
     */
    String newPassword = null;

    /**
     * Position of the last format request, kept so message 7 can format the same row again after a
     * new password is entered.
     */
    private int selectedIndex = 0;

    /**
     * Storages whose format request succeeded, keyed by storageIndex. The map is passed to the
     * adapter, and message 5 stops polling only while it is empty.
     */
    private Map<String, Storage> formattedStorages = new HashMap<String, Storage>();
    /**
     * String resource passed to every queryStorages call.
     */
    String storageTitle;
    /**
     * Comes from the intent extra and defaults to 0. It picks which entry of the query result the
     * screen shows, and which disk state is marked after a format.
     */
    int diskIndex;

    @Override
    public void onCreate(Bundle savedInstanceState) {

        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        super.onCreate(savedInstanceState);

        setContentView(R.layout.storage_page);

        cancelButton = (Button) findViewById(R.id.cancel_btn);
        storageList = (ListView) findViewById(R.id.storage_list);
        waitDialog = new WaitDialog(this);
        // The dialog cannot be cancelled by the user, so only the handler closes it once the query
        // reports back.
        waitDialog.setCancelable(false);

        Intent intent = getIntent();
        if (intent != null) {
            deviceId = intent.getStringExtra("com.hikvision.hikconnect.EXTRA_DEVICE_ID");
            diskIndex = intent.getIntExtra("com.hikvision.hikconnect.EXTRA_INDEX", 0);
        } else {
            LogUtil.printDebug(TAG, "intent null");
        }
        storageTitle = getResources().getString(R.string.storage);
        // Without a device id no query runs, nothing is posted, and the list stays empty with only
        // the cancel button working.
        if (deviceId != null) {
            deviceInfo = (DeviceInfoExt) DeviceManager.getDevice(deviceId).local();

            waitDialog.show();
            new Thread(new Runnable() {

                @Override
                public void run() {
                    int errorcode = 0;

                    try {
                        // If the device has no local info, storages stays null and message 2 goes
                        // out with error 0. That falls to the default toast and closes the screen.
                        if (deviceInfo != null) {
                            storages = StorageCtrl.getInstance().queryStorages(deviceId, storageTitle);
                        }
                    } catch (BaseException e) {
                        e.printStackTrace();
                        errorcode = e.getErrorCode();
                    }
                    // On success only the entry at diskIndex is kept. Example: the query returns
                    // three storages and diskIndex is 1, so the list becomes the one storage from
                    // position 1, shown as row 0.
                    if (storages != null && errorcode == 0) {
                        Storage selectedStorage = storages.get(diskIndex);
                        storages.clear();
                        storages.add(selectedStorage);
                        // The field is read once into a local because onDestroy can set it to null
                        // on the main thread while this worker runs.
                        Handler handler = messageHandler;
                        if (handler != null) {
                            Message msg = handler.obtainMessage();
                            msg.what = 1;
                            msg.arg1 = errorcode;
                            handler.sendMessage(msg);
                        }
                    } else {
                        Handler handler = messageHandler;
                        if (handler != null) {
                            Message msg = handler.obtainMessage();
                            msg.what = 2;
                            msg.arg1 = errorcode;
                            handler.sendMessage(msg);
                        }
                    }
                }
            }).start();
        }

        cancelButton.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.cancel_btn) {
            // Cancel closes the screen with RESULT_OK and an empty intent.
            setResult(Activity.RESULT_OK, new Intent());
            finish();
        }
    }

    @SuppressLint("HandlerLeak")
    Handler messageHandler = new Handler() {
        public void handleMessage(Message msg) {
            if (waitDialog != null) {
                // An exception from dismissing is only printed, and the message is still handled.
                try {
                    if (waitDialog.isShowing()) {
                        waitDialog.dismiss();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            switch (msg.what) {
                case 1:
                    // The adapter is built only here, after the first successful query, so later
                    // messages that refresh it depend on this having run.
                    adapter = new StorageAdapter(StorageActivity.this, deviceInfo, formattedStorages);
                    adapter.storages = storages;
                    adapter.onInitButtonClickListener = StorageActivity.this;
                    storageList.setAdapter(adapter);

                    // The code treats status 3 as formatting in progress. If the selected disk is
                    // already at 3 when the screen opens, polling starts at once so its progress
                    // shows.
                    boolean isFormatting = false;
                    if (storages != null && storages.size() > 0) {
                        for (Storage storage : storages) {
                            if (storage.status == 3) {
                                isFormatting = true;
                                break;
                            }
                        }
                    }
                    if (isFormatting) {
                        // Any earlier timer is cancelled first, so only one poll loop runs at a
                        // time.
                        stopUpdateTask();
                        refreshTimer = new Timer();
                        refreshTask = new TimerTask() {
                            @Override
                            public void run() {
                                LogUtil.printInfo(TAG, "startUpdateTask");

                                int errorcode = 0;
                                try {
                                    if (deviceInfo != null) {
                                        // Each poll replaces storages with the full query result,
                                        // and message 5 narrows it again on the main thread.
                                        storages = StorageCtrl.getInstance().queryStorages(deviceId, storageTitle);
                                    }
                                } catch (BaseException e) {
                                    e.printStackTrace();
                                    errorcode = e.getErrorCode();
                                }
                                LogUtil.error(TAG, "当前返回结果的ID:" + Thread.currentThread().getId() +
                                        ",此次更新的ErrorCode:" + errorcode);
                                if (storages != null && errorcode == 0) {
                                    Handler handler = messageHandler;
                                    if (handler != null) {
                                        Message msg = handler.obtainMessage();
                                        msg.what = 5;
                                        msg.arg1 = errorcode;
                                        handler.sendMessage(msg);
                                    }
                                } else {
                                    Handler handler = messageHandler;
                                    if (handler != null) {
                                        Message msg = handler.obtainMessage();
                                        msg.what = 6;
                                        msg.arg1 = errorcode;
                                        handler.sendMessage(msg);
                                    }
                                }
                            }
                        };

                        // The first poll comes after 3000 ms, then one every 1000 ms on the
                        // Timer's own thread. Each result returns as message 5 or 6.
                        refreshTimer.schedule(refreshTask, 3 * 1000, 1 * 1000);
                    }
                    break;

                case 2:
                    // Each listed code leads to an activity restart, an app relaunch or a toast.
                    // Every path then closes the screen with RESULT_CANCELED.
                    switch (msg.arg1) {
                        case 99997:
                            ARouter.getInstance().navigation(ActivityUtilsService.class)
                                    .restartActivity(StorageActivity.this);
                            break;
                        case 106002:
                        case 380128:
                            ARouter.getInstance().navigation(
                                    ActivityUtilsService.class).launchApp(StorageActivity.this);
                            break;
                        case 380086:
                            showToast(R.string.storage_no_sdcard, 0);
                            break;
                        case 380087:
                            showToast(R.string.storage_fomatting, 0);
                            break;
                        case 380121:
                            // For this code the device record's status is set to 2 and saved
                            // before the toast.
                            deviceInfo.getDeviceInfo().setStatus(2);
                            deviceInfo.getDeviceInfo().save();
                            showToast(R.string.storage_get_info_error, msg.arg1);
                            break;
                        default:
                            showToast(R.string.storage_get_info_error, msg.arg1);
                    }
                    setResult(Activity.RESULT_CANCELED, null);
                    finish();
                    break;

                case 3:
                    // 格式化请求成功
                    stopUpdateTask();

                    // After the format is accepted, polling starts with the same 3000 ms delay and
                    // 1000 ms period as in message 1, replacing any running timer.
                    refreshTimer = new Timer();
                    refreshTask = new TimerTask() {
                        @Override
                        public void run() {
                            LogUtil.printInfo(TAG, "startUpdateTask");

                            int errorcode = 0;
                            try {
                                if (deviceInfo != null) {
                                    storages = StorageCtrl.getInstance().queryStorages(deviceId, storageTitle);
                                }
                            } catch (BaseException e) {
                                e.printStackTrace();
                                errorcode = e.getErrorCode();
                            }
                            LogUtil.error(TAG, "当前返回结果的ID:" + Thread.currentThread().getId() +
                                    ",此次更新的ErrorCode:" + errorcode);
                            if (storages != null && errorcode == 0) {
                                Handler handler = messageHandler;
                                if (handler != null) {
                                    Message msg = handler.obtainMessage();
                                    msg.what = 5;
                                    msg.arg1 = errorcode;
                                    handler.sendMessage(msg);
                                }
                            } else {
                                Handler handler = messageHandler;
                                if (handler != null) {
                                    Message msg = handler.obtainMessage();
                                    msg.what = 6;
                                    msg.arg1 = errorcode;
                                    handler.sendMessage(msg);
                                }
                            }
                        }
                    };
                    refreshTimer.schedule(refreshTask, 3 * 1000, 1 * 1000);
                    break;
                case 4:
                    // Format failures keep the screen open, unlike message 2, and refresh the list
                    // so the row shows its current state again.
                    switch (msg.arg1) {
                        case 99997:
                            ARouter.getInstance().navigation(ActivityUtilsService.class).restartActivity(StorageActivity.this);
                            break;
                        case 106002:
                        case 380128:
                            ARouter.getInstance().navigation(ActivityUtilsService.class).launchApp(StorageActivity.this);
                            break;
                        case 380087:
                            showToast(R.string.storage_fomatting, 0);
                            // The adapter exists here because a format can only be requested from
                            // a row it created.
                            adapter.notifyDataSetChanged();
                            break;
                        case 380121:
                            deviceInfo.getDeviceInfo().setStatus(2);
                            deviceInfo.getDeviceInfo().save();
                            showToast(R.string.storage_format_disk_error, msg.arg1);
                            adapter.notifyDataSetChanged();
                            break;
                        case 101014:
                            // For this code the user is asked for a new device password in a
                            // dialog.
                            View layout = LayoutInflater.from(StorageActivity.this).inflate(
                                    R.layout.password_error_layout, null);
                            final EditText et = (EditText) layout.findViewById(R.id.new_password);
                            // The password input is limited to 16 characters.
                            et.setFilters(new InputFilter[]{new InputFilter.LengthFilter(16)});
                            TextView message1 = (TextView) layout.findViewById(R.id.message1);
                            TextView message2 = (TextView) layout.findViewById(R.id.message2);
                            message1.setText(R.string.realplay_password_error_message1);
                            message2.setText(R.string.realplay_password_error_message2);
                            // Only the first message line is shown.
                            message2.setVisibility(View.GONE);
                            AlertDialog.Builder alertDialog = new AlertDialog.Builder(StorageActivity.this);
                            alertDialog.setTitle(R.string.realplay_password_error_title);
                            alertDialog.setView(layout);
                            // The button labelled cancel only refreshes the list and does not
                            // retry.
                            alertDialog.setPositiveButton(R.string.hc_public_cancel, new DialogInterface.OnClickListener() {

                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    adapter.notifyDataSetChanged();
                                }
                            });
                            // The button labelled confirm is registered as the negative button. It
                            // stores the text, shows the wait dialog, writes the password on a
                            // worker thread, and then posts message 7.
                            alertDialog.setNegativeButton(R.string.hc_public_confirm, new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(final DialogInterface dialog, int which) {
                                    newPassword = et.getText().toString();
                                    waitDialog.show();
                                    new Thread() {
                                        public void run() {
                                            if (deviceInfo != null) {
                                                deviceInfo.getDeviceInfoEx().setPassword(newPassword);
                                            }
                                            Handler handler = messageHandler;
                                            if (handler != null) {
                                                Message msg = handler.obtainMessage();
                                                msg.what = 7;
                                                msg.arg1 = 0;
                                                handler.sendMessage(msg);
                                            }
                                        }
                                    }.start();
                                }
                            });
                            // The dialog is shown only while the activity is not finishing,
                            // because showing a dialog on a finishing activity's window can fail.
                            if (!isFinishing()) {
                                alertDialog.show();
                            }
                            break;
                        default:
                            showToast(R.string.storage_format_disk_error, msg.arg1);
                            adapter.notifyDataSetChanged();
                    }
                    break;

                case 5:
                    if (storages != null && storages.size() > 0) {
                        // Poll results contain all storages again, so they are cut to diskIndex
                        // here. If diskIndex is past the end, the whole list is kept.
                        if (diskIndex < storages.size()) {
                            Storage selectedStorage = storages.get(diskIndex);
                            storages.clear();
                            storages.add(selectedStorage);
                        }
                        isFormatting = false;
                        if (storages != null && storages.size() > 0) {
                            for (Storage storage : storages) {
                                if (storage.status == 3) {
                                    isFormatting = true;
                                    break;
                                }
                            }
                        }
                        // Polling stops, and a RefreshChannelListViewEvent is posted, only when no
                        // entry has status 3 and formattedStorages is empty.
                        if (!isFormatting) {
                            if (formattedStorages.isEmpty()) {
                                stopUpdateTask();
                                EventBus.getDefault().post(new RefreshChannelListViewEvent());
                            }
                        }
                        adapter.storages = storages;
                        // Logs the progress and status of row 0, which after narrowing is the
                        // selected disk.
                        LogUtil.printDebug(TAG, "初始化内存百分比:" + storages.get(0).formatProgress + " status : " + storages.get(0).status);
                        adapter.notifyDataSetChanged();
                    } else {
                        // A null or empty result is handled as no card: the adapter is cleared and
                        // polling stops.
                        showToast(R.string.storage_get_formatrate_no_sdcard_error, 0);
                        adapter.storages = null;
                        adapter.notifyDataSetChanged();
                        stopUpdateTask();
                    }
                    break;

                case 6:
                    // Error 0 with nothing returned is handled like the no-card case. For the
                    // other codes only 380086 stops polling, and the rest just toast while the
                    // timer keeps polling.
                    if (msg.arg1 == 0 && (storages == null || storages.size() == 0)) {
                        // 无内存卡
                        showToast(R.string.storage_get_formatrate_no_sdcard_error, 0);
                        adapter.storages = null;
                        adapter.notifyDataSetChanged();
                        stopUpdateTask();
                    } else {
                        switch (msg.arg1) {
                            case 380086:
                                showToast(R.string.storage_get_formatrate_no_sdcard_error, 0);
                                adapter.storages = null;
                                adapter.notifyDataSetChanged();
                                stopUpdateTask();
                                break;
                            case 380121:
                                // As in message 2, this code saves status 2 on the device record
                                // before the toast.
                                deviceInfo.getDeviceInfo().setStatus(2);
                                deviceInfo.getDeviceInfo().save();
                                showToast(R.string.storage_get_formatrate_error, msg.arg1);
                                break;
                            default:
                                showToast(R.string.storage_get_formatrate_error, msg.arg1);
                        }
                    }
                    break;

                case 7:
                    // Formats the row remembered by onFormatRequested, now using the password
                    // written by the dialog's thread.
                    onFormatRequested(selectedIndex);
                    break;

                case 8:
                    // Code 99997 restarts the activity and returns before any dialog or list
                    // refresh.
                    if (msg.arg1 == 99997) {
                        ARouter.getInstance().navigation(ActivityUtilsService.class)
                                .restartActivity(StorageActivity.this);
                        return;
                    }
                    Dialog dialog = new AlertDialog.Builder(StorageActivity.this).setMessage(R.string.update_device_password_fail)
                            .setPositiveButton(R.string.hc_public_certain, null).create();
                    if (!isFinishing()) {
                        dialog.show();
                    }
                    adapter.notifyDataSetChanged();
                    break;

                default:
                    break;
            }
        }
    };

    @Override
    public void onFormatRequested(final int position) {
        selectedIndex = position;
        waitDialog.show();

        new Thread(new Runnable() {

            @Override
            public void run() {
                // The position indexes the narrowed list, so row 0 is the disk chosen by
                // diskIndex.
                Storage storage = storages.get(position);
                try {
                    StorageCtrl storageCtrl = StorageCtrl.getInstance();

                    String deviceSerial = deviceId;
                    // The storage's string index is parsed into the numeric disk index passed to
                    // formatDisk.
                    int localIndex = Integer.parseInt(storage.storageIndex);


                    // These checks throw InnerException with codes 400001 or 400002. Message 4
                    // shows those through its default toast.
                    if (deviceSerial == null) {
                        throw new InnerException("input param null", 400001);
                    }
                    DeviceInfoExt deviceInfo;
                    // This local shadows the activity's deviceInfo field, which is used again only
                    // after the loop.
                    deviceInfo = (DeviceInfoExt) DeviceManager.getDevice(deviceSerial).local();
                    if (deviceInfo == null) {
                        throw new InnerException("input param error", 400002);
                    }

                    // The CAS server address comes from the IP and port stored on the device
                    // record.
                    ST_SERVER_INFO casInfo = new ST_SERVER_INFO();
                    casInfo.szServerIP = deviceInfo.getDeviceInfo().getCasIp();
                    casInfo.nServerPort = deviceInfo.getDeviceInfo().getCasPort();
                    boolean bFormat;
                    // Starts from the cached operation code. When it is null, each pass tries to
                    // fetch one.
                    CasDeviceInfo deviceInfoInfo = deviceInfo.getCasDeviceInfo();
                    int nRetry = 0;
                    // nRetry counts failed passes. A pass that fails with nRetry at 3 throws
                    // instead of counting up, so there are at most four passes, and the break at
                    // the top is not reached in practice.
                    while (true) {
                        if (nRetry > 3) break;
                        if (deviceInfoInfo == null) {
                            try {
                                deviceInfoInfo = deviceInfo.getDevOperationCode();
                            } catch (CASClientSDKException ignored) {
                                // 获取失败时按重试处理
                            }
                        }
                        // A fetch that still yields null retries the pass. The fourth null throws
                        // with code 0, which message 4 shows through the default toast.
                        if (deviceInfoInfo == null) {
                            if (nRetry >= 3) {
                                throw new CASClientSDKException("getDevOperationCode null", 0);
                            }
                            nRetry++;
                            continue;
                        }
                        ST_DEV_INFO devInfo = deviceInfoInfo.toSTDevInfo();
                        // The call uses the logged-in account, the converted device info and the
                        // parsed disk index. A false result means the format request failed.
                        bFormat = storageCtrl.casClient.formatDisk(casInfo,
                                YSNetSDK.getLoggedInAccount(), devInfo, localIndex, true);
                        if (!bFormat) {
                            // The SDK error is offset by 380000. Example: getLastError returns 42,
                            // giving 380042, one of the two retry codes. A return of 5 gives
                            // 380005, which throws "formatDisk fail".
                            int errorCode3 = storageCtrl.casClient.getLastError() + 380000;
                            // For these two codes the cached operation code is deleted and the
                            // loop goes round again. deviceInfoInfo is cleared here, so the next
                            // pass fetches a new operation code.
                            if (errorCode3 == 380042 ||
                                    errorCode3 == 380003) {
                                // 特定错误码时删除本地缓存后重试
                                DeviceRepository.deleteCasDeviceInfo(deviceInfo.getDeviceSerial()).local();
                                deviceInfoInfo = null;
                                if (nRetry >= 3) {
                                    throw new CASClientSDKException("getDevOperationCode null", errorCode3);
                                }
                                nRetry++;
                                continue;
                            }
                            // Any other error code ends the attempt with no retry.
                            throw new CASClientSDKException("formatDisk fail", errorCode3);
                        }
                        // A successful formatDisk leaves the loop.
                        break;
                    }

                    try {
                        // Waits 5 seconds before marking the disk. An interrupt is only printed,
                        // and the code goes on.
                        Thread.sleep(5 * 1000);
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }

                    // Uses the activity's deviceInfo field to set the state of the disk at
                    // diskIndex to 3 and save it, matching the status the poll treats as
                    // formatting.
                    DeviceStatusInfo mSDCardInfo = StorageActivity.this.deviceInfo.getStatusInfo();
                    if (mSDCardInfo != null) {
                        mSDCardInfo.setDiskState(diskIndex, 3);
                        mSDCardInfo.save();
                    }

                    Handler handler = messageHandler;
                    if (handler != null) {
                        Message msg = handler.obtainMessage();
                        msg.what = 3;
                        // arg1 is set to 380000, but message 3 does not read it.
                        msg.arg1 = 380000;
                        handler.sendMessage(msg);
                    }

                    // 请求格式化成功，添加进formattedStorages列表
                    formattedStorages.put(storage.storageIndex, storage);

                } catch (InnerException e) {
                    // InnerException covers the parameter checks above, and its code goes to
                    // message 4.
                    LogUtil.error(TAG, "Storage Formate throw InnerException " + JsonUtils.toJson3(e));
                    e.printStackTrace();
                    int errorCode = e.getErrorCode();
                    Handler handler = messageHandler;
                    if (handler != null) {
                        Message msg = handler.obtainMessage();
                        msg.what = 4;
                        msg.arg1 = errorCode;
                        handler.sendMessage(msg);
                    }
                } catch (CASClientSDKException e) {
                    // CAS failures from the retry loop reach message 4 the same way, with the
                    // offset error code.
                    e.printStackTrace();
                    int errorCode = e.getErrorCode();
                    LogUtil.error(TAG, "Storage Formate throw CASClientSDKException " + JsonUtils.toJson3(e));
                    Handler handler = messageHandler;
                    if (handler != null) {
                        Message msg = handler.obtainMessage();
                        msg.what = 4;
                        msg.arg1 = errorCode;
                        handler.sendMessage(msg);
                    }
                }
            }
        }).start();
    }

    /**
     * Cancels and clears both the timer and the task. It does nothing when both are already null,
     * which lets every caller use it before scheduling a new timer.
     */
    private void stopUpdateTask() {
        if (refreshTimer != null) {
            refreshTimer.cancel();
            refreshTimer = null;
        }
        if (refreshTask != null) {
            refreshTask.cancel();
            refreshTask = null;
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Stops polling first, so the timer thread issues no more queries after the screen is
        // destroyed.
        stopUpdateTask();
        // All pending messages are removed and the handler is cleared, so background threads
        // that check it for null post nothing after destroy.
        if (messageHandler != null) {
            messageHandler.removeCallbacksAndMessages(null);
            messageHandler = null;
        }
    }
}
