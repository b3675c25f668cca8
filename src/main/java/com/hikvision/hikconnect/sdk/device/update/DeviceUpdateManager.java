/*
 * Tracks each device's firmware update as a numeric state and result code, stored in one of two
 * maps keyed by device version; which map is used depends on whether the device has a session. The
 * work runs in a chain: checkUpdate, then downloadPackage, then upgradeDevice, then
 * startRebootTask. Each step first switches on the current state, so a call in the wrong stage
 * only reposts the current info or does nothing. After most state changes the code posts an
 * EventBus event. Checks and downloads run on one shared fixed thread pool, and the helper
 * callbacks move the state forward. A database listener re-runs the check whenever a device row
 * changes. A downloaded package file is shared by local file name, so it is deleted only when no
 * other entry still names it.
 */
package com.hikvision.hikconnect.sdk.device.update;

import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.hikvision.hikconnect.sdk.constant.Config;
import com.hikvision.hikconnect.sdk.constant.Constant;
import com.hikvision.hikconnect.sdk.device.DeviceInfoEx;
import com.hikvision.hikconnect.sdk.device.IDeviceInfo;
import com.hikvision.hikconnect.sdk.eventbus.device.DeviceUpdateEvent;
import com.hikvision.hikconnect.sdk.pre.http.api.DeviceUpdateApi;
import com.hikvision.hikconnect.sdk.pre.http.bean.device.update.DeviceUpdatePackageResp;
import com.hikvision.hikconnect.sdk.pre.http.core.RetrofitFactory;
import com.hikvision.hikconnect.sdk.pre.model.device.DeviceInfoExt;
import com.hikvision.hikconnect.sdk.pre.model.device.update.DeviceUpdatePackageInfo;
import com.hikvision.hikconnect.sdk.restful.exception.YSNetSDKException;
import com.hikvision.hikconnect.sdk.util.GlobalVariable;
import com.hikvision.hikconnect.sdk.util.LocalInfo;
import com.hikvision.hikconnect.sdk.util.LogUtil;
import com.hikvision.hikconnect.sdk.util.StorageUtils;
import com.moblie.deviceupdate.DeviceUpdate;
import com.moblie.deviceupdate.entity.DeviceInfoForUpdate;
import com.ys.devicemgr.model.DeviceInfo;
import com.ys.ezdatasource.db.DbListener;
import com.ys.ezdatasource.db.DbManager;
import com.ys.yslog.YsLog;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import org.greenrobot.eventbus.EventBus;

public class DeviceUpdateManager {

    private static final String TAG = "DeviceUpdateManager";
    /** 转换表文本文件存放位置 */
    private static String reflectTablePath = "";
    /** 固件包存本地目录 */
    private static String updatePackageDir = LocalInfo.getInstance().appDirectory + "/UpdatePackage/";

    /** 单例对象 */
    private static DeviceUpdateManager instance;
    /**
     * Creates the single instance on first call. It checks for null again inside the class lock so
     * two racing callers build only one manager. Because the constructor adds a database listener,
     * the listener is registered once per instance.
     */
    public static DeviceUpdateManager getInstance() {
        if (instance == null) {
            synchronized (DeviceUpdateManager.class) {
                if (instance == null) {
                    instance = new DeviceUpdateManager();
                }
            }
        }
        return instance;
    }

    /** 保存设备升级信息, key为设备序列号 */
    private Map<String, DeviceUpdateInfo> deviceInfos = new HashMap<>();
    /** 保存扩展设备升级信息 */
    private Map<String, DeviceUpdateInfo> extDeviceInfos = new HashMap<>();

    private PackageDownloadHelper packageDownloadHelper;
    private DeviceUpgradeHelper upgradeHelper;
    /**
     * Package-visible, unlike the other helpers. It is built with the same executor that runs
     * checks and download setup.
     */
    DeviceRebootHelper rebootHelper;
    private DeviceUpdate deviceUpdate;
    private DeviceUpdateApi updateApi;
    /**
     * Built from the alternate domain Retrofit. It is used only to fetch the supported-firmware
     * name list on the offline path; updateApi is the one that queries for a package.
     */
    private DeviceUpdateApi updateInfoApi;
    /**
     * The pool size is max(DOWNLOAD_THREAD_COUNT_DEFAULT + 1, 5), so there are at least five
     * threads. A default of 2 gives 5 threads; a default of 6 gives 7.
     */
    private ExecutorService executor;
    /**
     * Created lazily by ensureFileCache under the class lock. upgradeDevice reads it directly,
     * because upgradeDevice is reached only from states 13 or 22, and those follow a download that
     * already ran ensureFileCache.
     */
    private UpdateFileDiskCache updateFileCache;

