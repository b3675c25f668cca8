/*
 * Tracks devices expected to come back after a reboot, each stored as a Task keyed by its
 * getDeviceVersion() string. A main-thread handler drives the flow: MSG_START_SADP starts one
 * shared SADP discovery session and schedules the login checks and the timeout for that key. Login
 * checks run on the executor and repeat every minute until they succeed or the task is gone.
 * Either an SADP discovery callback or a login check can report success, but only after claimTask
 * removes the task. Removing the last task stops SADP.
 */
package com.hikvision.hikconnect.sdk.device.update;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import androidx.annotation.NonNull;

import com.hikvision.hikconnect.sdk.device.IDeviceInfo;
import com.hikvision.hikconnect.sdk.util.LogUtil;
import com.hikvision.hikconnect.sdk.util.Utils;
import com.hikvision.netsdk.HCNetSDK;
import com.sadp.DeviceFindCallBack;
import com.sadp.SADP_DEVICE_INFO;
import com.sadp.Sadp;

import java.lang.ref.WeakReference;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.ExecutorService;

/**
 * 管理设备重启: sadp搜索重启后的设备列表，收到重启完成事件，等待超时时间
 */
public class DeviceRebootHelper {

    /**
     * Package-private so that RebootRunnable can log under the same tag.
     */
    static final String TAG = DeviceRebootHelper.class.getSimpleName();

    /**
     * 启动sadp
     */
    static final int MSG_START_SADP = 1;

    /**
     * 检测设备登录
     */
    private static final int MSG_CHECK_REBOOT = 2;

    /**
     * 终止
     */
    private static final int MSG_TIME_OUT = 3;

    /**
     * 重启超时间隔
     */
    private static final int REBOOT_TIMEOUT = 1000 * 60 * 5;

    /**
     * 重启后启动第一次登录检测的延迟
     */
    private static final int CHEACK_REBOOT_DELAY = 1000 * 60 * 1;

    public DeviceRebootHelper() {
    }

    public DeviceRebootHelper(ExecutorService executor) {
        this();
        this.executor = executor;
    }

    /**
     * Both success paths report only after claimTask removes the task, and the timeout reports
     * only a task still in the map, so a claimed task never also gets onRebootFailure.
     */
    interface RebootListener {
        void onRebootSuccess();

        void onRebootFailure();
    }

    /**
     * The map value for one device; claimTask compares it by identity, so a replaced Task object
     * can no longer be claimed.
     */
    public static class Task {
        private IDeviceInfo deviceInfo;
        private RebootListener listener;

        public Task(IDeviceInfo deviceInfo, RebootListener listener) {
            this.deviceInfo = deviceInfo;
            this.listener = listener;
        }
    }

    ExecutorService executor;
    /**
     * Reached through the synchronized methods here, and written directly by RebootRunnable.
     */
    Map<String, Task> tasks = new HashMap<>();
    HCNetSDK netSdk = HCNetSDK.getInstance();

    Handler handler = new MyHandler(this);

    private Sadp sadp;

    private DeviceFindCallBack findCallback = new RebootDeviceFindCallback();

    /**
     * Delayed messages keep this handler reachable for up to five minutes; the weak reference
     * still lets the helper be collected, and its messages are then dropped.
     */
    public static class MyHandler extends Handler {
        WeakReference<DeviceRebootHelper> helperRef;

        public MyHandler(DeviceRebootHelper helper) {
            super(Looper.getMainLooper());
            helperRef = new WeakReference<>(helper);
        }

        @Override
        public void handleMessage(@NonNull Message msg) {
            final DeviceRebootHelper helper = helperRef.get();
            if (helper == null) {
                return;
            }
            switch (msg.what) {
                case MSG_START_SADP:
                    helper.startSadp();
                    // Each device started here gets its own first login check after one minute and
                    // a failure timeout after five minutes. These messages are removed when the
                    // same device is added again, so an earlier timeout cannot end a later task.
                    sendMessageDelayed(obtainMessage(MSG_CHECK_REBOOT, msg.obj), CHEACK_REBOOT_DELAY);
                    sendMessageDelayed(obtainMessage(MSG_TIME_OUT, msg.obj), REBOOT_TIMEOUT);
                    break;
                case MSG_CHECK_REBOOT:
                    helper.checkReboot((String) msg.obj);
                    break;
                case MSG_TIME_OUT:
                    helper.onRebootTimeout((String) msg.obj);
                    break;
                default:
                    break;
            }
        }
    }

