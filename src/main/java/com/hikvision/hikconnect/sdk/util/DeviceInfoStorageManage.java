/*
 * Holds per-device login details keyed by serial number in UserVariables maps, with a fallback to
 * values kept in an older SharedPreferences store. The static save and get methods touch only
 * those maps, while getLoginName and getPasswordEntry are instance methods because a miss reads
 * the legacy store through the singleton's preferences. init must run with the Application before
 * getInstance is used, since getInstance returns null until then.
 */
package com.hikvision.hikconnect.sdk.util;

import android.app.Application;
import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import com.hikvision.hikconnect.sdk.data.variable.UserVariables;

//静态数据存储
public class DeviceInfoStorageManage {
    private static DeviceInfoStorageManage instance;   //私有的静态的对象
    private Context context = null;
    public SharedPreferences preferences = null;
    public SharedPreferences.Editor editor = null;

    private DeviceInfoStorageManage(Application application) {
        context = application.getApplicationContext();

        // Legacy store "videoGo_device_info", opened in private mode (0); this class only reads
        // it, through readLegacyLoginName and readLegacyPassword.
        preferences = context.getSharedPreferences("videoGo_device_info", 0);
        editor = preferences.edit();
    }

    /**
     * Only the first call creates the instance; later calls keep it, even with a different
     * Application.
     */
    public static void init(Application application) {
        if (instance == null) {
            instance = new DeviceInfoStorageManage(application);
        }
    }

    public static DeviceInfoStorageManage getInstance() {
        return instance;
    }


    /**
     * 保存设备地址
     *
     * @param deviceIp   设备SN
     * @param deviceCode 设备地址
     */
    public static void saveDeviceProperty(String deviceIp, String deviceCode) {
        UserVariables.deviceLoginIp.put(deviceIp, deviceCode);
    }

    /**
     * 获取设备地址
     *
     * @param deviceIp 设备SN
     */
    public static String getDeviceProperty(String deviceIp) {
        return UserVariables.deviceLoginIp.getValueFor(deviceIp);
    }


    /**
     * 保存设备端口
     *
     * @param deviceSn 设备SN
     * @param type     设备端口
     */
    public static void saveDeviceType(String deviceSn, int type) {
        UserVariables.deviceLoginPort.put(deviceSn, type);
    }

    /**
     * 获取设备端口
     *
     * @param deviceSn 设备SN
     */
    public static int getDeviceType(String deviceSn) {
        // A missing entry and a stored 0 both return -1; any other stored value is returned
        // unchanged.
        Integer type = UserVariables.deviceLoginPort.getValueFor(deviceSn);
        if (type == null || type == 0) {
            return -1;
        }
        return type;
    }


    /**
     * 保存设备登录名
     *
     * @param deviceSn  设备SN
     * @param loginName 设备登录名
     */
    public static void saveLoginName(String deviceSn, String loginName) {
        UserVariables.deviceLoginName.put(deviceSn, loginName);
    }

    /**
     * 获取设备登录名
     *
     * @param deviceSn 设备SN
     */
    public final String getLoginName(String deviceSn) {
        if (UserVariables.deviceLoginName.containsKey(deviceSn)) {
            return UserVariables.deviceLoginName.getValueFor(deviceSn);
        } else {
            // On a miss the legacy value, "" when absent, is put into the map, so later calls take
            // it from the map.
            String oldLoginName = readLegacyLoginName(deviceSn);
            UserVariables.deviceLoginName.put(deviceSn, oldLoginName);
            return oldLoginName;
        }
    }

    @Deprecated // 读取旧的存储
    private String readLegacyLoginName(String deviceSn) {
        return this.preferences.getString(deviceSn + "_login_name", "");
    }


    /**
     * 保存设备密码
     *
     * @param str   密码
     * @param deviceSn 设备SN
     */
    public static void savePasswordEntry(String deviceSn, String str) {
        UserVariables.deviceLoginPassword.put(deviceSn, str);
    }

    /**
     * 获取设备密码
     *
     * @param deviceSn 设备SN
     */
    public final String getPasswordEntry(String deviceSn) {
        if (UserVariables.deviceLoginPassword.containsKey(deviceSn)) {
            return UserVariables.deviceLoginPassword.getValueFor(deviceSn);
        } else {
            String oldPassword = readLegacyPassword(deviceSn);
            UserVariables.deviceLoginPassword.put(deviceSn, oldPassword);
            return oldPassword;
        }
    }

    @Deprecated // 兼容旧的存储密码逻辑
    private String readLegacyPassword(String deviceSn) {
        // Legacy passwords are stored as encrypted text under "<serial>_password" and decrypted
        // with Utils.getAndroidId as key; an absent or empty entry returns "" without decrypting.
        String entry = this.preferences.getString(deviceSn + "_password", "");
        if (!TextUtils.isEmpty(entry)) {
            return AESUtils.decrypt(Utils.getAndroidId(this.context), entry);
        } else {
            return "";
        }
    }

}