    private DeviceUpdateManager() {
        deviceUpdate = DeviceUpdate.getInstance();
        updateApi = RetrofitFactory.getDomainRetrofit().create(DeviceUpdateApi.class);
        updateInfoApi = RetrofitFactory.getDomainRetrofitAlt().create(DeviceUpdateApi.class);
        executor = Executors.newFixedThreadPool(Math.max(Constant.DOWNLOAD_THREAD_COUNT_DEFAULT + 1, 5));
        PackageDownloadHelper.Builder builder = new PackageDownloadHelper.Builder(LocalInfo.getInstance().context);
        // Only one package downloads at a time, with 15-second connect and read timeouts.
        builder.maxConcurrent = 1;
        builder.connectTimeout = 15 * 1000;
        builder.readTimeout = 15 * 1000;
        if (builder.maxConcurrent <= 0) {
            builder.maxConcurrent = 3;
        }
        packageDownloadHelper = new PackageDownloadHelper(builder);
        upgradeHelper = new DeviceUpgradeHelper();
        rebootHelper = new DeviceRebootHelper(executor);

        // For each changed DeviceInfo row, checkUpdate runs again. Its state switch decides
        // whether anything happens, so a flood of row changes does not restart a download or
        // upgrade in progress. Deleted rows are ignored; entries leave the maps only through
        // removeDevice.
        DbManager.addListener(DeviceInfo.class, new DbListener<DeviceInfo>() {
            @Override
            public void onDeleted(List<DeviceInfo> deviceInfos) {
                // 不需要处理
            }

            @Override
            public void onChanged(List<DeviceInfo> deviceInfos) {
                for (DeviceInfo deviceInfo : deviceInfos) {
                    checkUpdate(new DeviceInfoExt(deviceInfo).getDeviceInfoEx());
                }
            }
        });
    }

    @Nullable
    public final DeviceUpdateInfo getInfo(@NonNull String deviceVersion, boolean hasSession) {
        // Looks up an entry without creating one. Returns null for a device that was never checked
        // or was removed.
        return getInfos(hasSession).get(deviceVersion);
    }

    /**
     * 获取升级信息，没有则创建新的
     */
    @NonNull
    final synchronized DeviceUpdateInfo getOrCreateInfo(@NonNull IDeviceInfo deviceInfo) {
        // Synchronized on the manager, so concurrent first calls for the same version produce one
        // entry, and every later step shares that entry.
        Map<String, DeviceUpdateInfo> infos = getInfos(deviceInfo.hasSession());
        DeviceUpdateInfo updateInfo = infos.get(deviceInfo.getDeviceVersion());
        if (updateInfo == null) {
            updateInfo = new DeviceUpdateInfo(deviceInfo);
            infos.put(deviceInfo.getDeviceVersion(), updateInfo);
        }
        return updateInfo;
    }

    /**
     * Devices with a session go to extDeviceInfos and the rest to deviceInfos. The same version
     * string can therefore have two separate entries.
     */
    private Map<String, DeviceUpdateInfo> getInfos(boolean hasSession) {
        if (hasSession) {
            return extDeviceInfos;
        }
        return deviceInfos;
    }

    /*================================ step1. 检查是否可以升级. begin ===============================*/

    /** 缓存支持升级的流名字，判断能否升级时使用 */
    private static List<String> supportedUpdateTexts;

