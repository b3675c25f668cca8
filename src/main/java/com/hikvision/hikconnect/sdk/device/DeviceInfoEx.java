/*
 * Holds one cloud-listed device for the app. applyExtInfo copies a DeviceInfoExt record into
 * inherited fields, and most getters then read either those fields or the record itself through
 * extInfo. The channel list is built lazily from the record and cached under the object's monitor;
 * applyExtInfo and clearCameraCache drop that cache. Direct HCNetSDK logins are reference counted
 * on a DeviceLoginInfo: each login adds a reference and each release removes one. The last release
 * schedules a logout three seconds later, which is skipped if a new login arrived in the meantime,
 * and live handles are mapped back to their device in the static deviceInstances map.
 */
package com.hikvision.hikconnect.sdk.device;

import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import androidx.annotation.NonNull;

import com.hc.CASClient.CASClient;
import com.hc.CASClient.ST_DEV_INFO;
import com.hc.CASClient.ST_SERVER_INFO;
import com.hikvision.hikconnect.sdk.R;
import com.hikvision.hikconnect.sdk.camera.CameraInfoEx;
import com.hikvision.hikconnect.sdk.data.device.DeviceRepository;
import com.hikvision.hikconnect.sdk.data.hikconvergence.HikConvergenceRepository;
import com.hikvision.hikconnect.sdk.data.variable.CommonVariables;
import com.hikvision.hikconnect.sdk.device.update.DeviceUpdateManager;
import com.hikvision.hikconnect.sdk.exception.CASClientSDKException;
import com.hikvision.hikconnect.sdk.exception.HCNetSDKException;
import com.hikvision.hikconnect.sdk.main.AccountManager;
import com.hikvision.hikconnect.sdk.main.AppManager;
import com.hikvision.hikconnect.sdk.pre.model.camera.CameraInfoExt;
import com.hikvision.hikconnect.sdk.pre.model.device.CasDeviceInfo;
import com.hikvision.hikconnect.sdk.pre.model.device.DeviceInfoExt;
import com.hikvision.hikconnect.sdk.pre.model.device.category.DeviceModel;
import com.hikvision.hikconnect.sdk.pre.model.device.category.DeviceModelGroup;
import com.hikvision.hikconnect.sdk.pre.model.user.UserInfo;
import com.hikvision.hikconnect.sdk.restful.YSNetSDK;
import com.hikvision.hikconnect.sdk.util.ByteUtil;
import com.hikvision.hikconnect.sdk.util.DevPwdUtil;
import com.hikvision.hikconnect.sdk.util.DeviceInfoStorageManage;
import com.hikvision.hikconnect.sdk.util.GlobalVariable;
import com.hikvision.hikconnect.sdk.util.LocalInfo;
import com.hikvision.hikconnect.sdk.util.LogUtil;
import com.hikvision.hikconnect.sdk.util.ThreadManager;
import com.hikvision.hikconnect.sdk.util.Utils;
import com.hikvision.netsdk.HCNetSDK;
import com.hikvision.netsdk.NET_DVR_DEVICEINFO_V30;
import com.hikvision.netsdk.NET_DVR_NETCFG_V30;
import com.ys.devicemgr.model.ability.DeviceCapability;
import com.ys.devicemgr.model.ability.DeviceMapSupport;
import com.ys.devicemgr.model.ability.DeviceSupport;
import com.ys.devicemgr.model.camera.CameraInfo;
import com.ys.devicemgr.model.filter.DeviceStatusInfo;
import com.ys.devicemgr.model.filter.DeviceSwitchType;
import com.ys.devicemgr.model.filter.KmsInfo;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class DeviceInfoEx extends DeviceInfo implements IDeviceInfo {
    /**
     * Maps each live login handle to its device. setLoginId adds an entry for a handle of 0 or
     * more and removes the previous handle's entry when the handle is set to -1. The map is
     * static, shared by every instance, and not synchronized itself.
     */
    public static Map<Integer, DeviceInfoEx> deviceInstances = new HashMap<>();
    /**
     * Main-thread handler used only to delay the idle-logout checks by three seconds; the checks
     * themselves then move to a pool thread.
     */
    private static final Handler mainHandler = new Handler(Looper.getMainLooper());
    public DeviceInfoExt extInfo;
    public DeviceAbility deviceAbility;
    /**
     * localPassword and safePassword are the two in-memory device passwords; setPassword and
     * getDisplayPassword choose between them by the same condition.
     */
    private String localPassword = null;
    private String safePassword = null;
    private String upgradeStatusText = null;
    public String offlineNotify = null;
    public int upgradeProcess = 0;
    public int errorCode = 0;
    public String remark2 = "";
    private String loginName;
    private String loginPassword;
    /**
     * Boxed so that null can mean not yet read from preferences; getLoginStatus2 fills it on first
     * use.
     */
    private Boolean loginStatus2;
    /**
     * Time in milliseconds when the heartbeat value last switched to 1, or 0 while it holds any
     * other value; getHeartbeatInterval measures its five-minute window from here.
     */
    private long statusChangeTime = 0;
    public int playHandle = -1;
    public int channelLimit = 5;
    /**
     * Filled by each NET_DVR_Login_V30 call. Its serial is checked after login, and its channel
     * counts and start numbers drive toLoginChannel.
     */
    public NET_DVR_DEVICEINFO_V30 deviceInfoStruct = new NET_DVR_DEVICEINFO_V30();
    /**
     * IP read from DeviceInfoStorageManage for remote login; once non-empty it is reused and
     * storage is not read again.
     */
    public String storedIp = null;
    /**
     * Stays -1 until loginRemote reads a port from storage; only values above 0 are reused without
     * another read.
     */
    public int specialPort = -1;
    /**
     * cameraList and defaultCamera form the channel cache. They are written only under the
     * object's monitor, and loadCameras hands out copies.
     */
    private List<CameraInfoEx> cameraList = null;
    private CameraInfoEx defaultCamera = null;
    public boolean directConnect = false;
    public boolean cloudEnabled = true;
    private boolean autoLoginFlag = false;
    public boolean portForwarded = true;
    public boolean upgradeAvailable = false;
    public boolean hiddnsFlag = false;
    private boolean remoteAccessFlag = false;
    /**
     * True while login() runs, so loginIfNeeded can skip a second attempt; it is a plain field,
     * not a lock.
     */
    private boolean loginInProgress = false;
    /**
     * Created lazily by getLoginInfo; holds the handle, loginCount and lock that all of this
     * device's logins and releases go through.
     */
    public DeviceLoginInfo loginInfo = null;
    /** 用户添加设备的时间 */
    public String userDeviceCreateTime;
    /** 设备大类 */
    public String deviceCategory;
    /** 设备图片地址前缀 */
    public String devicePicPrefix;
    /** 设备通道数 */
    public int channelNumber;
    /** 本地设备在库中的ID */
    private long deviceId = -1;
    /** 本地设备的主机地址 */
    private String hostAddress;
    /** 本地设备端口 */
    private int port;
    /** 本地设备服务端口 */
    private int serverPort;
    /** 状态轮询间隔(秒) */
    public int pollInterval;
    /** SaaS: the device is leased to this account by a tenant. */
    private boolean tenant = false;
    /** SaaS: the device may be used; a disabled tenant device blocks every function. */
    private boolean enable = true;
    /** SaaS: this account administers the whole installer system the device is hosted in. */
    private boolean systemAdmin = false;
    /** SaaS: this account is an administrator of the hosted device. */
    private boolean admin = false;
    /** SaaS: the temperature function of the device is switched on. */
    private boolean tempEnable = true;
    /** SaaS: the health check function of the device is switched on. */
    private boolean healthCheckEnable = false;
    /** SaaS: the people counting (flow) policy of the device is switched on. */
    private boolean flowEnable = false;
    /** SaaS: one of the device's channels has the temperature service. */
    private boolean tempServiceEnable = false;
    /** SaaS: one of the device's channels has the people counting (flow) service. */
    private boolean flowServiceEnable = false;

    public DeviceInfoEx() {
    }

    /**
     * Applies the record first so that getDeviceSupport sees its capabilities. Only then is the
     * stored password for this serial and account loaded; setPassword checks the same support flag
     * to choose which slot to fill.
     */
    public DeviceInfoEx(@NonNull DeviceInfoExt deviceInfoExt) {
        applyExtInfo(deviceInfoExt);
        UserInfo userInfo = AccountManager.INSTANCE.getOrCreateUserInfo();
        String devPassword = DevPwdUtil.getPassword(getDeviceSerial(), userInfo.getUsername(), getDeviceSupport().getSupportChangeSafePasswd());
        setPassword(devPassword);
    }

    /** The device's full serial as the cloud lists it, or null before the cloud info is applied. */
    public final String getFullSerial() {
        return extInfo == null ? null : extInfo.getDeviceInfo().getFullSerial();
    }

    /**
     * Copies the cloud record into this object. Several inherited setters receive values under
     * other names: for example, setStreamType gets the status and setLoginStatus gets the CAS
     * port. The rest of this class reads those values back through the same names, such as
     * streamType in isUpgradable and getLoginStatus() as the CAS port in loginAndGetDeviceInfo.
     * Connection, status and status-extension fields are copied only when their sub-records are
     * present; otherwise the previous values stay.
     */
    public final void applyExtInfo(@NonNull DeviceInfoExt deviceInfoExt) {
        extInfo = deviceInfoExt;
        setDeviceSerial(deviceInfoExt.getDeviceSerial());
        this.setAlias(deviceInfoExt.getDeviceInfo().getName());
        this.setStreamType(deviceInfoExt.getDeviceInfo().getStatus());
        this.setDisplayName(deviceInfoExt.getDeviceInfo().getDeviceType());
        this.setCasIp(deviceInfoExt.getDeviceInfo().getRawCasIp());
        this.setHostName(deviceInfoExt.getDeviceInfo().getVersion());
        this.setLoginStatus(deviceInfoExt.getDeviceInfo().getCasPort());
        this.setRegion(deviceInfoExt.getDeviceInfo().getFullSerial());
        this.userDeviceCreateTime = deviceInfoExt.getDeviceInfo().getUserDeviceCreateTime();
        this.deviceCategory = deviceInfoExt.getDeviceInfo().getDeviceCategory();
        this.devicePicPrefix = deviceInfoExt.getDeviceInfo().getDevicePicPrefix();
        this.channelNumber = deviceInfoExt.getDeviceInfo().getChannelNumber();
        // the channel count is the protocol version loadCameras reads: 0 means no channel list
        this.protocolVersion = this.channelNumber;
        if (deviceInfoExt.getConnectionInfo() != null) {
            this.setIpAddress(deviceInfoExt.getConnectionInfo().getNetIp());
            this.setDevicePort(deviceInfoExt.getConnectionInfo().getNetRtspPort());
            this.setLocalRtspPort(deviceInfoExt.getConnectionInfo().getLocalRtspPort());
            this.setHttpPort(deviceInfoExt.getConnectionInfo().getNetHttpPort());
            this.setRtspPort(deviceInfoExt.getConnectionInfo().getLocalHttpPort());
            this.setUsername(deviceInfoExt.getConnectionInfo().getLocalIp());
            this.setChannelNo(deviceInfoExt.getConnectionInfo().getNetType());
            // The UPnP flag is stored in portForwarded, which isPtzSupported returns.
            this.setPortForwarded(deviceInfoExt.getConnectionInfo().getIsUpnp());
            this.setEncryptType(deviceInfoExt.getConnectionInfo().getNetCmdPort());
            this.setDeviceSubType(deviceInfoExt.getConnectionInfo().getNetStreamPort());
            this.setAlarmLevel(deviceInfoExt.getConnectionInfo().getLocalCmdPort());
            this.setNetworkType(deviceInfoExt.getConnectionInfo().getLocalStreamPort());
        }
        if (deviceInfoExt.getStatusInfo() != null) {
            upgradeProcess = deviceInfoExt.getStatusInfo().getUpgradeProcess();
            // The upgrade status goes through the overriding setHeartbeatInterval, so entering
            // state 1 starts the five-minute timer that getHeartbeatInterval reads.
            setHeartbeatInterval(deviceInfoExt.getStatusInfo().getUpgradeStatus());
        }
        if (deviceInfoExt.getStatusExtInfo() != null) {
            // Only an exact 1 counts as an available upgrade; any other number, including 0,
            // clears the flag.
            setUpgradeAvailable(deviceInfoExt.getStatusExtInfo().getUpgradeAvailable() == 1);
        }

        // A new record invalidates the channel cache. loadCameras builds under the same monitor,
        // so a build in progress finishes first and is then cleared; a list built from the old
        // record cannot survive.
        synchronized (this) {
            cameraList = null;
            defaultCamera = null;
        }
    }

    public final DeviceInfoExt getExtInfo() {
        return extInfo;
    }

    /**
     * 获取设备的通道列表
     *
     * @return 通道列表
     */
    @NonNull
    public final List<CameraInfoEx> getCameras() {
        // Same as loadCameras(false): the cached list without the synthetic channel 0.
        return loadCameras(false);
    }

    /**
     * 加载设备的通道列表，已有缓存时使用缓存
     *
     * @return 设备的通道列表
     */
    @NonNull
    public final List<CameraInfoEx> loadCameras(boolean reload) {
        // Returns a fresh list on each call, so callers may change it without touching the cache.
        // An inherited protocol version of 0 (set from the channel count in applyExtInfo) gives an
        // empty list at once. The inherited getter is used here because the overriding
        // getProtocolVersion itself reaches loadCameras through getDeviceType2.
        if (super.getProtocolVersion() == 0) {
            return new ArrayList<>();
        }
        // Double-checked build. An empty cached list is treated like a missing one, so a device
        // whose record yields no channels re-reads extInfo on every call.
        List<CameraInfoEx> cachedCameras = this.cameraList;
        if (cachedCameras == null || cachedCameras.size() == 0) {
            synchronized (this) {
                if (this.cameraList == null || this.cameraList.size() == 0) {
                    this.cameraList = new ArrayList<>();
                    // extInfo must be set by this point, as it is after applyExtInfo; reload is
                    // passed through to the record.
                    for (CameraInfoExt cameraInfoExt : extInfo.<CameraInfoExt>getCameraInfoExts(reload, false)) {
                        this.cameraList.add(cameraInfoExt.getCameraInfoEx());
                    }
                }
            }
        }

        // Reads the field again because another thread may have cleared it since the build; null
        // then gives an empty list.
        List<CameraInfoEx> cachedCamera = this.cameraList;
        List<CameraInfoEx> cameraList;
        if (cachedCamera == null) {
            cameraList = new ArrayList<>();
        } else {
            cameraList = new ArrayList<>(cachedCamera);
        }
        // A synthetic channel 0 is prepended only on reload, only for devices whose multi-screen
        // support is 1, and only when isShared2() is false for the first channel. Example:
        // channels 1 to 4 read with reload give [0,1,2,3,4]; the same device read without reload
        // gives [1,2,3,4].
        if (reload && extInfo.getDeviceSupport().getSupportMultiScreen() == 1 && cameraList.size() > 0 && !cameraList.get(0).isShared2()) {
            if (defaultCamera == null) {
                synchronized (this) {
                    if (defaultCamera == null) {
                        // The synthetic channel is built once and reused until the cache is
                        // cleared. When the first channel already has number 0, none is made and
                        // defaultCamera stays null, so this block runs again on the next reload.
                        CameraInfoEx channelZeroInfo = cameraList.get(0);
                        // 多画面设备：首个通道号不为0时，补充一个通道号为0的通道
                        if (channelZeroInfo.getChannelNo() != 0) {
                            CameraInfo retCameraInfo = new CameraInfo(getDeviceSerial(), 0);
                            retCameraInfo.setCameraId(getDeviceSerial());
                            retCameraInfo.setVideoLevel(0);
                            // The name is the localized camera label, then " 0@" and the serial;
                            // the channel borrows the first channel's VTM info.
                            retCameraInfo.setCameraName(LocalInfo.getInstance().context.getString(R.string.camera) + " 0@" + getDeviceSerial());
                            retCameraInfo.setVtmInfo(channelZeroInfo.getVtmInfo2());
                            defaultCamera = new CameraInfoExt(retCameraInfo).getCameraInfoEx();

                        }
                    }
                }
            }

            if (defaultCamera != null) {
                cameraList.add(0, defaultCamera);
            }
        }

        return cameraList;
    }

    /**
     * Drops the channel cache and the synthetic channel 0; the next loadCameras call rebuilds both
     * from extInfo.
     */
    public final void clearCameraCache() {
        synchronized (this) {
            cameraList = null;
            defaultCamera = null;
        }
    }

    public final long getDeviceId() {
        return deviceId;
    }

    public final void setDeviceId(long deviceId) {
        this.deviceId = deviceId;
    }

    public final void setHostAddress(String hostAddress) {
        this.hostAddress = hostAddress;
    }

    public final void setPort(int port) {
        this.port = port;
    }

    public final void setServerPort(int serverPort) {
        this.serverPort = serverPort;
    }

    public final void setChannelLimit(int channelLimit) {
        this.channelLimit = channelLimit;
    }

    public final int getChannelLimit() {
        return channelLimit;
    }

    public final String getDeviceDomain2() {
        // extInfo must be set; the domain is read straight from the record.
        return extInfo.getDeviceInfo().getDeviceDomain();
    }

    public final NET_DVR_DEVICEINFO_V30 getDeviceInfoStruct() {
        return deviceInfoStruct;
    }

    @Override
    public final List<? extends ICameraInfo> getCameraList() {
        // Reloads the channel list only while GlobalVariable.hasNewVersion is set; otherwise the
        // cache is used.
        return loadCameras(GlobalVariable.hasNewVersion.get());
    }

    @Override
    public final int getDeviceType2() {
        // Counts channels in the cache, without the synthetic channel 0; getProtocolVersion takes
        // the larger of this count and the inherited value.
        return loadCameras(false).size();
    }

    public final DeviceStatusInfo getStatusInfo() {
        if (extInfo == null) {
            return null;
        }
        return extInfo.getStatusInfo();
    }

    public final void setStatusInfo(DeviceStatusInfo deviceStatusInfo) {
        // Replaces the record's status. When the new status is non-null, upgrade progress and
        // status are reapplied the same way applyExtInfo does it. A null status leaves
        // upgradeProcess and the heartbeat value as they were. extInfo must be set.
        extInfo.setStatusInfo(deviceStatusInfo);
        if (deviceStatusInfo != null) {
            upgradeProcess = deviceStatusInfo.getUpgradeProcess();
            setHeartbeatInterval(deviceStatusInfo.getUpgradeStatus());
        }
    }

    public final KmsInfo getKmsInfo() {
        return extInfo.getKmsInfo();
    }

    public final Boolean getSwitchStatus(DeviceSwitchType deviceSwitchType) {
        // Returns null when no record has been applied yet.
        if (extInfo != null) {
            return extInfo.getSwitchStatus(deviceSwitchType);
        }
        return null;
    }

    public final void setSwitchStatus(DeviceSwitchType deviceSwitchType, boolean enabled) {
        extInfo.setSwitchStatus(deviceSwitchType, enabled);
    }

    @NonNull
    public final DeviceCapability getDeviceCapability() {
        return extInfo.getDeviceCapability();
    }

    /**
     * Whether the device can store its recordings in the cloud (its support_cloud capability is 1).
     */
    public final boolean isCloudSupported() {
        return getDeviceSupport().getSupportCloud() == 1;
    }

    @NonNull
    public final DeviceSupport getDeviceSupport() {
        // Without a record an empty DeviceMapSupport is returned, so callers can read support
        // flags before applyExtInfo without a null check.
        if (extInfo != null) {
            return extInfo.getDeviceSupport();
        }
        return new DeviceMapSupport("");
    }

    @Override
    public final boolean isUpgradable() {
        // With hasSession() true, the device counts when it holds a login handle of 0 or more.
        // Otherwise it counts only when streamType, the cloud status copied in applyExtInfo, is
        // exactly 1.
        return hasSession() ? getLoginInfo().getHandle() >= 0 : streamType == 1;
    }


    /**
     * Whether the device's category (设备大类) is the AR device category "AR".
     */
    public final boolean isAR() {
        return "AR".equals(deviceCategory);
    }

    @Override
    public final boolean isOwner() {
        // False whenever hasSession() is true; otherwise the result is the convergence
        // repository's local trust flag for this serial.
        return !hasSession() && (Boolean) HikConvergenceRepository.isDeviceTrusted(getDeviceSerial()).local();
    }

    @Override
    public final boolean isSharedDevice() {
        return directConnect;
    }

    @Override
    public final boolean isDeviceOnline() {
        return cloudEnabled;
    }

    public final boolean isAutoLoginEnabled() {
        return autoLoginFlag;
    }

    public final void setAutoLoginEnabled(boolean autoLoginFlag) {
        this.autoLoginFlag = autoLoginFlag;
    }

    @Override
    public final boolean isPtzSupported() {
        return portForwarded;
    }

    @Override
    public final boolean isDefaultPassword() {
        return remoteAccessFlag;
    }

    public final void setDirectConnect(boolean directConnect) {
        this.directConnect = directConnect;
    }

    public final void setCloudEnabled(boolean cloudEnabled) {
        this.cloudEnabled = cloudEnabled;
    }

    public final void setRemoteAccess(boolean remoteAccessFlag) {
        this.remoteAccessFlag = remoteAccessFlag;
    }

    public final void setPortForwarded(boolean showPwdWarn) {
        this.portForwarded = showPwdWarn;
    }

    /** Whether the device is hosted in a site of the installer (convergence) service. */
    public final boolean isHostedDevice() {
        // A null or empty site id from the local repository means the device is not hosted.
        return !TextUtils.isEmpty((String) HikConvergenceRepository.getSiteIdByDeviceSerial(getDeviceSerial()).local());
    }

    public final boolean isSystemAdmin() {
        return systemAdmin;
    }

    public final void setSystemAdmin(boolean systemAdmin) {
        this.systemAdmin = systemAdmin;
    }

    public final boolean isAdmin() {
        return admin;
    }

    public final void setAdmin(boolean admin) {
        this.admin = admin;
    }

    public final boolean isTenant() {
        return tenant;
    }

    public final void setTenant(boolean tenant) {
        this.tenant = tenant;
    }

    public final boolean isEnable() {
        return enable;
    }

    public final void setEnable(boolean enable) {
        this.enable = enable;
    }

    public final void setTempEnable(boolean tempEnable) {
        this.tempEnable = tempEnable;
    }

    public final void setHealthCheckEnable(boolean healthCheckEnable) {
        this.healthCheckEnable = healthCheckEnable;
    }

    public final void setFlowEnable(boolean flowEnable) {
        this.flowEnable = flowEnable;
    }

    public final boolean isTempServiceEnable() {
        return tempServiceEnable;
    }

    public final void setTempServiceEnable(boolean tempServiceEnable) {
        this.tempServiceEnable = tempServiceEnable;
    }

    public final void setFlowServiceEnable(boolean flowServiceEnable) {
        this.flowServiceEnable = flowServiceEnable;
    }

    /** Whether the cloud reports a newer firmware for the device. */
    public final boolean hasNewVersion() {
        return upgradeAvailable;
    }

    public final void setUpgradeAvailable(boolean upgradeAvailable) {
        this.upgradeAvailable = upgradeAvailable;
    }

    public final boolean isHiddnsEnabled() {
        return hiddnsFlag;
    }

    public final void setHiddnsEnabled(boolean hiddnsFlag) {
        this.hiddnsFlag = hiddnsFlag;
    }

    public final String getDisplayPassword() {
        // The safe password slot applies only when hasSession() is false and the device reports
        // safe-password change support of 1. Even then, an empty safe password falls back to the
        // local one.
        boolean needsSafePassword = !hasSession() && getDeviceSupport().getSupportChangeSafePasswd() == 1;
        if (needsSafePassword) {
            return TextUtils.isEmpty(this.safePassword) ? getLocalPassword() : this.safePassword;
        }
        return getLocalPassword();
    }

    public final void setPassword(String devPassword) {
        // Uses the same condition as getDisplayPassword, so a value written here is read back from
        // the same slot. If hasSession() or the support flag changes in between, the read comes
        // from the other slot.
        boolean needsSafePassword = !hasSession() && getDeviceSupport().getSupportChangeSafePasswd() == 1;
        if (needsSafePassword) {
            this.safePassword = devPassword;
        } else {
            this.localPassword = devPassword;
        }
    }

    private String getLocalPassword() {
        // With hasSession() true a missing password stays null. Otherwise null is replaced by a
        // fixed default string, so in that case this never returns null.
        if (hasSession()) {
            return this.localPassword;
        }
        return this.localPassword != null ? this.localPassword : "ABCDEF";
    }

    public final void setLocalPassword(String devPassword) {
        this.localPassword = devPassword;
    }

    /**
     * Replaces the device passwords held in memory, the local and the safe-mode one; null drops
     * both, so the next read falls back as getDisplayPassword describes.
     */
    public final void setCachedInfo(String devPassword) {
        this.localPassword = devPassword;
        this.safePassword = devPassword;
    }

    public final String getUpgradeStatusText() {
        return upgradeStatusText;
    }

    public final void setUpgradeStatusText(String str) {
        upgradeStatusText = str;
    }

    public final String getOfflineNotify2() {
        return offlineNotify;
    }

    public final void setOfflineNotify(String str) {
        offlineNotify = str;
    }

    public final int getPlayHandle() {
        return playHandle;
    }

    public final void setPlayHandle(int playHandle) {
        this.playHandle = playHandle;
    }

    public final int getUpgradeProcess2() {
        return upgradeProcess;
    }

    public final void setErrorCode(int errorCode) {
        // Error 380121 also marks the device with status 2, both in streamType and in the record,
        // and saves the record. isUpgradable therefore turns false for devices without a session.
        // extInfo must be set for that code.
        this.errorCode = errorCode;
        if (errorCode == 380121) {
            setStreamType(2);
            extInfo.getDeviceInfo().setStatus(2);
            extInfo.getDeviceInfo().save();
        }
    }

    public final boolean needsUpgrade() {
        // Operator precedence groups this as: (upgradable, and upgrade support is 1, and
        // (videoQuality above 0, or raw heartbeat value 0 or 1)), or DeviceUpdateManager allows an
        // update. The heartbeatInterval field is read directly, so the 17 that
        // getHeartbeatInterval may report plays no part here.
        return isUpgradable() && getDeviceSupport().getSupportUpgrade() == 1 && (videoQuality > 0 || heartbeatInterval == 0 || heartbeatInterval == 1) || DeviceUpdateManager.getInstance().canUpdate(this);
    }

    @Override
    public final boolean isFavorite() {
        // Entrance doors of the plain ENTRANCE_DOOR model are excluded unless the model belongs to
        // the ISAPI entrance door group. Distribution entrance doors qualify even without
        // channels.
        boolean isEntranceDevice = extInfo.getDeviceModel() == DeviceModel.ENTRANCE_DOOR && !DeviceModelGroup.ISAPI_ENTRANCE_DOOR.isBelong(extInfo.getDeviceModel());
        boolean isDistributionEntranceDevice = extInfo.getDeviceModel() == DeviceModel.DISTRIBUTION_ENTRANCE_DOOR;
        boolean isSupportFavorite = getProtocolVersion() > 0 || getDeviceSupport().getSupportHostShare() == 1 || isDistributionEntranceDevice;
        // Besides model support, the device must not be shared to this account, and the login mode
        // must be 1 or 3.
        return isSupportFavorite && !extInfo.isShared()
            && (CommonVariables.loginMode.get() == 1 || CommonVariables.loginMode.get() == 3) && !isEntranceDevice;
    }

    @Override
    public final String getDeviceVersion() {
        return getDeviceSerial();
    }

    @Override
    public final DeviceModel getDeviceModel() {
        // Null with hasSession() true, which also makes isIgnored and isDisabled false for such
        // devices.
        return hasSession() ? null : extInfo.getDeviceModel();
    }

    /**
     * A device of a model this app does not handle (DeviceModel.OTHER) is left out of the
     * account-wide device lists.
     */
    public final boolean isIgnored() {
        return getDeviceModel() == DeviceModel.OTHER;
    }

    @Override
    public final void setHeartbeatInterval(int updateStatus) {
        // Only a change into 1 stamps the time; a repeated 1 keeps the first stamp, and any other
        // value clears it. Example: 0, then 1 at time T, then 1 again at T+60 s keeps T.
        if (heartbeatInterval != updateStatus && updateStatus == 1) {
            statusChangeTime = Calendar.getInstance().getTimeInMillis();
        } else if (updateStatus != 1) {
            statusChangeTime = 0L;
        }
        super.setHeartbeatInterval(updateStatus);
    }

    @Override
    public final int getHeartbeatInterval() {
        // Stamped at T, a read at T+301 s returns 17 while a read at T+299 s still returns 1. The
        // absolute difference means a clock moved backwards also counts. The stored value stays 1;
        // only the reported one changes.
        if (heartbeatInterval == 1) {
            // 状态为1且持续超过300秒时返回17
            Calendar calendar = Calendar.getInstance();
            if (DeviceModelGroup.HIK_DOORBELL.isBelong(getDeviceModel())
                || DeviceModelGroup.AXIOM.isBelong(getDeviceModel())) {
                if (statusChangeTime > 0 && (Math.abs(calendar.getTimeInMillis() - statusChangeTime) > 300000L)) {
                    return 17;
                }
            } else {
                if (statusChangeTime > 0 && (Math.abs(calendar.getTimeInMillis() - statusChangeTime) > 300000L)) {
                    return 17;
                }
            }
        }
        return super.getHeartbeatInterval();
    }

    @Override
    public final boolean isSubscribed() {
        return extInfo.isShared();
    }

    @Override
    public final int getRtspPort() {
        // When the record carries hiddns info, its local HTTP port wins, with 0 mapped to 80.
        // Without it, the inherited value set in applyExtInfo is used.
        if (extInfo.getHiddnsInfo() != null) {
            if (extInfo.getHiddnsInfo().getLocalHiddnsHttpPort() == 0) {
                return 80;
            } else {
                return extInfo.getHiddnsInfo().getLocalHiddnsHttpPort();
            }
        }
        return super.getRtspPort();
    }

    /**
     * Checks the cache first: a CasDeviceInfo stored for this serial is returned without any
     * network call. Otherwise, if an account is logged in, the CAS server at resolveCasIp, on the
     * port held by getLoginStatus(), is asked about this one serial, and any returned entry is
     * saved for next time. With no cache and no logged-in account, this returns null without
     * throwing.
     */
    public final CasDeviceInfo loginAndGetDeviceInfo() throws CASClientSDKException {
        LogUtil.printDebug("DeviceInfo", "getDevOperationCode");
        String loggedInAccount = YSNetSDK.getInstance().getLoggedInAccount();
        CasDeviceInfo casDeviceInfo = DeviceRepository.getCasDeviceInfo(getDeviceSerial()).local();
        if (casDeviceInfo == null && !TextUtils.isEmpty(loggedInAccount)) {
            CASClient casClient = AppManager.getInstance().casClient;
            List<ST_DEV_INFO> out = new ArrayList<>();
            ST_SERVER_INFO serverInfo = new ST_SERVER_INFO();
            serverInfo.szServerIP = resolveCasIp();
            serverInfo.nServerPort = getLoginStatus();
            boolean operationCodeEx = casClient.getDevOperationCodeEx(serverInfo, loggedInAccount, LocalInfo.getInstance().getHardwareCode(), new String[]{getDeviceSerial()}, 1, out);
            // The CAS error is read right after the call and shifted by 380000 before being
            // carried in the exception.
            int lastError = casClient.getLastError() + 380000;
            if (operationCodeEx && out.size() > 0) {
                casDeviceInfo = new CasDeviceInfo(out.get(0));
                DeviceRepository.saveCasDeviceInfo(casDeviceInfo).local();
            }
            if (casDeviceInfo == null) {
                // Thrown when the call failed or returned no entries; both the message and the
                // exception carry the shifted code.
                throw new CASClientSDKException("devInfoList size 0:" + lastError, lastError);
            }
            return casDeviceInfo;
        }
        return casDeviceInfo;
    }

    public final boolean hasDisk() {
        // Disk support of 0 rules out a disk. Otherwise a status must be present and must not
        // report no disk, so a missing status also gives false.
        if (getDeviceSupport().getSupportDisk() == 0) {
            return false;
        }
        DeviceStatusInfo statusInfo = getStatusInfo();
        return statusInfo != null && !statusInfo.isNoDisk();
    }

    @Override
    public final int getProtocolVersion() {
        // Never below the cached channel count. Example: an inherited 2 with 4 cached channels
        // gives 4, while an inherited 0 gives 0, because loadCameras then returns no channels.
        return Math.max(super.getProtocolVersion(), getDeviceType2());
    }

    @Override
    public final boolean isAlarmEnabled() {
        return extInfo.isSharing();
    }

    @Override
    public final List<? extends ICameraInfo> getChannelList() {
        return loadCameras(false);
    }

    /**
     * Maps a 1-based channel number to an HCNetSDK channel, using the counts and start numbers
     * from the last login. Negative input gives 1, and numbers beyond both ranges are returned
     * unchanged. Without searchMirror, analog channels come first: with 4 analog starting at 1 and
     * 8 IP starting at 33, channel 3 gives 3 and channel 6 gives 33+6-4-1=34. With searchMirror,
     * IP channels come first: channel 3 gives 35, and channel 10 gives 1+10-8-1=2.
     */
    public final int toLoginChannel(int channelNo, boolean searchMirror) {
        if (channelNo < 0) {
            return 1;
        }
        // Channel 0 passes the negative check and falls in the first range, so it maps to that
        // range's start number minus 1.
        synchronized (deviceInfoStruct) {
            if (searchMirror) {
                if (channelNo <= deviceInfoStruct.byIPChanNum) {
                    return (deviceInfoStruct.byStartDChan + channelNo) - 1;
                } else if (channelNo <= deviceInfoStruct.byChanNum + deviceInfoStruct.byIPChanNum) {
                    //通道超过数字通道数，需减去数字通道数;
                    return ((deviceInfoStruct.byStartChan + channelNo) - deviceInfoStruct.byIPChanNum) - 1;
                }
            } else {
                if (channelNo <= deviceInfoStruct.byChanNum) {
                    return (deviceInfoStruct.byStartChan + channelNo) - 1;
                } else if (channelNo <= deviceInfoStruct.byIPChanNum + deviceInfoStruct.byChanNum ) {
                    //通道超过模拟通道数，需减去模拟通道数
                    return ((deviceInfoStruct.byStartDChan + channelNo) - deviceInfoStruct.byChanNum) - 1;
                }
            }
            return channelNo;
        }
    }

    public final DeviceAbility getDeviceAbility() {
        return deviceAbility;
    }

    public final void setDeviceAbility(DeviceAbility deviceAbility) {
        this.deviceAbility = deviceAbility;
    }

    public final String getLoginName() {
        // Reads storage only while the cached name is empty, so an empty stored name is looked up
        // again on every call. A name that is found is cached in the field the login calls read.
        if (!TextUtils.isEmpty(this.loginName)) {
            return this.loginName;
        }
        this.loginName = DeviceInfoStorageManage.getInstance().getLoginName(getDeviceSerial());
        return this.loginName;
    }

    public final void setLoginName(String str) {
        // The field is updated in every case; storage is written only when hasSession() is false.
        this.loginName = str;
        if (!hasSession()) {
            DeviceInfoStorageManage.getInstance().saveLoginName(getDeviceSerial(), str);
        }
    }

    public final String getLoginPassword() {
        // Same lazy pattern as getLoginName: an empty value is re-read from storage, and a found
        // one fills the field the SDK login reads.
        if (!TextUtils.isEmpty(this.loginPassword)) {
            return this.loginPassword;
        }
        this.loginPassword = DeviceInfoStorageManage.getInstance().getPasswordEntry(getDeviceSerial());
        return this.loginPassword;
    }

    @Override
    public final boolean isActive() {
        // False for devices that fail isUpgradable or are shared to this account. Otherwise true
        // when an upgrade is due or the status reports an abnormal disk.
        if (!isUpgradable() || extInfo.isShared()) {
            return false;
        }
        return this.needsUpgrade() || (getStatusInfo() != null && getStatusInfo().isDiskAbnormal());
    }

    public final void setLoginPassword(String str) {
        this.loginPassword = str;
        if (!hasSession()) {
            DeviceInfoStorageManage.getInstance().savePasswordEntry(getDeviceSerial(), str);
        }
    }

    private void saveLoginStatus(boolean loginStatus) {
        // Stores the flag as the boolean "<serial>_login_status". Without a storage editor, only
        // the in-memory copy changes.
        this.loginStatus2 = loginStatus;
        DeviceInfoStorageManage storageManage = DeviceInfoStorageManage.getInstance();
        String serial = getDeviceSerial();
        if (storageManage.editor != null) {
            storageManage.editor.putBoolean(serial + "_login_status", loginStatus);
            storageManage.editor.commit();
        }
    }

    public final boolean getLoginStatus2() {
        // The first call reads the stored flag, defaulting to false, and caches it; later calls do
        // not read storage again.
        if (this.loginStatus2 == null) {
            DeviceInfoStorageManage storageManage = DeviceInfoStorageManage.getInstance();
            String serial = getDeviceSerial();
            this.loginStatus2 = storageManage.preferences.getBoolean(serial + "_login_status", false);
        }
        return this.loginStatus2;
    }

    @Override
    public final String getOwnerName() {
        return extInfo.getInviterName();
    }

    @Override
    public final boolean isLocked() {
        return true;
    }

    @Override
    public final int getSignalLevel() {
        try {
            // Returns the login handle, or -1 when login throws. Each successful call adds a login
            // reference, which refresh or updateLoginState later releases.
            return login();
        } catch (HCNetSDKException e) {
            return -1;
        }
    }

    @Override
    public final boolean isBound() {
        // Needs a live handle. Reads the device's network configuration and compares ipAddress
        // with the first two Ethernet IPv4 addresses. A null ipAddress, or one equal to the PPPoE
        // address, gives false, as does a failed config read.
        if (getLoginInfo().getHandle() == -1) {
            return false;
        }
        NET_DVR_NETCFG_V30 netCfg = new NET_DVR_NETCFG_V30();
        if (HCNetSDK.getInstance().NET_DVR_GetDVRConfig(getLoginInfo().getHandle(), 1000, 0, netCfg)) {
            // The address bytes are trimmed of NUL bytes before becoming strings, so equals can
            // match the plain ipAddress text.
            String etherIp0 = new String(ByteUtil.trimNulBytes(netCfg.struEtherNet[0].struDVRIP.sIpV4));
            String etherIp1 = new String(ByteUtil.trimNulBytes(netCfg.struEtherNet[1].struDVRIP.sIpV4));
            String pppoeIp = new String(ByteUtil.trimNulBytes(netCfg.struPPPoE.struPPPoEIP.sIpV4));
            if (getIpAddress() == null || getIpAddress().equals(pppoeIp)) {
                return false;
            }
            return getIpAddress().equals(etherIp0) || getIpAddress().equals(etherIp1);
        }
        return false;
    }

    @Override
    public final boolean isDisabled() {
        return this.getDeviceModel() == DeviceModel.IPC;
    }

    @Override
    public final boolean isReady() {
        // Needs EN standard support other than 0, plus a present status whose optionals report the
        // EN version.
        return getDeviceSupport().getSupportEnStandard() != 0 && getStatusInfo() != null && getStatusInfo().getOptionals().isEnVersion();
    }

    public final boolean hasConvergenceLogin() {
        // Same site test as isHostedDevice, limited to devices where hasSession() is false.
        return !hasSession() && !TextUtils.isEmpty((String) HikConvergenceRepository.getSiteIdByDeviceSerial(getDeviceSerial()).local());
    }

    private DeviceLoginInfo getLoginInfo() {
        // Built once per object. The key is username when hasSession() is true; otherwise it is
        // ipAddress, then storedIp, then the serial when both are empty. The port is sdkPort (8000
        // when 0) with a session and 0 without. The object is kept until loginInfo is set to null,
        // so later changes to those fields do not change the key.
        if (this.loginInfo == null) {
            String userName = hasSession() ? this.username : this.ipAddress;
            if (TextUtils.isEmpty(userName) && !hasSession()) {
                userName = this.storedIp;
            }
            DeviceLoginInfo deviceLoginInfo = DeviceLoginInfo.getInstance(TextUtils.isEmpty(userName) ? getDeviceSerial() : userName, hasSession() ? (this.sdkPort == 0 ? 8000 : this.sdkPort) : 0);
            this.loginInfo = deviceLoginInfo;
        }
        return this.loginInfo;
    }

    public final void logoutQuietly() {
        // Releases one login reference; the handle is closed only once no reference remains, after
        // the three-second delay.
        updateLoginState(false);
    }

    public final void updateLoginState(boolean logoutCompletely) {
        // With logoutCompletely true, the handle is closed at once whatever the count; with false,
        // one reference is dropped.
        if (hasSession()) {
            releaseLocalLogin(logoutCompletely);
        } else {
            releaseRemoteLogin(logoutCompletely);
        }
    }

    @Override
    public final int getAlarmCount() {
        // Returns the current login handle held by the login info.
        return getLoginInfo().getHandle();
    }

    public final void setLoginId(int handle) {
        // Reads the old handle first so that setting -1 can remove its map entry. Other negative
        // values change the handle but leave deviceInstances untouched.
        int previousHandle = getLoginInfo().getHandle();
        getLoginInfo().setHandle(handle);
        if (handle == -1) {
            // 注销时移除原登录句柄的映射
            deviceInstances.remove(previousHandle);
        } else if (handle >= 0) {
            deviceInstances.put(handle, this);
        }
    }

    public final int login() throws HCNetSDKException {
        // The flag is cleared in finally, so a login that throws does not leave loginIfNeeded
        // blocked.
        loginInProgress = true;
        try {
            if (hasSession()) {
                return loginLocal();
            }
            return loginRemote();
        } finally {
            loginInProgress = false;
        }
    }

    /**
     * 当前没在登录中时执行一次登录，结束后释放登录引用。
     */
    public final void loginIfNeeded() {
        if (loginInProgress) {
            return;
        }
        try {
            login();
        } catch (HCNetSDKException e) {
            e.printStackTrace();
        } finally {
            // Runs even after a failed login and then does nothing, since there is no handle.
            // After a success it drops the reference just taken, so the handle stays open only
            // through the three-second grace period unless another reference holds it.
            updateLoginState(false);
        }
    }

    private int loginLocal() throws HCNetSDKException {
        // An existing handle just gains a reference and is returned, so every successful call must
        // be matched by one release.
        synchronized (getLoginInfo().lock) {
            if (getLoginInfo().getHandle() >= 0) {
                getLoginInfo().loginCount++;
                return getLoginInfo().getHandle();
            } else {
                int port = this.sdkPort == 0 ? 8000 : this.sdkPort;
                HCNetSDK netSdk = AppManager.getInstance().netSDK;
                String tag = "DeviceInfo";
                // username holds the local IP copied from the record in applyExtInfo; an empty one
                // fails with 330017 before any SDK call.
                if (TextUtils.isEmpty(this.username)) {
                    LogUtil.error(tag, this.deviceSerial + " localDeviceIp empty");
                    throw new HCNetSDKException(this.deviceSerial + " localDeviceIp empty", 330017);
                } else if (TextUtils.isEmpty(getLoginName()) || TextUtils.isEmpty(getLoginPassword())) {
                    throw new HCNetSDKException(this.deviceSerial + " loginName or loginPassword empty", 330017);
                } else {
                    LogUtil.debug(tag, this.deviceSerial + " device start local login");
                    // loginName and loginPassword are read as fields here. The getters in the
                    // check above filled them from storage, so that check must come before this
                    // call.
                    int loginId = netSdk.NET_DVR_Login_V30(this.username, port, this.loginName, this.loginPassword, this.deviceInfoStruct);
                    if (loginId >= 0) {
                        // If the device reports a different serial, checkLoginSerial closes the
                        // new handle. This then returns -1 without throwing and without adding a
                        // reference.
                        if (checkLoginSerial(true, new String(deviceInfoStruct.sSerialNumber))) {
                            LogUtil.debug(tag, this.deviceSerial + " device local login ok " + loginId);
                            setLoginId(loginId);
                            getLoginInfo().loginCount++;
                        }
                    } else {
                        setLoginId(-1);
                        // The handle is reset to -1 first; the SDK error is shifted by 330000
                        // before being carried in the exception.
                        int lastError = netSdk.NET_DVR_GetLastError() + 330000;
                        throw new HCNetSDKException(this.deviceSerial + " device local login error", lastError);
                    }
                    return getLoginInfo().getHandle();
                }
            }
        }
    }

    private void releaseLocalLogin(boolean logoutCompletely) {
        // Nothing to release without a handle. Otherwise one reference is dropped, and when none
        // remain a check is posted to the main thread to run three seconds later, instead of
        // logging out at once.
        synchronized (getLoginInfo().lock) {
            if (getLoginInfo().getHandle() == -1) {
                return;
            }
            if (logoutCompletely) {
                logoutLocal(true);
            } else if (getLoginInfo().loginCount >= 0) {
                getLoginInfo().loginCount--;
                // A new login within those three seconds raises loginCount again, so the later
                // logoutLocal sees a positive count and keeps the handle.
                if (getLoginInfo().loginCount <= 0)
                    mainHandler.postDelayed(this::scheduleLogoutCheck, 3000);
            }
        }
    }

    private void scheduleLogoutCheck() {
        // Moves the SDK logout off the main thread onto the long-task pool.
        ThreadManager.getLongPool().execute(this::logoutIfIdle);
    }

    private void logoutIfIdle() {
        logoutLocal(false);
    }

    /**
     * With force, the handle is closed whatever the count; without it, only when no reference
     * remains. The count is reset, and setting the handle to -1 also removes it from
     * deviceInstances.
     */
    private void logoutLocal(boolean force) {
        synchronized (getLoginInfo().lock) {
            if ((force || getLoginInfo().loginCount <= 0) && getLoginInfo().getHandle() >= 0) {
                HCNetSDK.getInstance().NET_DVR_Logout_V30(getLoginInfo().getHandle());
                getLoginInfo().loginCount = 0;
                setLoginId(-1);
            }
        }
    }

    /**
     * Tries up to three logins in order: a stored special IP with its stored port, then the hiddns
     * command port, then ipAddress with devicePort (8000 when 0). Any SDK failure throws at once,
     * so a failed attempt never falls through to the next. A later attempt runs only when no
     * earlier one was made.
     */
    private int loginRemote() throws HCNetSDKException {
        synchronized (getLoginInfo().lock) {
            if (hasSession()) {
                return -1;
            }
            if (getLoginInfo().getHandle() >= 0) {
                getLoginInfo().loginCount++;
                return getLoginInfo().getHandle();
            }

            int loginId;
            boolean hasSpecialIp;

            // A non-empty storedIp is reused. Otherwise storage is read and its value is kept in
            // storedIp; an empty result is read again on the next call.
            String deviceIp = !TextUtils.isEmpty(this.storedIp) ? this.storedIp : DeviceInfoStorageManage.getInstance().getDeviceProperty(getDeviceSerial());
            this.storedIp = deviceIp;
            if (TextUtils.isEmpty(deviceIp)) {
                deviceIp = this.ipAddress;
                hasSpecialIp = false;
            } else {
                hasSpecialIp = true;
            }
            HCNetSDK netSdk = AppManager.getInstance().netSDK;
            String tag = "DeviceInfo";
            if (TextUtils.isEmpty(deviceIp)) {
                LogUtil.error(tag, this.deviceSerial + " deviceIp empty");
                throw new HCNetSDKException(this.deviceSerial + " deviceIp empty", 330017);
            } else if (TextUtils.isEmpty(getLoginName()) || TextUtils.isEmpty(getLoginPassword())) {
                throw new HCNetSDKException(this.deviceSerial + " loginName or loginPassword empty", 330017);
            } else {
                if (hasSpecialIp) {
                    LogUtil.debug(tag, this.deviceSerial + " device start special ip login");
                    int port;
                    // A port above 0 is reused. Otherwise it is read from storage for this serial
                    // and used as returned, even if it is 0 or less.
                    if (this.specialPort > 0) {
                        port = this.specialPort;
                    } else {
                        this.specialPort = DeviceInfoStorageManage.getInstance().getDeviceType(getDeviceSerial());
                        this.loginInfo = null;
                        port = this.specialPort;
                    }
                    loginId = netSdk.NET_DVR_Login_V30(deviceIp, port, this.loginName, this.loginPassword, this.deviceInfoStruct);
                    if (loginId >= 0) {
                        // A serial mismatch closes the handle but leaves loginId at 0 or more. The
                        // hiddns and plain attempts are then skipped, and -1 is returned.
                        if (checkLoginSerial(false, new String(this.deviceInfoStruct.sSerialNumber))) {
                            LogUtil.debug(tag, deviceSerial + " device special ip  login ok " + loginId);
                            setLoginId(loginId);
                            getLoginInfo().loginCount++;
                            // Records a successful login in preferences; each failure path stores
                            // false before throwing.
                            saveLoginStatus(true);
                        }
                    } else {
                        setLoginId(-1);
                        int lastError = netSdk.NET_DVR_GetLastError() + 330000;
                        saveLoginStatus(false);
                        throw new HCNetSDKException(this.deviceSerial + " device special ip  login error", lastError);
                    }
                } else {
                    loginId = -1;
                }
                if (loginId < 0 && extInfo.getHiddnsInfo() != null) {
                    LogUtil.debug(tag, this.deviceSerial + " device start hiddns login");
                    int currentModeCmdPort = extInfo.getHiddnsInfo().getCurrentModeCmdPort();
                    // The hiddns attempt also uses ipAddress as its host, with the record's
                    // current-mode command port, or 8000 when that is 0.
                    loginId = netSdk.NET_DVR_Login_V30(deviceIp, currentModeCmdPort == 0 ? 8000 : currentModeCmdPort, this.loginName, this.loginPassword, this.deviceInfoStruct);
                    if (loginId >= 0) {
                        if (checkLoginSerial(false, new String(this.deviceInfoStruct.sSerialNumber))) {
                            LogUtil.debug(tag, this.deviceSerial + " device hiddns login ok " + loginId);
                            setLoginId(loginId);
                            getLoginInfo().loginCount++;
                            saveLoginStatus(true);
                        }
                    } else {
                        setLoginId(-1);
                        int lastError = netSdk.NET_DVR_GetLastError() + 330000;
                        saveLoginStatus(false);
                        throw new HCNetSDKException(this.deviceSerial + " device hiddns login error", lastError);
                    }
                }
                if (loginId < 0) {
                    LogUtil.debug(tag, this.deviceSerial + " device start remote login");
                    loginId = netSdk.NET_DVR_Login_V30(deviceIp, this.devicePort == 0 ? 8000 : this.devicePort, this.loginName, this.loginPassword, this.deviceInfoStruct);
                    if (loginId >= 0) {
                        if (checkLoginSerial(false, new String(this.deviceInfoStruct.sSerialNumber))) {
                            LogUtil.debug(tag, this.deviceSerial + " device remote login ok " + loginId);
                            setLoginId(loginId);
                            getLoginInfo().loginCount++;
                            saveLoginStatus(true);
                        }
                    } else {
                        setLoginId(-1);
                        int lastError = netSdk.NET_DVR_GetLastError() + 330000;
                        saveLoginStatus(false);
                        throw new HCNetSDKException(this.deviceSerial + " device remote login error", lastError);
                    }
                }
                // Returns -1 if the serial check failed; otherwise the new handle.
                return getLoginInfo().getHandle();
            }
        }
    }

    private void releaseRemoteLogin(boolean logoutCompletely) {
        synchronized (getLoginInfo().lock) {
            // Only devices with hasSession() false and a handle are released here. Unlike the
            // local path, a count of 0 or less is left alone, and the delayed check is posted only
            // when the count reaches exactly 0.
            if (!hasSession() && getLoginInfo().getHandle() != -1) {
                if (logoutCompletely) {
                    logoutRemote(true);
                } else if (getLoginInfo().loginCount > 0) {
                    getLoginInfo().loginCount--;
                    if (getLoginInfo().loginCount == 0)
                        mainHandler.postDelayed(this::scheduleRemoteLogoutCheck, 3000);
                }
            }
        }
    }

    private void scheduleRemoteLogoutCheck() {
        ThreadManager.getLongPool().execute(this::logoutRemoteIfIdle);
    }

    private void logoutRemoteIfIdle() {
        logoutRemote(false);
    }

    private void logoutRemote(boolean force) {
        synchronized (getLoginInfo().lock) {
            // Same close as logoutLocal, but without force the count must be exactly 0.
            if ((force || getLoginInfo().loginCount == 0) && getLoginInfo().getHandle() >= 0) {
                HCNetSDK.getInstance().NET_DVR_Logout_V30(getLoginInfo().getHandle());
                getLoginInfo().loginCount = 0;
                setLoginId(-1);
            }
        }
    }

    private boolean checkLoginSerial(boolean isLocal, String serialNumber) {
        // Checks by containment whether the suffix extracted from the reported serial includes
        // deviceSerial, so a longer suffix that contains it also passes. On a mismatch the handle
        // is closed at once, forced, through the local or remote path chosen by isLocal.
        String extractSerialSuffix = Utils.extractSerialSuffix(serialNumber);
        if (!extractSerialSuffix.contains(deviceSerial)) {
            LogUtil.debug("DeviceInfo", this.deviceSerial + " checkLoginID fail serialNumber2:" + extractSerialSuffix);
            if (isLocal) {
                logoutLocal(true);
            } else {
                logoutRemote(true);
            }
            return false;
        }
        return true;
    }

    @Override
    public final long getCreateTime() {
        return -1L;
    }

    @Override
    public final void refresh() {
        // Drops one login reference; nothing is reloaded.
        updateLoginState(false);
    }
}
