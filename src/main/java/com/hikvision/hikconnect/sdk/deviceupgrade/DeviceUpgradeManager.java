/*
 * Queries a REST endpoint for a device's upgrade info, retrying up to three times and caching the
 * last result in upgradeData, and starts a device upgrade through the CAS client, logging in again
 * when needed. The static helpers move a device through upgrade states stored in its
 * heartbeatInterval field. They keep a derived code in errorCode and compare hostName with a
 * VersionItem's version. One lazily created instance, reached through getInstance, holds the REST
 * SDK and CAS client handles. The client is fetched again from AppManager if it was null when the
 * instance was built.
 */
package com.hikvision.hikconnect.sdk.deviceupgrade;

import android.content.Context;

import com.hc.CASClient.CASClient;
import com.hc.CASClient.ST_DEV_INFO;
import com.hc.CASClient.ST_SERVER_INFO;
import com.hikvision.hikconnect.sdk.data.device.DeviceRepository;
import com.hikvision.hikconnect.sdk.device.DeviceInfoEx;
import com.hikvision.hikconnect.sdk.exception.CASClientSDKException;
import com.hikvision.hikconnect.sdk.main.AppManager;
import com.hikvision.hikconnect.sdk.pre.model.device.CasDeviceInfo;
import com.hikvision.hikconnect.sdk.restful.YSNetSDK;
import com.hikvision.hikconnect.sdk.restful.bean.req.GetDevInfo;
import com.hikvision.hikconnect.sdk.restful.bean.resp.UpgradeData;
import com.hikvision.hikconnect.sdk.restful.bean.resp.VersionItem;
import com.hikvision.hikconnect.sdk.restful.exception.YSNetSDKException;
import com.hikvision.hikconnect.sdk.restful.model.devicemgr.GetUpradeInfoReq;
import com.hikvision.hikconnect.sdk.restful.model.devicemgr.GetUpradeInfoResp;
import com.hikvision.hikconnect.sdk.util.LocalInfo;

public class DeviceUpgradeManager {

    /**
     * Last result of queryUpgradeInfo for a non-null device; null until the first query, or after
     * all three attempts fail.
     */
    public UpgradeData upgradeData = null;
    private YSNetSDK ysNetSdk = null;
    private CASClient casClient = null;

    private static DeviceUpgradeManager instance;
    private String localId = null;

    private DeviceUpgradeManager() {
        ysNetSdk = YSNetSDK.getInstance();
        casClient = AppManager.getInstance().casClient;
    }

    /**
     * Returns the shared instance, creating it on the first call; the context is not stored.
     */
    public static DeviceUpgradeManager getInstance(Context context) {
        if (null == instance) {
            context.getApplicationContext();
            instance = new DeviceUpgradeManager();
        }
        return instance;
    }