    /**
     * 检查升级并通知UI
     */
    public final void checkUpdate(@NonNull final IDeviceInfo deviceInfo) {
        // In release builds the whole check is skipped unless enableUpdateInRelease is set, and no
        // entry is created.
        if (Config.isRelease && !Config.enableUpdateInRelease) {
            return;
        }
        LogUtil.debug(TAG, "checkUpdate "+deviceInfo.getDeviceVersion());
        // 得到升级信息
        final DeviceUpdateInfo updateInfo = getOrCreateInfo(deviceInfo);
        // 只有状态0、2、4时重新检测
        switch (updateInfo.state) {
            // States 0 and 2 always re-check. State 4 re-checks unless its code is 1901, the "no
            // package" code from the mapping below, which is only reposted. State 5 reposts its
            // result. Every other state belongs to a running or later stage and returns silently.
            case 0:
            case 2:
                break;
            case 4:
                if (updateInfo.resultCode == 1901) {
                    postUpdateEvent(deviceInfo.getDeviceVersion(), updateInfo);
                    return;
                }
                break;
            case 5:
                postUpdateEvent(deviceInfo.getDeviceVersion(), updateInfo);
                return;
            default:
                return;
        }
        // 重置升级包信息
        updateInfo.packageInfo = null;
        // Only an offline device in state 0 takes the list-only path (state 1). An offline device
        // in state 2 or 4 still goes to the full check. When getAlarmCount is -1, the method
        // returns before any change, leaving the state at 0, 2 or 4.
        if (!updateInfo.isOnline() && updateInfo.state == 0) {
            // 设备不在线且为未检测状态, 只按支持列表判断
            updateInfo.setState(1, 0);
        } else {
            if (deviceInfo.getAlarmCount() == -1) {
                return;
            }
            updateInfo.setState(3, 0);
        }
        // The UI sees state 1 or 3 before the background task starts.
        postUpdateEvent(deviceInfo.getDeviceVersion(), updateInfo);

        executor.execute(new Runnable() {
            @Override
            public void run() {
                // State 1 runs only the name-list match and returns; it never reaches the
                // device-level check below.
                if (updateInfo.state == 1) {
                    // The list is fetched once per process and kept in a static field. The second
                    // null check under the manager lock stops concurrent tasks from fetching
                    // twice. On YSNetSDKException the field stays null, so the next offline check
                    // tries the request again.
                    if (supportedUpdateTexts == null) {
                        synchronized (DeviceUpdateManager.this) {
                            if (supportedUpdateTexts == null) {
                                // 需要联网检测支持的固件
                                try {
                                    List<String> updateTexts = new ArrayList<>();
                                    JsonObject jsonObject = updateInfoApi.getDeviceUpdateInfo().execute();
                                    // "list" is an array of string arrays, and every inner string
                                    // goes into one flat list. For example, [["a","b"],["c"]]
                                    // becomes [a, b, c].
                                    JsonArray jsonArray = jsonObject.getAsJsonArray("list");
                                    for (int i = 0; i < jsonArray.size(); i++) {
                                        JsonArray jsonArray1 = jsonArray.get(i).getAsJsonArray();
                                        for (int j = 0; j < jsonArray1.size(); j++) {
                                            updateTexts.add(jsonArray1.get(j).getAsString());
                                        }
                                    }
                                    // Assigned only after the whole response has been parsed, so a
                                    // failure part way through leaves the field null.
                                    supportedUpdateTexts = updateTexts;
                                } catch (YSNetSDKException e) {
                                    LogUtil.debugThrowable(TAG, e);
                                }
                            }
                        }
                    }
                    DeviceInfoEx deviceInfoEx = (DeviceInfoEx) deviceInfo;
                    // Match key is display name, a space, then host name with " build" stripped.
                    // For example "DS-X" and "V5.5 build 123" give "DS-X V5.5 123". Without a list
                    // or either name, or without a match, the state goes back to 0 so a later check runs again.
                    if (supportedUpdateTexts != null && !TextUtils.isEmpty(deviceInfoEx.getDisplayName()) && !TextUtils.isEmpty(deviceInfoEx.getHostName())) {
                        String updateText = deviceInfoEx.getDisplayName() + " " + deviceInfoEx.getHostName().replace(" build", "");
                        LogUtil.debug(TAG, "device serial=" + deviceInfo.getDeviceVersion() + " updateText=" + updateText);
                        // contains compares whole strings exactly, so case and spacing must match
                        // an entry.
                        if (supportedUpdateTexts.contains(updateText)) {
                            updateInfo.setState(2, 0);
                            postUpdateEvent(deviceInfo.getDeviceVersion(),updateInfo);
                        }
                    }
                    if (updateInfo.state == 1) {
                        updateInfo.setState(0, 0);
                    }
                    return;
                }
                ensureFileCache();
                LogUtil.debug(TAG, "checkUpdate begin "+deviceInfo.getDeviceVersion());
                // A locked device is checked even without an HTTP port. An unlocked one ends in
                // state 4 with 1999, which a later checkUpdate will retry, since only 1901 stops a
                // re-check.
                if (deviceInfo.getHttpPort() == -1 && !deviceInfo.isLocked()) {
                    // 没有http端口且未锁定时无法检测
                    updateInfo.setState(4, 1999);
                    postUpdateEvent(deviceInfo.getDeviceVersion(), updateInfo);
                    return;
                }
                // Takes the alarm count, RTSP port, username and region. After
                // checkDeviceUpdateState runs, the same object is read for the device type,
                // firmware code and short serial.
                DeviceInfoForUpdate deviceInfoForUpdate = new DeviceInfoForUpdate(deviceInfo.getAlarmCount(), deviceInfo.getRtspPort(), deviceInfo.getUsername(), deviceInfo.getRegion());
                LocalInfo.getInstance();
                // 设置主机名
                String hostName = LocalInfo.getServerAddress(false, true).substring("https://".length());
                // The host name and reflect table are applied on every check, just before
                // checkDeviceUpdateState, because deviceUpdate is one object used by all pool
                // threads.
                deviceUpdate.configServerHostName(hostName);
                LogUtil.debug(TAG, "hostName " + hostName);
                deviceInfo.getSignalLevel();
                // 设置转换表的路径
                deviceUpdate.loadReflectTable(reflectTablePath);
                int error = deviceUpdate.checkDeviceUpdateState(deviceInfoForUpdate);
                // The model is recorded whatever the check returns.
                updateInfo.deviceModel = deviceInfoForUpdate.getDeviceType();
                DeviceUpdatePackageInfo packageInfo = null;
                String deviceType = null;
                String deviceSerialNo = null;
                // 1: 可以升级, 需要查询升级包
                if (error == 1) {
                    deviceType = deviceInfoForUpdate.getFirmwareCode();
                    deviceSerialNo = deviceInfoForUpdate.getDeviceShortSerialNo();
                }
                if (error == 1) {
                    try {
                        DeviceUpdatePackageResp response = updateApi.getDeviceUpdatePackage(deviceType,deviceSerialNo).execute();
                        // A null response, a missing packageInfo or an empty URL all count as "no
                        // package" (0, later 1901). A usable URL becomes 2 (later 1000) and keeps
                        // the package. A network exception becomes -1 (later 1001).
                        if (response == null || response.packageInfo == null || TextUtils.isEmpty(response.packageInfo.getPackageUrl())) {
                            error = 0;
                        } else {
                            error = 2;
                            packageInfo = response.packageInfo;
                            LogUtil.debug(TAG, deviceInfo.getDeviceVersion() + " url:" + packageInfo.getPackageUrl() + " local:" + packageInfo.getLocalFileName() + " md5:" + packageInfo.getMd5());
                        }
                    } catch (YSNetSDKException e) {
                        LogUtil.debugThrowable(TAG, e);
                        error = -1;
                    }
                }
                // 检测结果转换为结果码
                switch (error) {
                    case -2:
                        error = 1002;
                        break;
                    case -1:
                        error = 1001;
                        break;
                    case 0:
                        error = 1901;
                        break;
                    case 2:
                        error = 1000;
                        break;
                    default:
                        error = 1001;
                        break;
                }
                // Non-null only when the query found a usable URL. A failed check leaves it null,
                // matching the reset above.
                updateInfo.packageInfo = packageInfo;
                // Only 1000 moves to state 5, the state downloadPackage accepts. Every other code
                // becomes state 4, which a later check can retry unless the code is 1901.
                if (error == 1000) {
                    // 可以升级, 发送通知UI
                    updateInfo.setState(5, error);
                    postUpdateEvent(deviceInfo.getDeviceVersion(), updateInfo);
                    YsLog.log(updateInfo.buildEvent());
                    // With the cloud flag on, a silent download starts from this pool thread.
                    // downloadPackage itself only posts state 11 here and queues one more task.
                    if (GlobalVariable.cloudEnabled.get().booleanValue()) {
                        // 检测后直接开始下载
                        DeviceUpdateManager.this.downloadPackage(deviceInfo, true);
                    }
                } else {
                    // 检测结束, 发送通知UI
                    updateInfo.setState(4, error);
                    postUpdateEvent(deviceInfo.getDeviceVersion(), updateInfo);
                    YsLog.log(updateInfo.buildEvent());
                }
                // Runs at the end of every full check, including failures, but not on the early
                // returns (the 1999 case or the state-1 path).
                deviceInfo.refresh();
            }
        });
    }

