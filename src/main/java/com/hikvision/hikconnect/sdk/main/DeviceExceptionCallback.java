/*
 * An ExceptionCallBack for the native device SDK that reconnects the device behind the failing
 * session. It looks up the device by SDK user ID in DeviceInfoEx.deviceInstances and ignores IDs
 * with no entry; iType and iHandle are not read. The reconnect runs on ThreadManager's long pool,
 * so the SDK callback thread returns at once.
 */
package com.hikvision.hikconnect.sdk.main;

import com.hikvision.hikconnect.sdk.device.DeviceInfoEx;
import com.hikvision.hikconnect.sdk.util.LogUtil;
import com.hikvision.hikconnect.sdk.util.ThreadManager;
import com.hikvision.netsdk.ExceptionCallBack;

/**
 * 设备异常信息回调
 */

public class DeviceExceptionCallback implements ExceptionCallBack{

    final AppManager appManager;

    public DeviceExceptionCallback(AppManager appManager) {
        this.appManager = appManager;
    }

    @Override
    public void fExceptionCallBack(int iType, int iUserID, int iHandle) {
        final DeviceInfoEx deviceInfoEx = DeviceInfoEx.deviceInstances.get(iUserID);
        if (deviceInfoEx != null) {
            LogUtil.printDebug("AppManager", "exceptionCallback userId : " + iUserID + " deviceId : " + deviceInfoEx.getDeviceSerial());
            ThreadManager.getLongPool().execute(new Runnable() {
                @Override
                public void run() {
                    // The login state is updated before loginIfNeeded, so that call sees the new
                    // state.
                    deviceInfoEx.updateLoginState(true);
                    deviceInfoEx.loginIfNeeded();
                }
            });
        }
    }
}
