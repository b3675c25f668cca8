/*
 * Wraps device and channel operations: renames and encryption-key changes go through the YSNetSDK
 * cloud API and are mirrored into the local store, while alarm sound, display control and arming
 * are sent through the CAS client. Every CAS method follows one pattern: fill server info, obtain
 * a CasDeviceInfo from cache or by fetching it, convert it with toSTDevInfo, call the CAS client,
 * and on error codes 380042 or 380003 delete the cached CAS info and retry a bounded number of
 * times. One lazily created instance holds the SDK, the CAS client and the hardware code read at
 * construction.
 */
package com.hikvision.hikconnect.sdk.devicemgt;

import com.hc.CASClient.CASClient;
import com.hc.CASClient.ST_DEV_ALARM_SOUND_INFO;
import com.hc.CASClient.ST_DEV_DEFENCE_INFO;
import com.hc.CASClient.ST_DEV_INFO;
import com.hc.CASClient.ST_DISPLAY_INFO;
import com.hc.CASClient.ST_SERVER_INFO;
import com.hikvision.hikconnect.sdk.camera.CameraInfoEx;
import com.hikvision.hikconnect.sdk.data.device.DeviceRepository;
import com.hikvision.hikconnect.sdk.device.DeviceInfoEx;
import com.hikvision.hikconnect.sdk.exception.CASClientSDKException;
import com.hikvision.hikconnect.sdk.exception.InnerException;
import com.hikvision.hikconnect.sdk.main.AppManager;
import com.hikvision.hikconnect.sdk.pre.model.camera.CameraInfoExt;
import com.hikvision.hikconnect.sdk.pre.model.device.CasDeviceInfo;
import com.hikvision.hikconnect.sdk.pre.model.device.DeviceInfoExt;
import com.hikvision.hikconnect.sdk.restful.YSNetSDK;
import com.hikvision.hikconnect.sdk.restful.exception.YSNetSDKException;
import com.hikvision.hikconnect.sdk.util.LocalInfo;
import com.ys.devicemgr.DeviceManager;

import java.util.List;

/**
 * 设备信息操作
 */
public class DeviceInfoCtrl {
    /**
     * Created on the first getInstance call and returned on every later call.
     */
    private static DeviceInfoCtrl sInstance = null;
    public YSNetSDK netSdk = null;
    /**
     * Hardware code read once at construction and sent along with every encryption-key update.
     */
    private String localInfoId = null;
    /**
     * Reference copied from AppManager at construction, so a CAS client replaced there later is
     * not seen here; when it is null sendDisplayCommand returns without doing anything.
     */
    private CASClient casClient = null;
    private String tempDefence = null;

    private DeviceInfoCtrl() {
        netSdk = YSNetSDK.getInstance();
        casClient = AppManager.getInstance().casClient;
        localInfoId = LocalInfo.getInstance().getHardwareCode();
    }

    public static DeviceInfoCtrl getInstance() {
        if (sInstance == null) {
            sInstance = new DeviceInfoCtrl();
        }

        return sInstance;
    }

    /**
     * 修改设备名称
     *
     * @param deviceInfo 设备扩展信息
     * @param newName    新的设备名称
     * @throws YSNetSDKException
     */
    public final void renameDevice(DeviceInfoExt deviceInfo, String newName) throws YSNetSDKException {
        // The cloud call comes first, so if it throws the local name and channel names stay
        // unchanged.
        netSdk.updateDeviceName(deviceInfo.getDeviceSerial(), newName);
        deviceInfo.getDeviceInfo().setName(newName);
        deviceInfo.getDeviceInfo().save();

        // 如果是非关联设备才修改通道名称
        if(deviceInfo.getDeviceSupport().getSupportRelatedDevice() == 0) {
            // 通道名称修改为与设备名称同名
            List<CameraInfoExt> cameras = deviceInfo.getCameraInfoExts();
            // Each channel gets the device's new name and is saved one by one.
            for (int i = 0; i < cameras.size(); i++) {
                CameraInfoExt camera = cameras.get(i);
                camera.getCameraInfo().setCameraName(newName);
                camera.getCameraInfo().save();
            }
        }
    }

    /**
     * 修改设备加密密码
     *
     * @param deviceSerial   设备序列号
     * @param newSecurityKey 新的设备加密密码
     * @throws YSNetSDKException
     */
    /**
     * Renames one channel of a device on the cloud and then in the local store; the device keeps
     * its name.
     */
    public final void modifyCameraName(CameraInfoExt camera, String newName) throws YSNetSDKException {
        // The device's current name comes from the local device manager; when the device is not
        // found there an empty name is sent with the channel rename.
        DeviceInfoExt device = (DeviceInfoExt) DeviceManager.getDevice(camera.getDeviceSerial()).local();
        String deviceName = device != null ? device.getDeviceInfo().getName() : "";
        netSdk.updateCameraName(camera.getDeviceSerial(), deviceName, camera.getChannelNo(), newName);
        camera.getCameraInfo().setCameraName(newName);
        camera.getCameraInfo().save();
    }