    /**
     * Double-checked creation under the class lock, which is a different lock from the one
     * getOrCreateInfo uses.
     */
    private void ensureFileCache() {
        if (updateFileCache == null) {
            synchronized (DeviceUpdateManager.class) {
                if (updateFileCache == null) {
                    updateFileCache = new UpdateFileDiskCache(updatePackageDir);
                }
            }
        }
    }
    /*================================ step1. 检查是否可以升级. end =================================*/

    /*================================ step2. 升级包下载. begin =====================================*/
    /**
     * 下载升级包
     * @param silent 静默下载, 下载完不升级
     */
    public final void downloadPackage(@NonNull final IDeviceInfo deviceInfo, final boolean silent) {
        // States 5 (package known), 11 (already downloading) and 12 (failed earlier) start a new
        // download. State 13 only reposts, and every other state returns.
        final DeviceUpdateInfo updateInfo = getOrCreateInfo(deviceInfo);
        switch (updateInfo.state) {
            case 5:
            case 11:
            case 12:
                break;
            case 13:
                postUpdateEvent(deviceInfo.getDeviceVersion(), updateInfo);
                return;
            default:
                return;
        }
        // 状态设置为正在下载
        updateInfo.downloadTask = null;
        updateInfo.setState(11, 0);
        postUpdateEvent(deviceInfo.getDeviceVersion(),updateInfo);

        executor.execute(new Runnable() {
            @Override
            public void run() {
                // 检查下载条件
                if (!StorageUtils.isExternalStorageMounted()) {
                    // 存储空间不满足条件
                    updateInfo.setState(12, 2901);
                    postUpdateEvent(deviceInfo.getDeviceVersion(),updateInfo);
                    YsLog.log(updateInfo.buildEvent());
                    return;
                }
                // Relies on the packageInfo set by the check that produced state 5. States 11 to
                // 13 keep it, because only checkUpdate clears it.
                final DeviceUpdatePackageInfo packageInfo = updateInfo.packageInfo;
                if (StorageUtils.getAvailableSpace() <= 100 * 1024 * 1024) {
                    // 不支持100m以下的空间下载
                    updateInfo.setState(12, 2902);
                    postUpdateEvent(deviceInfo.getDeviceVersion(), updateInfo);
                    YsLog.log(updateInfo.buildEvent());
                    return;
                }
                // 创建本地文件
                ensureFileCache();
                // Sized to the package's expected size. A null file is reported as 2901, like
                // unmounted storage, but is not written to YsLog.
                File destFile = updateFileCache.createFile(packageInfo.getLocalFileName(), packageInfo.getPackageSize());
                if (destFile == null) {
                    updateInfo.setState(12, 2901);
                    postUpdateEvent(deviceInfo.getDeviceVersion(), updateInfo);
                    return;
                }
                // 创建下载任务
                updateInfo.downloadTask = packageDownloadHelper.enqueue(packageInfo.getPackageUrl(), destFile, packageInfo.getMd5(), new PackageDownloadHelper.DownloadListener() {
                    @Override
                    public void onStateChanged(int state) {
                        switch (state) {
                            case 1:
                                // 下载完成, 刷新UI
                                updateInfo.setState(13, 2000);
                                postUpdateEvent(deviceInfo.getDeviceVersion(), updateInfo);
                                YsLog.log(updateInfo.buildEvent());
                                // Only a download the caller started with silent false goes
                                // straight on to upgradeDevice; silent downloads stop at 13.
                                if (!silent) {
                                    DeviceUpdateManager.this.upgradeDevice(deviceInfo);
                                }
                                break;
                            case 2:
                                // 置状态为下载中, 刷新UI
                                updateInfo.setState(11, 0);
                                postUpdateEvent(deviceInfo.getDeviceVersion(), updateInfo);
                                break;
                            // Keeping state 11 means stopUpdate still treats the task as a running
                            // download and can release it.
                            case 4:
                                updateInfo.setState(11, 2903);
                                postUpdateEvent(deviceInfo.getDeviceVersion(), updateInfo);
                                break;
                            case 5:
                                updateInfo.setState(12, 2001);
                                postUpdateEvent(deviceInfo.getDeviceVersion(), updateInfo);
                                YsLog.log(updateInfo.buildEvent());
                                break;
                            case 6:
                                updateInfo.setState(12, 2002);
                                postUpdateEvent(deviceInfo.getDeviceVersion(), updateInfo);
                                YsLog.log(updateInfo.buildEvent());
                                break;
                            default:
                                break;
                        }
                    }
                }, !silent);
            }
        });
    }