    /**
     * Watches the device come back after a reboot: SADP discovery, login checks from one minute
     * on, and failure after five minutes.
     */
    public final synchronized void addTask(@NonNull IDeviceInfo deviceInfo, RebootListener listener) {
        // Handler.removeMessages matches msg.obj by identity, so interning gives the same String
        // object for equal keys, and the removals below then hit messages posted by an earlier
        // addTask.
        String serial = deviceInfo.getDeviceVersion().intern();
        handler.removeMessages(MSG_CHECK_REBOOT, serial);
        handler.removeMessages(MSG_TIME_OUT, serial);
        // Replaces any earlier Task for this key, so claims held by the old Task object fail.
        tasks.put(serial, new Task(deviceInfo, listener));
        handler.sendMessage(handler.obtainMessage(MSG_START_SADP, serial));
    }

    /**
     * Queued check and timeout messages for this key are left in place; when they run they find no
     * task and do nothing.
     */
    public final void removeTask(@NonNull IDeviceInfo deviceInfo) {
        removeTaskBySerial(deviceInfo.getDeviceVersion());
    }

    private synchronized void removeTaskBySerial(@NonNull String serial) {
        tasks.remove(serial);
        // SADP is shared by all devices, so it is stopped only once no task is left.
        if (tasks.size() == 0) {
            if (sadp != null) {
                sadp.SADP_Stop();
                sadp = null;
            }
        }
    }

    private synchronized void startSadp() {
        // A running session is reused, and nothing starts if every task was removed before this
        // message arrived.
        if (tasks.size() > 0 && sadp == null) {
            sadp = Sadp.getInstance();
            LogUtil.debug(TAG, "startSadp");
            if (sadp.SADP_Start_V30(findCallback)) {
                sadp.SADP_SetAutoRequestInterval(30);
            }
        }
    }

    /**
     * Only the submission is synchronized; the check itself runs later on the executor thread.
     */
    private synchronized void checkReboot(final String serial) {
        // The runnable reads tasks through synchronized helpers and posts the next check on the
        // executor thread. The executor must be set through the executor constructor, or this call
        // fails.
        executor.execute(new Runnable() {
            @Override
            public void run() {
                LogUtil.debug(TAG, "checkReboot " + serial);
                Task task = getTask(serial);
                if (task == null) {
                    return;
                }
                // A non-negative signal level counts as logged back in; otherwise another check is
                // queued 60000 ms later, and the checks stop once the timeout or a claim removes
                // the task.
                if (task.deviceInfo.getSignalLevel() >= 0) {
                    LogUtil.debug(TAG, "checkReboot login ok " + serial);
                    // The SADP callback may have claimed this task first; claimTask then returns
                    // false, so onRebootSuccess fires once.
                    if(task.listener != null && claimTask(serial, task)) {
                        task.listener.onRebootSuccess();
                    }
                } else {
                    LogUtil.debug(TAG, "checkReboot login fail " + serial);
                    handler.sendMessageDelayed(handler.obtainMessage(MSG_CHECK_REBOOT, serial), 60000);
                }
                task.deviceInfo.refresh();
            }
        });
    }

    private synchronized void onRebootTimeout(String serial) {
        Task task = tasks.get(serial);
        if (task != null) {
            // A null listener is skipped, as on the success paths.
            if (task.listener != null) {
                task.listener.onRebootFailure();
            }
            removeTaskBySerial(serial);
        }
    }

    private synchronized Task getTask(String serial) {
        return tasks.get(serial);
    }

    private synchronized boolean claimTask(String serial, Task task) {
        // Fails if the key is gone or now holds a different Task, for example after addTask
        // replaced it.
        if (tasks.get(serial) != task) {
            return false;
        }
        removeTaskBySerial(serial);
        return true;
    }

    class RebootDeviceFindCallback implements DeviceFindCallBack {

        @Override
        public void fDeviceFindCallBack(SADP_DEVICE_INFO sadpDeviceInfo) {
            // trim() strips the padding around the fixed-size serial buffer; the extracted value
            // must equal a map key, or the device is ignored.
            String serial = Utils.extractSerialSuffix(new String(sadpDeviceInfo.szSerialNO).trim());
            LogUtil.debug(TAG, "find "+serial);
            Task task = getTask(serial);
            if(task != null && task.listener != null && claimTask(serial, task)) {
                task.listener.onRebootSuccess();
            }
        }

    }
}
