/*
 * Tests LAN login credentials for a device and reports the result through a callback. Each
 * loginDevice variant stores the credentials on the DeviceInfoEx, logs in inside an Observable,
 * logs out again at once on success, and maps a failure to a BaseException with the 330000 offset
 * removed; the second variant also stores an IP and port and persists them when the device has no
 * session. Scheduling comes from Utils.ioMainTransformer, and the subscriber turns the result into
 * callback arguments.
 */
package com.hikvision.hikconnect.sdk.devicemgt;

import com.hikvision.hikconnect.sdk.device.DeviceInfoEx;
import com.hikvision.hikconnect.sdk.exception.BaseException;
import com.hikvision.hikconnect.sdk.exception.HCNetSDKException;
import com.hikvision.hikconnect.sdk.util.DeviceInfoStorageManage;
import com.hikvision.hikconnect.sdk.util.LogUtil;
import com.hikvision.hikconnect.sdk.util.Utils;

import io.reactivex.Observable;

public enum HcNetCtrlInstance {
    /**
     * Single enum constant used as the shared instance; the type holds no state.
     */
    INSTANCE
    ;

    /**
     * 通过局域网登录设备
     * @param deviceInfoEx
     * @param userName
     * @param password
     * @param callback
     */
    public final void loginDevice(DeviceInfoEx deviceInfoEx, String userName, String password, LoginNetDeviceCallback callback) {
        // The name, password and login state are written onto the device before logging in and
        // stay there even when the login fails.
        Observable.create(emitter -> {
            deviceInfoEx.setLoginName(userName);
            deviceInfoEx.setLoginPassword(password);
            deviceInfoEx.updateLoginState(true);

            int loginId;
            // Starts at the offset itself so a login returning -1 without an exception yields
            // BaseException(0); an exception code of 330007 yields 7.
            int errorCode = 330000;
            try {
                loginId = deviceInfoEx.login();
            } catch (HCNetSDKException e) {
                e.printStackTrace();
                loginId = -1;
                errorCode = e.getErrorCode();
            }

            if (loginId != -1) {
                // The session is closed right away, so a success only confirms that the
                // credentials work.
                deviceInfoEx.logoutQuietly();
                LogUtil.debug("HcNetCtrlInstance", "登录成功。。。。。loginId：" + loginId);
                emitter.onNext(true);
                emitter.onComplete();
            } else {
                // 去掉 HCNetSDK 错误码的 330000 偏移
                emitter.onError(new BaseException(errorCode - 330000));
            }
        }).compose(Utils.ioMainTransformer())
                .subscribe(result -> {callback.deviceResultCallBack(0, (Boolean) result);},
                        throwable -> callback.deviceResultCallBack(
                                throwable instanceof BaseException ? ((BaseException) throwable).getErrorCode() : 0, false));
    }

    /**
     * 保存ip和端口号时登录设备
     * @param deviceInfoEx
     * @param userName
     * @param password
     * @param ip
     * @param port
     * @param callback
     */
    public final void loginDevice(DeviceInfoEx deviceInfoEx,final String userName, final String password,final String ip,final int port, LoginNetDeviceCallback callback) {
        Observable.create(emitter -> {
            deviceInfoEx.setLoginName(userName);
            deviceInfoEx.setLoginPassword(password);
            // The IP is stored before the session check; without a session it is persisted for the
            // serial and loginInfo is cleared so the next login is built from the new address.
            deviceInfoEx.storedIp = ip;
            if (!deviceInfoEx.hasSession()){
                DeviceInfoStorageManage.getInstance().saveDeviceProperty(deviceInfoEx.getDeviceSerial(),deviceInfoEx.storedIp);
                deviceInfoEx.loginInfo = null;
            }
            // The port is handled like the IP: set on the device, then persisted with
            // saveDeviceType when there is no session.
            deviceInfoEx.specialPort = port;
            if (!deviceInfoEx.hasSession()){
                DeviceInfoStorageManage.getInstance().saveDeviceType(deviceInfoEx.getDeviceSerial(),deviceInfoEx.specialPort);
            }
            deviceInfoEx.updateLoginState(true);

            int loginId;
            int errorCode = 330000;
            try {
                loginId = deviceInfoEx.login();
            } catch (HCNetSDKException e) {
                e.printStackTrace();
                loginId = -1;
                errorCode = e.getErrorCode();
            }
            // Same outcome handling as the first variant: logout on success, offset-stripped error
            // code on failure.
            if (loginId != -1) {
                deviceInfoEx.logoutQuietly();
                LogUtil.debug("HcNetCtrlInstance", "登录成功。。。。。loginId：" + loginId);
                emitter.onNext(true);
                emitter.onComplete();
            } else {
                // 去掉 HCNetSDK 错误码的 330000 偏移
                emitter.onError(new BaseException(errorCode - 330000));
            }
        }).compose(Utils.ioMainTransformer())
                .subscribe(result->{callback.deviceResultCallBack(0, (Boolean) result); },
                        throwable -> callback.deviceResultCallBack(
                                throwable instanceof BaseException ? ((BaseException) throwable).getErrorCode() : 0, false));
    }

    /**
     * Receives 0 with true on success, or an error code with false on failure.
     */
    public interface LoginNetDeviceCallback{
        void deviceResultCallBack(int errorCode,boolean isSuccess);
    }
}