    /**
     * 启动未下载的包
     */
    public final void startPendingDownloads() {
        // Both maps are scanned, and only state 5 entries are started. The downloads are silent,
        // so none of them upgrades on completion.
        for (DeviceUpdateInfo updateInfo : deviceInfos.values()) {
            if (updateInfo.state == 5) {
                downloadPackage(updateInfo.deviceInfo, true);
            }
        }
        for (DeviceUpdateInfo updateInfo : extDeviceInfos.values()) {
            if (updateInfo.state == 5) {
                downloadPackage(updateInfo.deviceInfo, true);
            }
        }
    }
    /*================================ step2. 升级包下载. end =======================================*/

    /*================================ step3. 设备升级. begin =======================================*/
    /**
     * 取消所有升级
     */
    public final void stopAllUpdates() {
        // Calls stopUpdate for every entry in both maps. Entries outside states 11, 21 and 31 are
        // only reset, and only if their state is between 6 and 30.
        for (DeviceUpdateInfo updateInfo : deviceInfos.values()) {
            stopUpdate(updateInfo.deviceInfo);
        }
        for (DeviceUpdateInfo updateInfo : extDeviceInfos.values()) {
            stopUpdate(updateInfo.deviceInfo);
        }
    }

    /**
     * 升级设备
     */
    public final void upgradeDevice(@NonNull final IDeviceInfo deviceInfo) {
        // State 13 (downloaded) and 22 (previous upgrade failed) proceed. State 23 only reposts,
        // and others are ignored.
        final DeviceUpdateInfo updateInfo = getOrCreateInfo(deviceInfo);
        switch (updateInfo.state) {
            case 13:
            case 22:
                break;
            case 23:
                postUpdateEvent(deviceInfo.getDeviceVersion(),updateInfo);
                return;
            default:
                return;
        }
        // 创建升级任务并提交
        updateInfo.upgradeTask = null;
        // State 21 with code 3000 is posted and logged before the task exists. A stopUpdate in
        // this window goes to cancelTask by device.
        updateInfo.setState(21, 3000);
        postUpdateEvent(deviceInfo.getDeviceVersion(), updateInfo);
        YsLog.log(updateInfo.buildEvent());
        // The package file is found in the cache by its local name, and the MD5 comes from the
        // same packageInfo the download used.
        updateInfo.upgradeTask = new DeviceUpgradeHelper.Task(deviceInfo, updateFileCache.getFile(updateInfo.packageInfo.getLocalFileName()), updateInfo.packageInfo.getMd5(),
                new DeviceUpgradeHelper.UpgradeListener() {
                    @Override
                    public void onStateChanged(int state) {
                        switch (state) {
                            // The state is set to 23 before startRebootTask, because that method
                            // proceeds only from 23. The local package is deleted last, and only
                            // if no other entry uses the same file name.
                            case 1: {
                                // 升级完成, 刷新UI
                                updateInfo.setState(23, 3100);
                                postUpdateEvent(deviceInfo.getDeviceVersion(), updateInfo);
                                // 启动任务检测重启完成
                                DeviceUpdateManager.this.startRebootTask(deviceInfo);
                                YsLog.log(updateInfo.buildEvent());
                                // 删除本地的固件包
                                DeviceUpdateManager.this.deleteLocalPackage(deviceInfo);
                                break;
                            }
                            // The task's own errorCode is stored with state 22 and posted. For
                            // 3902 the stored state then drops to 5/1000 without a new event, so
                            // the UI shows 22 while the next call can start a fresh download.
                            case 3: {
                                int errorCode = updateInfo.upgradeTask.errorCode;
                                updateInfo.setState(22, errorCode);
                                postUpdateEvent(deviceInfo.getDeviceVersion(), updateInfo);
                                YsLog.log(updateInfo.buildEvent());
                                if (errorCode == 3902) {
                                    updateInfo.setState(5, 1000);
                                }
                                break;
                            }
                            default: {
                                break;
                            }
                        }
                    }
                });
        // Submitted only after upgradeTask is assigned, so the failure callback can read
        // upgradeTask.errorCode.
        upgradeHelper.submitTask(updateInfo.upgradeTask);
    }

