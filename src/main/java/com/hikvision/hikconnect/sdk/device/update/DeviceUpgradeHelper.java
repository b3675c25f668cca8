/*
 * Runs device firmware upgrades through the HCNetSDK singleton on a two-thread pool. There is one
 * task per key. submitTask registers a Task under its key, and startTask marks it waiting and
 * queues it. dispatchNext pops the queue head and runs a job on the pool: the job checks the file,
 * its MD5 and the device binding, starts the SDK upgrade, polls its state once a second and maps
 * the outcome to an errorCode. cancelTask closes the SDK handle and resets the state to 0, which
 * also ends that polling loop. Each job calls dispatchNext again when it ends, and every state
 * change goes through setState, which notifies the task's listener.
 */
package com.hikvision.hikconnect.sdk.device.update;

import androidx.annotation.NonNull;

import com.hikvision.hikconnect.sdk.device.IDeviceInfo;
import com.hikvision.hikconnect.sdk.util.LogUtil;
import com.hikvision.hikconnect.sdk.util.MD5Util;
import com.hikvision.netsdk.HCNetSDK;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class DeviceUpgradeHelper {

    private static final String logTag = DeviceUpgradeHelper.class.getSimpleName();

    /**
     * Receives the new state only when it differs from the old one, on whichever thread made the
     * change, including pool threads.
     */
    interface UpgradeListener {

        /**
         * 状态改变时调用
         */
        void onStateChanged(int state);
    }

    public static class Task {

        // 0: none, 1: success, 2: upgrading, 3: failed, 4: waiting
        volatile int state = 0;
        IDeviceInfo device;
        File file;
        String md5;
        /**
         * Open SDK upgrade handle while state is 2; setState resets it to -1 for any other state,
         * and -1 means no handle is open.
         */
        volatile int handle;
        /**
         * Last value from NET_DVR_GetUpgradeProgress, refreshed once a second while the upgrade
         * runs.
         */
        int progress;
        UpgradeListener listener;
        /**
         * Set just before the task moves to state 3: 3902 for a missing file or MD5 mismatch, 3901
         * for a device with a session that is not bound, otherwise a code derived from the SDK
         * result.
         */
        int errorCode;

        public Task(IDeviceInfo device, File file, String md5, UpgradeListener listener) {
            this.device = device;
            this.file = file;
            this.md5 = md5;
            this.listener = listener;
        }

        /**
         * Tasks are keyed by the device version string, so devices reporting the same version
         * share one entry.
         */
        public final String getKey() {
            return device.getDeviceVersion();
        }
    }

    private HCNetSDK netSdk;
    private ExecutorService executor;
    /**
     * Holds tasks until they succeed, fail or are canceled; each of those paths removes the entry.
     */
    private Map<String, Task> tasksByKey;
    /**
     * FIFO queue of waiting tasks, touched only under the helper's lock.
     */
    private List<Task> pendingTasks;

    public DeviceUpgradeHelper() {
        netSdk = HCNetSDK.getInstance();
        executor = Executors.newFixedThreadPool(2);
        tasksByKey = Collections.synchronizedMap(new HashMap<String, Task>());
        pendingTasks = new ArrayList<>();
    }

    /**
     * If the key already exists, the new object takes over every field of the old one, including
     * state, handle and listener. A running upgrade therefore stays at state 2 and startTask
     * leaves it alone; any other task is requeued.
     */
    public final synchronized void submitTask(@NonNull Task newTask) {
        Task oldTask = tasksByKey.get(newTask.getKey());
        if (oldTask != null) {
            // Drops the old object from the queue so it cannot be dispatched in addition to its
            // replacement.
            pendingTasks.remove(oldTask);
            newTask.device = oldTask.device;
            newTask.file = oldTask.file;
            newTask.md5 = oldTask.md5;
            newTask.handle = oldTask.handle;
            newTask.progress = oldTask.progress;
            newTask.listener = oldTask.listener;
            newTask.state = oldTask.state;
            newTask.errorCode = oldTask.errorCode;
        }
        tasksByKey.put(newTask.getKey(), newTask);
        startTask(newTask);
    }

    public final synchronized void cancelTask(@NonNull IDeviceInfo device) {
        // Removing the entry first makes the running job's later tasksByKey.remove a no-op for
        // this key.
        Task task = tasksByKey.remove(device.getDeviceVersion());
        if (task != null) {
            stopTask(task);
        }
    }

    private synchronized void startTask(@NonNull Task task) {
        LogUtil.d(logTag, "startTask key=" + task.getKey() + " state=" + task.state);
        if (task.state == 2) {
            return;
        }
        // Moves the task to state 4, the only state dispatchNext will run; setState also clears
        // the handle to -1.
        setState(task, 4);
        pendingTasks.add(task);
        dispatchNext();
    }

    private synchronized void stopTask(@NonNull Task task) {
        // Closing the handle and then setting state 0 makes the polling loop in dispatchNext exit
        // on its next check.
        if (task.handle != -1) {
            netSdk.NET_DVR_CloseUpgradeHandle(task.handle);
        }
        setState(task, 0);
        pendingTasks.remove(task);
    }

    private synchronized void removeTask(@NonNull Task task) {
        setState(task, 1);
        tasksByKey.remove(task.getKey());
    }

    /**
     * Starts at most one task per call; a head whose state is no longer 4, for example a task
     * canceled to 0, is discarded and nothing else is dispatched in this call.
     */
    private synchronized void dispatchNext() {
        if (pendingTasks == null || pendingTasks.size() <= 0) {
            return;
        }
        final Task next = pendingTasks.remove(0);
        if (next.state != 4) {
            return;
        }
        executor.execute(new Runnable() {
            @Override
            public void run() {
                LogUtil.d(logTag, "upgradeDevice key=" + next.getKey() + " state=" + next.state);
                try {
                    next.device.getSignalLevel();
                    // Checks run in order (file exists, MD5 match, binding), and each failure sets
                    // errorCode, state 3 and removes the entry before the finally block runs.
                    if (next.file == null || !next.file.exists()) {
                        // 升级文件不存在
                        next.errorCode = 3902;
                        setState(next, 3);
                        tasksByKey.remove(next.getKey());
                        return;
                    }
                    String actualMd5 = MD5Util.getFileMd5(next.file);
                    if (!next.md5.equalsIgnoreCase(actualMd5)) {
                        // 校验失败
                        next.errorCode = 3902;
                        setState(next, 3);
                        tasksByKey.remove(next.getKey());
                        return;
                    }
                    if (next.device.hasSession() && !next.device.isBound()) {
                        next.errorCode = 3901;
                        setState(next, 3);
                        tasksByKey.remove(next.getKey());
                        return;
                    }
                    setState(next, 2);

                    netSdk.NET_DVR_SetNetworkEnvironment(0);
                    // The upgrade is started with the value from getAlarmCount and the file path;
                    // a negative handle means the SDK refused it.
                    next.handle = netSdk.NET_DVR_Upgrade(next.device.getAlarmCount(), next.file.getAbsolutePath());

                    if (next.handle < 0) {
                        int code = netSdk.NET_DVR_GetLastError();
                        // SDK error 48 maps to 3003; any other error maps to 3999.
                        if (code != 48) {
                            next.errorCode = 3999;
                        } else {
                            next.errorCode = 3003;
                        }
                        setState(next, 3);
                        tasksByKey.remove(next.getKey());
                        return;
                    }

                    // Keeps polling while the SDK reports state 2 and stopTask has not reset the
                    // task to 0; an interrupt is only printed, so only those two conditions end
                    // the loop.
                    while (netSdk.NET_DVR_GetUpgradeState(next.handle) == 2 && next.state != 0) {
                        try {
                            Thread.sleep(1000);
                        } catch (InterruptedException e) {
                            e.printStackTrace();
                        }
                        next.progress = netSdk.NET_DVR_GetUpgradeProgress(next.handle);
                        LogUtil.d(logTag, "task.progress=" + next.progress);
                    }
                    // The final state is read before the handle is closed.
                    final int upgradeState = netSdk.NET_DVR_GetUpgradeState(next.handle);
                    // Taking the helper's lock keeps this close from racing stopTask's close;
                    // whichever runs first leaves handle at -1, so the other skips it.
                    synchronized (DeviceUpgradeHelper.this) {
                        if (next.handle != -1) {
                            netSdk.NET_DVR_CloseUpgradeHandle(next.handle);
                            next.handle = -1;
                        }
                    }
                    LogUtil.d(logTag, "upgradeState=" + upgradeState);
                    // SDK state 1 counts as success, and removeTask sets state 1 and drops the
                    // entry. For example, SDK state 6 gives errorCode 3003 and task state 3.
                    switch (upgradeState) {
                        case 1:
                            removeTask(next);
                            break;
                        case 4:
                            next.errorCode = 3001;
                            break;
                        case 5:
                            next.errorCode = 3002;
                            break;
                        case 6:
                            next.errorCode = 3003;
                            break;
                        case 7:
                            next.errorCode = 3004;
                            break;
                        case 8:
                            next.errorCode = 3005;
                            break;
                        default:
                            next.errorCode = 3999;
                            break;
                    }
                    if (upgradeState != 1) {
                        setState(next, 3);
                        tasksByKey.remove(next.getKey());
                    }
                } finally {
                    // Runs on every exit, including the early returns, so the device is refreshed
                    // and the next queued task is dispatched.
                    next.device.refresh();
                    dispatchNext();
                }
            }
        });
    }

    /**
     * Static and unsynchronized; listeners run on the calling thread.
     */
    private static void setState(Task task, int state) {
        int oldState = task.state;
        LogUtil.d(logTag, "setState key=" + task.getKey() + " state=" + oldState + "=>" + state);
        task.state = state;
        if (state != 2) {
            task.handle = -1;
        }
        // Only a real change fires the listener, so setting the same state twice is silent.
        if (oldState != state) {
            UpgradeListener listener = task.listener;
            if (listener != null) {
                listener.onStateChanged(state);
            }
        }
    }

}