    public final void setDeviceConfig(String deviceSerial, String newSecurityKey) throws YSNetSDKException {
        // Sends the new key together with the hardware code captured when the singleton was built.
        netSdk.updateDeviceEncrypt(deviceSerial, newSecurityKey, localInfoId);
    }

    /**
     * 设置设备告警声音
     */
    public final void setAlarmSound(DeviceInfoExt device, int iSoundType)throws InnerException, CASClientSDKException {
        if (device == null) {
            throw new InnerException("input param error", 400002);
        }
        // The CAS server address and port come from the device's stored CAS fields.
        ST_SERVER_INFO pServerInfo = new ST_SERVER_INFO();
        pServerInfo.szServerIP = device.getDeviceInfo().getCasIp();
        pServerInfo.nServerPort = device.getDeviceInfo().getCasPort();

        ST_DEV_INFO stDevInfo ;
        ST_DEV_ALARM_SOUND_INFO param = new ST_DEV_ALARM_SOUND_INFO();

        // The sound setting is always sent as enabled; only the type varies.
        param.iEnable = 1;
        param.iSoundType = iSoundType;
        param.szRes = "";

        int errCode ;
        CasDeviceInfo casDeviceInfo = device.getCasDeviceInfo();
        // Up to four passes (testTime 0 to 3); a missing CasDeviceInfo is fetched with fetch
        // errors swallowed, a success returns, error codes 380042 or 380003 clear the cache and
        // retry, and any other error throws at once. Example: two 380042 failures then a success
        // returns on the third pass.
        for(int testTime = 0; testTime <= 3; testTime++) {
            if (casDeviceInfo == null) {
                try {
                    casDeviceInfo = device.getDevOperationCode();
                } catch (CASClientSDKException e) {

                }
            }

            if (casDeviceInfo != null) {
                stDevInfo = casDeviceInfo.toSTDevInfo();

                boolean result = casClient.setAlarmSound(YSNetSDK.getLoggedInAccount(), pServerInfo, stDevInfo, param, true);
                if (result) {
                    return;
                } else {
                    // The CAS error is offset by 380000, so a last error of 42 becomes 380042 and
                    // triggers the cache-clearing retry.
                    errCode = casClient.getLastError()+380000;
                    // For 380042 and 380003, the cached CAS device info is deleted before
                    // retrying. The local casDeviceInfo is cleared too, so the next attempt
                    // fetches it again.
                    if(errCode == 380042 || errCode == 380003) {
                        DeviceRepository.deleteCasDeviceInfo(device.getDeviceSerial()).local();//清空错误的Token
                        casDeviceInfo = null;
                        if(testTime < 3) continue;//3次失败后才抛出异常
                        throw new CASClientSDKException("getDevOperationCode null", errCode);
                    }
                    throw new CASClientSDKException("devDefense fail", errCode);
                }
            } else {
                // When no operation code could be obtained even on the fourth pass, the exception
                // carries code 0.
                if(testTime < 3) continue;
                throw new CASClientSDKException("getDevOperationCode null", 0);
            }
        }

    }