    /**
     * 取消升级, 或取消检测
     */
    public final void stopUpdate(@NonNull IDeviceInfo deviceInfo) {
        // 找到相应的升级信息
        DeviceUpdateInfo updateInfo = getInfos(deviceInfo.hasSession()).get(deviceInfo.getDeviceVersion());
        // An untracked device has nothing to stop.
        if (updateInfo == null) {
            return;
        }
        // Only states 11, 21 and 31 have a helper task to cancel. In state 11 the release is
        // skipped while downloadTask is still null.
        switch (updateInfo.state) {
            case 11: {
                // 取消下载
                if (updateInfo.downloadTask != null) {
                    packageDownloadHelper.releaseTask(updateInfo.downloadTask);
                }
                break;
            }
            case 21: {
                // 取消升级
                upgradeHelper.cancelTask(deviceInfo);
                break;
            }
            case 31: {
                // 重启阶段, 取消
                rebootHelper.removeTask(deviceInfo);
                break;
            }
            default: {
                break;
            }
        }
        // States 6 to 30 (download and upgrade stages) return to 5/1000, so the package can be
        // downloaded again; for example, 12 becomes 5. State 31 has its reboot watch removed but
        // keeps state 31. States up to 5 and from 32 on do not change, and no event is posted.
        if (updateInfo.state > 5 &&
                updateInfo.state < 31) {
            updateInfo.setState(5, 1000);
        }
    }
    /*================================ step3. 设备升级. end =========================================*/

