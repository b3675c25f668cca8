/*
 * Reads a device's disk list through the CAS client and turns it into Storage objects.
 * queryStorages builds the server address from the device's cached info and retries the status
 * call, refreshing the cached operation code when it is missing or when one of two error codes
 * comes back. It joins one status digit per disk into a string and saves it on the device's status
 * info.
 */
package com.hikvision.hikconnect.sdk.devicemgt.storage;

import android.text.TextUtils;

import com.hc.CASClient.CASClient;
import com.hc.CASClient.ST_DEV_INFO;
import com.hc.CASClient.ST_SERVER_INFO;
import com.hc.CASClient.ST_STORAGE_STATUS;
import com.hikvision.hikconnect.sdk.data.device.DeviceRepository;
import com.hikvision.hikconnect.sdk.exception.CASClientSDKException;
import com.hikvision.hikconnect.sdk.exception.InnerException;
import com.hikvision.hikconnect.sdk.main.AppManager;
import com.hikvision.hikconnect.sdk.pre.model.device.CasDeviceInfo;
import com.hikvision.hikconnect.sdk.pre.model.device.DeviceInfoExt;
import com.hikvision.hikconnect.sdk.restful.YSNetSDK;
import com.hikvision.hikconnect.sdk.util.JsonUtils;
import com.hikvision.hikconnect.sdk.util.LocalInfo;
import com.hikvision.hikconnect.sdk.util.LogUtil;
import com.ys.devicemgr.DeviceManager;
import com.ys.devicemgr.model.filter.DeviceStatusInfo;

import java.util.ArrayList;
import java.util.List;

public class StorageCtrl {

    private static final String TAG = "StorageCtrl";

    private static StorageCtrl instance;
    private YSNetSDK netSdk = null;
    public CASClient casClient = null;
    private String localAccount = null;

    /**
     * The CAS client reference is taken from AppManager once, here, and kept for the life of the
     * shared instance.
     */
    private StorageCtrl() {
        netSdk = YSNetSDK.getInstance();
        casClient = AppManager.getInstance().casClient;
        localAccount = LocalInfo.getInstance().getHardwareCode();
    }

    public static StorageCtrl getInstance() {
        if (instance == null) {
            instance = new StorageCtrl();
        }
        return instance;
    }

    /**
     * 查询设备存储情况信息，并更新设备的磁盘状态
     *
     * @return 存储空间列表
     */
    public List<Storage> queryStorages(String deviceSerial, String prefix) throws InnerException, CASClientSDKException {
        if (deviceSerial == null) {
            throw new InnerException("input param null", 400001);
        }
        // A device whose local record is null ends the call with code 400002 before any network
        // work.
        DeviceInfoExt deviceInfoExt = (DeviceInfoExt) DeviceManager.getDevice(deviceSerial).local();
        if (deviceInfoExt == null) {
            throw new InnerException("input param error", 400002);
        }

        ST_SERVER_INFO stServerInfo = new ST_SERVER_INFO();
        stServerInfo.szServerIP = deviceInfoExt.getDeviceInfo().getCasIp();
        stServerInfo.nServerPort = deviceInfoExt.getDeviceInfo().getCasPort();

        List<ST_STORAGE_STATUS> storagesList = null;
        CasDeviceInfo casDeviceInfo = deviceInfoExt.getCasDeviceInfo();
        // Up to four attempts, i from 0 to 3, with no pause between them; only the last attempt
        // throws when the operation code is still missing or a retry code comes back.
        for (int i = 0; i <= 3; i++) {
            if (casDeviceInfo == null) {				
				try {
                    casDeviceInfo= deviceInfoExt.getDevOperationCode();
                } catch (CASClientSDKException e) {
                    casDeviceInfo=null;
                }
            }
			            
            if (casDeviceInfo == null) {
                if (i < 3) {
                    continue;
                } else {
                    throw new CASClientSDKException("getDevOperationCode null", 0);
                }
            }
            ST_DEV_INFO stDevInfo = casDeviceInfo.toSTDevInfo();
            // A new list is made for each attempt and filled by getDevStorageStatus, so the log
            // line before the call shows it empty.
            storagesList = new ArrayList<>();
            LogUtil.logInfo(TAG, "SessionId:" + YSNetSDK.getSessionId() + ",stServerInfo:"
                    + JsonUtils.toJson(stServerInfo) + ",stDevInfo:"
                    + JsonUtils.toJson(stDevInfo) + ",storagesList:" + JsonUtils.toJson(storagesList));

            if (casClient.getDevStorageStatus(YSNetSDK.getSessionId(), stServerInfo, stDevInfo, storagesList, true)) {
                break;
            } else {
                // The last error is offset by 380000, e.g. 42 becomes 380042.
                int errorCode = casClient.getLastError() + 380000;
                if (errorCode == 380042 || errorCode == 380003) {
                    // On these two codes the cached device info is deleted before retrying, so
                    // the next attempt fetches a new operation code.
                    DeviceRepository.deleteCasDeviceInfo(deviceInfoExt.getDeviceSerial()).local();
                    casDeviceInfo = null;
                    if (i < 3) {
                        continue;
                    } else {
                        throw new CASClientSDKException("getDevOperationCode null", errorCode);
                    }
                } else {
                    // Any other failure code ends the query at once, without retrying.
                    throw new CASClientSDKException("getDevStorageStatus fail", errorCode);
                }
            }
        }
        // A successful call that returns no disks is still thrown, using the client's current last
        // error plus 380000.
        int size = storagesList != null ? storagesList.size() : 0;
        if (size == 0) {
            throw new CASClientSDKException("getDevStorageStatus null", casClient.getLastError() + 380000);
        } else {
            List<Storage> storages = new ArrayList<>();
            StringBuilder statusBuilder = new StringBuilder();
            for (int j = 0; j < size; j++) {
                ST_STORAGE_STATUS stStorage = storagesList.get(j);
                Storage localStorage = new Storage();
                // Only the first character of szStatus is read: empty gives 9, a leading digit
                // gives its value ("3" or "31" both give 3), and any other character gives 0.
                localStorage.status = TextUtils.isEmpty(stStorage.szStatus) ? 9 : (Character.isDigit(stStorage.szStatus.charAt(0)) ? stStorage.szStatus.charAt(0) - 48 : 0);
                // A prefix of "Disk" with index "1" gives "Disk1"; a null prefix gives "null1".
                localStorage.storageName = (prefix + stStorage.szStorageIndex);
                // Status 3 is the only status for which formatProgress is copied; for every other
                // status it stays 0.
                if (localStorage.status == 3) {
                    localStorage.formatProgress = stStorage.nFormatingRate;
                }
                localStorage.capacity = stStorage.nCapacity;
                localStorage.storageIndex = stStorage.szStorageIndex;
                localStorage.storageType = stStorage.szStorageType;
                storages.add(localStorage);
                // One digit per disk in list order, e.g. statuses 0 and 3 give "03".
                statusBuilder.append(localStorage.status);
            }
            if (statusBuilder.length() > 0) {
                // Without status info nothing is saved, but the list is still returned.
                DeviceStatusInfo statusInfo = deviceInfoExt.getStatusInfo();
                if (statusInfo != null) {
                    statusInfo.setDiskState(statusBuilder.toString());
                    statusInfo.save();
                }
            }
            return storages;
        }
    }
}