    /**
     * 向设备发送显示控制命令
     */
    public final void sendDisplayCommand(DeviceInfoEx deviceInfoEx, CameraInfoEx camera, String szCommand)throws CASClientSDKException {
        // Null inputs or a missing CAS client end the call silently with no exception.
        if(deviceInfoEx == null || camera == null || casClient == null) {
            return;
        }
        // Starts from the CAS info cached in the repository, not from the device object as the
        // other CAS methods do.
        CasDeviceInfo casDeviceInfo = DeviceRepository.getCasDeviceInfo(deviceInfoEx.getDeviceSerial()).local();
        String account = YSNetSDK.getLoggedInAccount();
        int defenseTime = 0;
        // The test reads defenseTime before the increment, so the body runs four times with
        // defenseTime 1 to 4 inside, and the later defenseTime > 3 checks hold only on the fourth
        // pass.
        while(defenseTime++ <= 3) {
            boolean result;
            int errCode ;
            ST_SERVER_INFO pServerInfo = new ST_SERVER_INFO();
            // Default server fields from resolveCasIp and getLoginStatus, used only when
            // playHandle is neither 1 nor 2.
            pServerInfo.szServerIP = deviceInfoEx.resolveCasIp();
            pServerInfo.nServerPort = deviceInfoEx.getLoginStatus();

            ST_DEV_INFO stDevInfo ;
            if (casDeviceInfo == null) {
                int i = 0;
                // Up to three login attempts (i becomes 1, 2, 3) with exceptions swallowed; if all
                // fail the whole method throws code 0 without further outer passes.
                while(i++ < 3) {
                    try {
                        casDeviceInfo = deviceInfoEx.loginAndGetDeviceInfo();
                    } catch (CASClientSDKException e) {
                        if (i >= 3) {
                            break;
                        }
                    }

                    if (casDeviceInfo != null) {
                        break;
                    }
                }
                if (casDeviceInfo == null) {
                    throw new CASClientSDKException("getDevOperationCode null", 0);
                }
            }
            stDevInfo = casDeviceInfo.toSTDevInfo();
            boolean updateDev = false;

            // playHandle 1 and 2 each swap in a different address and port pair; any other value
            // keeps the defaults and passes updateDev as true to displayCtrl.
            if(deviceInfoEx.playHandle == 1) {
                pServerInfo.szServerIP = deviceInfoEx.getUsername();
                pServerInfo.nServerPort = deviceInfoEx.getAlarmLevel();
            } else if(deviceInfoEx.playHandle == 2) {
                pServerInfo.szServerIP = deviceInfoEx.getIpAddress();
                pServerInfo.nServerPort = deviceInfoEx.getEncryptType();
            } else {
                updateDev = true;
            }

            //设置设备命令
            ST_DISPLAY_INFO displayInfo = new ST_DISPLAY_INFO();
            displayInfo.szCommand = szCommand;
            displayInfo.iChannel = camera.getChannelNo();
            displayInfo.szRes = "";

            result = casClient.displayCtrl(account, pServerInfo, stDevInfo, displayInfo, updateDev);
            // The last error is read after every call but only used when the call failed.
            errCode = casClient.getLastError()+380000;

            if (result) {
                return;
            } else {
                // Token errors clear the cache so the next pass logs in again; other errors retry
                // with the same CAS info; on the fourth pass both paths throw, so the loop ends
                // only by returning or throwing.
                if(errCode == 380042 || errCode == 380003) {
                    DeviceRepository.deleteCasDeviceInfo(deviceInfoEx.getDeviceSerial()).local();//清空错误的Token
                    casDeviceInfo = null;
                    if(defenseTime > 3) {
                        throw new CASClientSDKException("displayCtrl null", errCode);//3次失败后才抛出异常
                    }
                } else if(defenseTime > 3) {
                    throw new CASClientSDKException("displayCtrl null", errCode);//3次失败后才抛出异常
                }
            }
        }
    }

    /**
     * 布撤防接口
     */
    public final void setDefence(String deviceSerial, int iChannel, String szDefenceType, int  iDefenceStatus)throws InnerException, CASClientSDKException {
        // A null serial gives 400001; a serial unknown to the local device manager gives 400002.
        if (deviceSerial == null) {
            throw new InnerException("input param null", 400001);
        }

        DeviceInfoExt device = (DeviceInfoExt) DeviceManager.getDevice(deviceSerial).local();
        if (device == null) {
            throw new InnerException("input param error", 400002);
        }
        ST_SERVER_INFO pServerInfo = new ST_SERVER_INFO();
        pServerInfo.szServerIP = device.getDeviceInfo().getCasIp();
        pServerInfo.nServerPort = device.getDeviceInfo().getCasPort();

        ST_DEV_INFO stDevInfo ;
        // One defence entry is sent, matching the count of 1 passed to devDefence.
        ST_DEV_DEFENCE_INFO[] param = new ST_DEV_DEFENCE_INFO[1];
        param[0] = new ST_DEV_DEFENCE_INFO();

        param[0].szDefenceType = szDefenceType;
        param[0].iDefenceStatus = iDefenceStatus;
        // The actor field is always sent as "V".
        param[0].szDefenceActor = "V";
        param[0].iChannel = iChannel;


        int errCode ;
        CasDeviceInfo casDeviceInfo = device.getCasDeviceInfo();
        // Same retry rules as setAlarmSound, except that a fetch error on the last pass is rethrown:
        // four attempts, with a retry only on token errors or a missing operation code.
        for(int testTime = 0; testTime <= 3; testTime++) {
            if (casDeviceInfo == null) {
                try {
                    casDeviceInfo = device.getDevOperationCode();
                } catch (CASClientSDKException e) {
                    if (testTime >= 3) throw e;
                }
            }

            if (casDeviceInfo != null) {
                stDevInfo = casDeviceInfo.toSTDevInfo();

                // Unlike the wrapping for display control, the server info here always comes from
                // the device's stored CAS IP and port.
                boolean result = casClient.devDefence(YSNetSDK.getLoggedInAccount(), pServerInfo, stDevInfo, param, 1, true);
                if (result) {
                    return;
                } else {
                    errCode = casClient.getLastError()+380000;
                    if(errCode == 380042 || errCode == 380003) {
                        DeviceRepository.deleteCasDeviceInfo(device.getDeviceSerial()).local();//清空错误的Token
                        casDeviceInfo = null;
                        if(testTime < 3) continue;//3次失败后才抛出异常
                        throw new CASClientSDKException("getDevOperationCode null", errCode);
                    }
                    throw new CASClientSDKException("devDefense fail", errCode);
                }
            } else {
                if(testTime < 3) continue;
                throw new CASClientSDKException("getDevOperationCode null", 0);
            }
        }
    }
}