    /*================================ step4. 设备重启检查. begin ====================================*/
    private void startRebootTask(@NonNull final IDeviceInfo deviceInfo) {
        // Called from the upgrade success callback after the state is set to 23. States 32 and 99
        // only repost, and any other state does nothing.
        final DeviceUpdateInfo updateInfo = getOrCreateInfo(deviceInfo);
        switch (updateInfo.state) {
            case 23:
                break;
            case 32:
            case 99:
                postUpdateEvent(deviceInfo.getDeviceVersion(), updateInfo);
                return;
            default:
                return;
        }
        // 通知UI开始检测
        updateInfo.setState(31, 0);
        postUpdateEvent(deviceInfo.getDeviceVersion(), updateInfo);
        // Success leads to 99/4000 and failure to 32/4001. Each is posted and logged.
        rebootHelper.addTask(deviceInfo, new DeviceRebootHelper.RebootListener() {
            @Override
            public void onRebootSuccess() {
                // 重启成功
                updateInfo.setState(99, 4000);
                postUpdateEvent(deviceInfo.getDeviceVersion(), updateInfo);
                YsLog.log(updateInfo.buildEvent());
            }

            @Override
            public void onRebootFailure() {
                // 重启失败
                updateInfo.setState(32, 4001);
                postUpdateEvent(deviceInfo.getDeviceVersion(), updateInfo);
                YsLog.log(updateInfo.buildEvent());
            }
        });
    }
    /*================================ step4. 设备重启检查. end ======================================*/

