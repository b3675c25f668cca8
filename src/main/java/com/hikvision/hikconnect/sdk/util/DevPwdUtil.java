/*
 * Caches device verification codes and safe-mode passwords in two UserVariables maps keyed by
 * device id, and falls back to encrypted SharedPreferences entries when a map has no entry.
 * savePassword and savePasswordByMode write only while localInfo.saveDevInfo is set, whereas
 * saveDevicePassword writes without that check. getPassword picks the map and preference file by
 * type, with 1 selecting the safe-mode pair.
 */
package com.hikvision.hikconnect.sdk.util;

import android.text.TextUtils;

import com.hikvision.hikconnect.sdk.data.variable.UserVariables;

public class DevPwdUtil {

    private static final LocalInfo localInfo = LocalInfo.getInstance();

    /**
     * 保存设备密码
     * @param verifyCode 设备验证码
     * @param deviceId   目标设备
     */
    public static void savePassword(String deviceId, String verifyCode) {
        if (!localInfo.saveDevInfo) {
            return;
        }
        saveSafeModePassword(deviceId, verifyCode);
        saveDevicePassword(deviceId, verifyCode);
    }

    /**
     * 保存设备密码
     * @param verifyCode 设备验证码
     * @param deviceId   目标设备
     */
    public static void savePasswordByMode(String deviceId, String verifyCode, int mode) {
        if (!localInfo.saveDevInfo) {
            return;
        }
        // mode 1 stores only the safe-mode password; any other value, including 0, stores only the
        // device verification code.
        if (mode == 1) {
            saveSafeModePassword(deviceId, verifyCode);
        } else {
            saveDevicePassword(deviceId, verifyCode);
        }
    }

    /**
     * 保存设备密码
     *
     * @param deviceId   目标设备
     * @param verifyCode 设备验证码
     */
    public static void saveDevicePassword(String deviceId, String verifyCode) {
        UserVariables.deviceVerifyCode.put(deviceId, verifyCode);
    }

    /**
     * 保存安全模式密码
     *
     * @param deviceId   目标设备
     * @param verifyCode 设备验证码
     */
    private static void saveSafeModePassword(String deviceId, String verifyCode) {
        UserVariables.deviceSafeModePwd.put(deviceId, verifyCode);
    }

    /**
     * string names the preference file: for "abc" the lookup reads "abc_devinfo", or
     * "abc_devinfosafemode" for type 1, under the key "Encrypt-" plus the device id. The stored
     * text is decrypted by AESUtils with Utils.getAndroidId as key, and the result, null when
     * nothing is stored, is put into the map so later calls take it from there.
     */
    public static String getPassword(String deviceId, String string, int type) {
        String password = null;
        if (type != 1) {
            if (UserVariables.deviceVerifyCode.containsKey(deviceId)) {
                return UserVariables.deviceVerifyCode.getValueFor(deviceId);
            } else {
                String encryPassword = localInfo.context.getSharedPreferences(string + "_devinfo", 0).getString("Encrypt-" + deviceId, null);
                LogUtil.printDebug("aespwd", deviceId + ":getaespwd");
                if (!TextUtils.isEmpty(encryPassword)) {
                    password = AESUtils.decrypt(Utils.getAndroidId(localInfo.context), encryPassword);//解密密码
                }
                UserVariables.deviceVerifyCode.put(deviceId, password);
                return password;
            }
        }
        //type == 1
        if (UserVariables.deviceSafeModePwd.containsKey(deviceId)) {
            return UserVariables.deviceSafeModePwd.getValueFor(deviceId);
        } else {
            String encryPassword = localInfo.context.getSharedPreferences(string + "_devinfosafemode", 0).getString("Encrypt-" + deviceId, null);
            LogUtil.printDebug("DevPwdUtil", deviceId + ":getaespwd");
            if (!TextUtils.isEmpty(encryPassword)) {
                password = AESUtils.decrypt(Utils.getAndroidId(localInfo.context), encryPassword);//解密密码
            }
            UserVariables.deviceSafeModePwd.put(deviceId, password);//设备的安全模式密码
            return password;
        }
    }

}