    /**
     * 查询设备是否有更新信息
     */
    public final UpgradeData queryUpgradeInfo(DeviceInfoEx device) {

        boolean isSuccess = false;
        int nTime = 0;
        UpgradeData ud = null;
        // At most three attempts. A YSNetSDKException leaves isSuccess false, and the thread
        // sleeps one second before each retry but not after the third attempt, so a call that
        // always fails blocks for about two seconds plus request time.
        while (!isSuccess && nTime < 3) {
            nTime += 1;
            try {
                GetDevInfo getDevInfo = new GetDevInfo();
                // A null device posts an empty serial; the response is returned but not cached in
                // upgradeData.
                getDevInfo.setDeviceSerial(device != null ? device.getDeviceSerial() : "");
                ud = (UpgradeData) ysNetSdk.getRestfulUtils().postForm(new GetUpradeInfoReq().buidParams(getDevInfo),
                        "/api/device/upgrade/info/get", new GetUpradeInfoResp());
                isSuccess = true;
            } catch (YSNetSDKException e) {
                e.printStackTrace();
            }
            if (!isSuccess && nTime < 3) {
                try {
                    Thread.sleep(1000L);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
            }
        }

        // With a non-null device the cached value is overwritten, with null if every attempt
        // failed.
        if(device != null){
            upgradeData = ud;
        }
        return ud;
    }

    /**
     * 更新设备的更新状态
     */
    public static void updateUpgradeState(DeviceInfoEx device, VersionItem versionItem,
                                          boolean isFromSubserver) {

        if (null == device) {
            return;
        }

        // heartbeatInterval holds the upgrade state here; states 0, 1, 14, 15 and 17 are left as
        // they are in both branches.
        int previousState = device.getHeartbeatInterval();
        if (isFromSubserver) {
            switch (previousState) {
                case 0:
                case 1:
                    break;
                case 14:
                case 15:
                case 17:
                    break;
                case 2:
                    // State 2 with a version equal to hostName (case ignored) sets videoQuality to
                    // 0. A missing or different version sets videoQuality to 3 and the state to
                    // -1.
                    if (versionItem != null && device.getHostName().equalsIgnoreCase(versionItem.getVersion())) {
                        device.setVideoQuality(0);
                    } else {
                        device.setVideoQuality(3);
                        device.setHeartbeatInterval(-1);
                    }
                    break;
                default:
                    // Any other state, including 3, becomes -1 on the subserver path.
                    device.setHeartbeatInterval(-1);
                    break;
            }
        } else {
            switch (previousState) {
                case 0:
                case 1:
                    break;
                case 2:
                    // Outside the subserver path, state 2 sets videoQuality to 0 and records the
                    // reported version in hostName.
                    device.setVideoQuality(0);
                    if (versionItem != null) {
                        device.setHostName(versionItem.getVersion());
                    }
                    break;
                case 14:
                case 15:
                case 17:
                    break;
                // State 3 is the value setUpgradeStep writes, so it is kept here.
                case 3:
                    break;
                default:
                    // Other states become an error code offset into the 200000 range, and the
                    // state is set to 3. For example, 0x100005 (1048581) gives 1048581 + 200000 -
                    // 1048576 = 200005, and 5 also gives 200005. 0x100000 itself is not greater,
                    // so it gives 1248576, and -1 gives 199999.
                    if (previousState > 0x100000) {
                        previousState += 200000 - 0x100000;
                    } else {
                        previousState += 200000;
                    }
                    device.setErrorCode(previousState);
                    device.setHeartbeatInterval(3);
            }
        }
    }

    /**
     * Marks an upgrade step: progress 0, state 3 and currentState kept in errorCode.
     * updateUpgradeState leaves state 3 unchanged when the update is not from the subserver.
     */
    public static void setUpgradeStep(DeviceInfoEx device, int currentState) {
        device.upgradeProcess = 0;
        device.setHeartbeatInterval(3);
        device.setErrorCode(currentState);
    }

    /**
     * Returns the device to state 14 with progress and errorCode cleared; both branches of
     * updateUpgradeState keep state 14.
     */
    public static void resetUpgradeState(DeviceInfoEx device) {
        device.upgradeProcess = 0;
        device.setHeartbeatInterval(14);
        device.setErrorCode(0);
    }

    /**
     * 执行设备的更新操作
     */
    public final int upgradeDevice(DeviceInfoEx device) {

        // Looks the client up again in case AppManager had none when the singleton was built.
        if (casClient == null) {
            casClient = AppManager.getInstance().casClient;
        }

        int rv = 0;
        if (localId == null) {
            localId = LocalInfo.getInstance().getHardwareCode();
        }

        ST_SERVER_INFO stServerInfo = new ST_SERVER_INFO();
        // The server address comes from resolveCasIp and the port from getLoginStatus.
        stServerInfo.szServerIP = device.resolveCasIp();
        stServerInfo.nServerPort = device.getLoginStatus();

        int upgradeTimes = 0;
        boolean isSuccess = false;

        // 先获取设备
        CasDeviceInfo cdi;
        // Starts from the locally cached CAS device info; null means the first pass logs in.
        cdi = (CasDeviceInfo) DeviceRepository.getCasDeviceInfo(device.getDeviceSerial()).local();
        // At most four passes, with upgradeTimes running from 0 to 3.
        while (!isSuccess && upgradeTimes <= 3) {
            try {
                if (cdi == null) {
                    // Login failures are swallowed, so cdi stays null and the pass still counts.
                    cdi = device.loginAndGetDeviceInfo();
                }
            } catch (CASClientSDKException e) {
                // 这里不处理，下次循环重试
            }
            if (cdi != null) {
                ST_DEV_INFO stDevInfo = cdi.toSTDevInfo();
                boolean flag = casClient.devUpgrade(YSNetSDK.getLoggedInAccount(), stServerInfo,
                        stDevInfo, true);
                if (flag) {
                    isSuccess = true;
                } else {
                    // Failure codes are 380000 plus the client's last error; last error 42 gives
                    // 380042.
                    rv = 380000 + casClient.getLastError();
                    switch(rv){
                        // These two codes delete the cached device info and clear cdi so the next
                        // pass logs in again. Example: a cached entry fails with last error 3,
                        // giving 380003; the cache is deleted, upgradeTimes goes from 0 to 1 and
                        // the second pass calls loginAndGetDeviceInfo. On the fourth pass the code
                        // is returned.
                        case 380042:
                        case 380003:
                            DeviceRepository.deleteCasDeviceInfo(device.getDeviceSerial()).local();
                            cdi = null;
                            if(upgradeTimes >= 3){
                                return rv;
                            }
                            break;
                        default:
                            // Any other error code is returned at once, without retrying.
                            return rv;
                    }
                }
            } else {
                // On the fourth pass with no device info, the counter is pushed to 4 so the loop
                // ends.
                if (upgradeTimes >= 3) {
                    upgradeTimes += 1;
                    continue;
                }
            }
            // Reached after a success or a retryable error; rv is then cleared, so a success
            // returns 0.
            upgradeTimes += 1;
            rv = 0;
        }
        return rv;
    }
}