    /*================================ 工具方法. begin ==============================================*/
    /**
     * 删除设备
     */
    public final void removeDevice(@NonNull IDeviceInfo deviceInfo) {
        // 删除本地的固件包
        deleteLocalPackage(deviceInfo);
        // The package is deleted before the entry is removed, because deleteLocalPackage looks the
        // entry up to find the file name. Any active task is then stopped.
        DeviceUpdateInfo updateInfo = getInfos(deviceInfo.hasSession()).get(deviceInfo.getDeviceVersion());
        if (updateInfo != null) {
            stopUpdate(updateInfo.deviceInfo);
        }
        // Once the entry is gone, a later checkUpdate creates a fresh entry that starts in state
        // 0.
        getInfos(deviceInfo.hasSession()).remove(deviceInfo.getDeviceVersion());
    }

    /**
     * 删除设备升级包
     */
    public final void deleteLocalPackage(@NonNull IDeviceInfo deviceInfo) {
        // Without an entry or a package there is no file name to delete.
        DeviceUpdateInfo updateInfo = getInfos(deviceInfo.hasSession()).get(deviceInfo.getDeviceVersion());
        // 判断是否还有其他设备使用同一个升级包, 因为升级包是共享的
        if (updateInfo == null || updateInfo.packageInfo == null) {
            return;
        }
        // The file is kept if any entry under a different version key, in either map, has a
        // package with the same local name. With two devices on one firmware file, the first
        // removal keeps the file and the second deletes it. An entry with this device's version
        // key is skipped in both maps, even in the map this device does not belong to.
        for (Map.Entry<String, DeviceUpdateInfo> entry : deviceInfos.entrySet()) {
            if (!deviceInfo.getDeviceVersion().equals(entry.getKey()) && entry.getValue().packageInfo != null) {
                if (updateInfo.packageInfo.getLocalFileName().equals(entry.getValue().packageInfo.getLocalFileName())) {
                    return;
                }
            }
        }
        for (Map.Entry<String, DeviceUpdateInfo> entry : extDeviceInfos.entrySet()) {
            if (!deviceInfo.getDeviceVersion().equals(entry.getKey()) && entry.getValue().packageInfo != null) {
                if (updateInfo.packageInfo.getLocalFileName().equals(entry.getValue().packageInfo.getLocalFileName())) {
                    return;
                }
            }
        }
        ensureFileCache();
        updateFileCache.deleteFile(updateInfo.packageInfo.getLocalFileName());
    }

    /** 发送EventBus事件 */
    static void postUpdateEvent(String deviceVersion, @NonNull DeviceUpdateInfo updateInfo) {
        // Posted from whichever thread changed the state, whether a pool thread, a helper callback
        // or the caller. The event carries deviceVersion and the result of cloneInfo().
        EventBus.getDefault().post(new DeviceUpdateEvent(deviceVersion, updateInfo.cloneInfo()));
    }
    /*================================ 工具方法. end ================================================*/


    /** 判断设备当前是否处于可以升级的状态 */
    public final boolean canUpdate(IDeviceInfo deviceInfo) {
        // A null or untracked device cannot update.
        if (deviceInfo == null){
            return false;
        }
        DeviceUpdateInfo updateInfo = getInfo(deviceInfo.getDeviceVersion(),deviceInfo.hasSession());
        if (updateInfo == null){
            return false;
        }
        // Rebinds the entry to the caller's device object, so later calls such as
        // startPendingDownloads and stopAllUpdates use this newer object.
        updateInfo.deviceInfo = deviceInfo;
        // States 2 to 4 return true only while the device is offline. States 5, 11, 12, 13, 21 and
        // 22 return true. States 0, 1, 23, 31, 32 and 99 return false.
        switch (updateInfo.state) {
            case 2:
            case 3:
            case 4:
                return !updateInfo.isOnline();
            case 5:
            case 11:
            case 12:
            case 13:
            case 21:
            case 22:
                return true;
            default:
                return false;
        }
    }
}
