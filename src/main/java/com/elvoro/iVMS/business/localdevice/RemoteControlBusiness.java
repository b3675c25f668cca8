/*
 * Sends a single remote key press to a logged-in local device through the SDK, using the login
 * handle stored on the device. Only key codes 12 through 18 reach the device. Every failure,
 * including an invalid device or an unsupported code, records the SDK's last error in
 * AppErrorManager before returning false.
 */
package com.elvoro.iVMS.business.localdevice;

import com.hikvision.netsdk.HCNetSDK;
import com.elvoro.iVMS.base.error.AppErrorManager;
import com.elvoro.iVMS.business.interfaces.IRemoteControlBusiness;
import com.elvoro.iVMS.entity.LocalDevice;

/**
 * 远程控制
 */
public class RemoteControlBusiness implements IRemoteControlBusiness {
    private static IRemoteControlBusiness instance = null;

    /**
     * synchronized ensures that concurrent first calls create only one instance.
     */
    public synchronized static IRemoteControlBusiness getInstance() {
        if (instance == null) {
            instance = new RemoteControlBusiness();
        }
        return instance;
    }

    private RemoteControlBusiness() {

    }

    /**
     * Each accepted code is passed to NET_DVR_ClickKey unchanged, and the method returns that
     * call's result.
     */
    @Override
    public final boolean sendRemoteKey(LocalDevice localDevice, int key) {
        boolean bRet = false;
        
        if (!LocalDeviceBusiness.getInstance().isDeviceValid(localDevice)) {
            AppErrorManager.getInstance().setLastError(
                    HCNetSDK.getInstance().NET_DVR_GetLastError());
            return false;
        }
        // 只发送支持的按键码
        switch (key) {
            case 12:
                bRet = HCNetSDK.getInstance().NET_DVR_ClickKey(localDevice.getLoginInfo().getHandle(),
                        12);
                break;
            case 13:
                bRet = HCNetSDK.getInstance().NET_DVR_ClickKey(localDevice.getLoginInfo().getHandle(),
                        13);
                break;
            case 14:
                bRet = HCNetSDK.getInstance().NET_DVR_ClickKey(localDevice.getLoginInfo().getHandle(),
                        14);
                break;
            case 15:
                bRet = HCNetSDK.getInstance().NET_DVR_ClickKey(localDevice.getLoginInfo().getHandle(),
                        15);
                break;
            case 16:
                bRet = HCNetSDK.getInstance().NET_DVR_ClickKey(localDevice.getLoginInfo().getHandle(),
                        16);
                break;
            case 17:
                bRet = HCNetSDK.getInstance().NET_DVR_ClickKey(localDevice.getLoginInfo().getHandle(),
                        17);
                break;
            case 18:
                bRet = HCNetSDK.getInstance().NET_DVR_ClickKey(localDevice.getLoginInfo().getHandle(),
                        18);
                break;
            // Codes outside 12 to 18 skip the SDK call and leave bRet false. The error recorded
            // below is then whatever the SDK last reported from an earlier call.
            default:
                break;
        }
        if (!bRet) {
            AppErrorManager.getInstance().setLastError(
                    HCNetSDK.getInstance().NET_DVR_GetLastError());
        }
        return bRet;
    }
}
