/*
 * Resolves and caches the regional DDNS and alarm server addresses, and checks a device's DDNS
 * registration status through the HCNetSDK address query. isConnected returns at once when both
 * cached addresses are set. Otherwise it checks the network and a positive country value, asks the
 * central DDNS server for the region addresses and stores them in the system_config preferences,
 * which release reloads. isOnlineDevice depends on isConnected, then queries the region server and
 * writes the status onto the device. Failures set an error code in AppErrorManager.
 */
package com.elvoro.iVMS.business.hikonline;

import android.content.SharedPreferences;
import android.text.TextUtils;

import com.hikvision.hikconnect.sdk.util.LogUtil;
import com.hikvision.netsdk.HCNetSDK;
import com.hikvision.netsdk.NET_DVR_CHECK_DDNS_RET;
import com.hikvision.netsdk.NET_DVR_QUERY_COUNTRYID_COND;
import com.hikvision.netsdk.NET_DVR_QUERY_COUNTRYID_RET;
import com.hikvision.netsdk.NET_DVR_QUERY_DDNS_COND;
import com.elvoro.iVMS.app.CustomApplication;
import com.elvoro.iVMS.app.preference.AppPreference;
import com.elvoro.iVMS.base.NetStatusUtil;
import com.elvoro.iVMS.base.constant.DeviceConstant;
import com.elvoro.iVMS.base.constant.ModuleConstant;
import com.elvoro.iVMS.base.error.AppErrorManager;
import com.elvoro.iVMS.business.interfaces.IHikOnlineBusiness;
import com.elvoro.iVMS.entity.LocalDevice;

import java.io.UnsupportedEncodingException;

public class HikOnlineBusiness implements IHikOnlineBusiness {
    private static IHikOnlineBusiness instance;
    /**
     * 当前区域DDNS地址
     */
    private String ddnsAddress = null;
    /**
     * 当前区域报警服务器地址
     */
    private String alarmAddress = null;
    
    public static synchronized IHikOnlineBusiness getInstance() {
        if (instance == null) {
            instance = new HikOnlineBusiness();
        }

        return instance;
    }
    
    /**
     * Reloads the region addresses stored by isConnected, with missing keys read as empty strings.
     * When both are non-empty, the next isConnected returns without a server query.
     */
    @Override
    public final synchronized void release() {
        /* 从配置中读取区域地址 */
        ddnsAddress = (AppPreference.getInstance().context.getSharedPreferences("system_config", 0).getString("region_ddns_addr", ""));
        alarmAddress = (AppPreference.getInstance().context.getSharedPreferences("system_config", 0).getString("region_alarm_addr", ""));
    }
    
    @Override
    public final synchronized boolean isConnected() {
        /* 判断是否已经连接 */
        if (!TextUtils.isEmpty(ddnsAddress) && !TextUtils.isEmpty(alarmAddress)) {
            // This path makes no network or login check and returns the cached pair as connected.
            LogUtil.printInfo("4500_CLOUD_MESSAGE", "4500_CLOUD_MESSAGE " + "区域DDNS服务器: " + ddnsAddress + " 区域报警服务器: " + alarmAddress);
            return true;
        }
        /*网络检测 */
        if (!(checkNetwork())) {
            return false;
        }

        // isLoggedIn only tests that the stored country value is above zero.
        if (!(this.isLoggedIn())) {
            return false;
        }
        /* 请求国家编号 */
        int countryValue = AppPreference.getInstance().getCountryValue();
        String centerServerAddr = ModuleConstant.currentModule.getCenterDDNSServer();
        LogUtil.printInfo("4500_CLOUD_MESSAGE", "4500_CLOUD_MESSAGE" + "countryValue: " + countryValue + "  centerServerAddr: " + centerServerAddr);

        /* 请求客户端版本信息 */
        String clientVersion = CustomApplication.getInstance().infoInitControl.getVersionPrefix() + CustomApplication.getInstance().infoInitControl.getVersionName();
        
        /* 在线请求国家与服务器信息对照关系 */
        NET_DVR_QUERY_COUNTRYID_COND queryCond = new NET_DVR_QUERY_COUNTRYID_COND();
        NET_DVR_QUERY_COUNTRYID_RET queryRet = new NET_DVR_QUERY_COUNTRYID_RET();
        // Each string is copied into its fixed-size SDK field up to the shorter of the two
        // lengths, so a longer address or version is cut at the field size.
        int cpylen = minLength(queryCond.szSvrAddr, centerServerAddr.getBytes());
        System.arraycopy(centerServerAddr.getBytes(), 0, queryCond.szSvrAddr, 0, cpylen);
        // The country value is narrowed to short, so values above 32767 wrap.
        queryCond.wCountryID = (short) countryValue;
        cpylen = minLength(queryCond.szClientVersion, clientVersion.getBytes());
        System.arraycopy(clientVersion.getBytes(), 0, queryCond.szClientVersion, 0, cpylen);

        boolean querySuccess = HCNetSDK.getInstance().NET_DVR_GetAddrInfoByServer(0, queryCond, queryRet);
        if (!querySuccess) {
            // On failure the SDK's last error is stored and queryRet is nulled, which the check
            // below turns into false.
            AppErrorManager.getInstance().setLastError(HCNetSDK.getInstance().NET_DVR_GetLastError());
            queryRet = null;
        } else {
            LogUtil.printInfo("4500_CLOUD_MESSAGE", "4500_CLOUD_MESSAGE " + "countryValue: " + countryValue + "  中心DDNS: " + centerServerAddr + " 区域DDNS地址: " + trimAtNull(new String(queryRet.szResolveSvrAddr)) + " 区域Alarm地址: " + trimAtNull(new String(queryRet.szAlarmSvrAddr)));
        }

        if (null == queryRet) {
            return false;
        }

        // Only the text before the first NUL of each byte field is kept. Empty results are still
        // stored and true is returned, so the next call queries again because the cache check
        // needs both addresses to be non-empty.
        ddnsAddress = trimAtNull(new String(queryRet.szResolveSvrAddr));
        alarmAddress = trimAtNull(new String(queryRet.szAlarmSvrAddr));

        /* 持久化数据 */
        SharedPreferences.Editor editor = AppPreference.getInstance().context.getSharedPreferences("system_config", 0).edit();
        // Each editor applies asynchronously; the fields above are already set, so this call does
        // not wait for the disk write.
        editor.putString("region_ddns_addr", ddnsAddress);
        editor.apply();
        editor = AppPreference.getInstance().context.getSharedPreferences("system_config", 0).edit();
        editor.putString("region_alarm_addr", alarmAddress);
        editor.apply();
        LogUtil.printInfo("4500_CLOUD_MESSAGE", "4500_CLOUD_MESSAGE " + "区域DDNS服务器: " + ddnsAddress + " 区域报警服务器: " + alarmAddress);
        return true;
    }
    
    /**
     * 处理返回的字符串，去掉非法字符
     */
    private static String trimAtNull(String string) {
        // The limit of 2 means only the first NUL matters: "abc" followed by NUL bytes yields
        // "abc", and a string with no NUL is returned whole.
        String[] temp = string.split("\0", 2);

        return temp[0];
    }
    
    /**
     * Check network connection.
     */
    private static boolean checkNetwork() {
        boolean isNetAvailable;
        
        if (NetStatusUtil.isNetworkConnected()) {
            isNetAvailable = true;
        } else {
            isNetAvailable = false;

            // Records 5600 as the last error when no network is connected; the caller then just
            // returns false.
            AppErrorManager.getInstance().setLastError(5600);
        }

        return isNetAvailable;
    }
    
    /**
     * 求取指定两个字节数组的较小尺寸值
     */
    private static int minLength(byte[] numbers, byte[] obtain) {
        // Example: a 64-byte field and a 70-byte string give 64, so arraycopy never writes past
        // the destination.
        int len = (numbers.length) < (obtain.length) ? (numbers.length) : (obtain.length);

        return len;
    }
    
    /**
     * 获取指定字符串的GB2312格式字节码数组
     */
    private static byte[] toGb2312Bytes(String string) {
        byte[] gb2312;

        try {
            // If GB2312 is unsupported, the bytes in the default charset are used instead.
            gb2312 = string.getBytes("GB2312");
        } catch (UnsupportedEncodingException e) {
            gb2312 = string.getBytes();
            e.printStackTrace();
        }

        return gb2312;
    }
    
    @Override
    public final synchronized boolean isOnlineDevice(LocalDevice device) {
        /* 检查设备是否使用DDNS注册模式 */
        boolean checkResult = true;
        // Only DDNS-registered devices are checked. Any other device sets 5607 and returns false
        // before any network access.
        if (device.registrationMode != DeviceConstant.REG_MODE_TYPE_ENUM.DDNS) {
            AppErrorManager.getInstance().setLastError(5607);
            checkResult = false;
        }

        if (!checkResult) {
            return false;
        }

        /* 检查网络状态 */
        if (!checkNetwork()) {
            return false;
        }

        /* 获取区域服务器地址 */
        if (isConnected() == false) {
            return false;
        }
        
        /* 初始化查询条件和返回值结构 */
        NET_DVR_QUERY_DDNS_COND ddnsCond = new NET_DVR_QUERY_DDNS_COND();
        NET_DVR_CHECK_DDNS_RET ddnsRet = new NET_DVR_CHECK_DDNS_RET();

        /* 填充查询变量 */
        byte[] temp;

        /* 请求客户端版本信息 */
        String clientVersion = CustomApplication.getInstance().infoInitControl.getVersionPrefix() + CustomApplication.getInstance().infoInitControl.getVersionName();

        // The cached region DDNS address, not the central one, is sent with the device query.
        temp = ddnsAddress.getBytes();
        int cpylen = minLength(ddnsCond.szResolveSvrAddr, temp);
        System.arraycopy(ddnsAddress.getBytes(), 0, ddnsCond.szResolveSvrAddr, 0, cpylen);

        temp = clientVersion.getBytes();
        cpylen = minLength(ddnsCond.szClientVersion, temp);
        System.arraycopy(clientVersion.getBytes(), 0, ddnsCond.szClientVersion, 0, cpylen);

        /* 使用GB2312编码填充设备昵称和序列号字段 */
        temp = toGb2312Bytes(device.serialNumber);
        cpylen = minLength(ddnsCond.szDevNickName, temp);
        System.arraycopy(temp, 0, ddnsCond.szDevNickName, 0, cpylen);

        // The serial field is filled from the same serial (the DDNS domain) bytes as the nickname.
        cpylen = minLength(ddnsCond.szDevSerial, temp);
        System.arraycopy(temp, 0, ddnsCond.szDevSerial, 0, cpylen);
        
        /* 查询设备是否注册到DDNS服务器 */
        boolean isSuc = HCNetSDK.getInstance().NET_DVR_GetAddrInfoByServer(4, ddnsCond, ddnsRet);
        // A failed query logs and stores the SDK's last error and leaves the device's status
        // unchanged.
        if (!isSuc) {
            LogUtil.printInfo("4500_CLOUD_MESSAGE", "4500_CLOUD_MESSAGE " + "检测设备失败， 错误码： " + HCNetSDK.getInstance().NET_DVR_GetLastError());

            AppErrorManager.getInstance().setLastError(HCNetSDK.getInstance().NET_DVR_GetLastError());
            return false;
        } else {
            LogUtil.printInfo("4500_CLOUD_MESSAGE", "4500_CLOUD_MESSAGE " + "设备区域： " + ddnsRet.wRegionID + "  设备状态: " + ddnsRet.byDevStatus);

            /* 填充设备当前状态 */
            DeviceConstant.DDNS_DEVICE_SERVER_STATUS status = DeviceConstant.DDNS_DEVICE_SERVER_STATUS.NORMAL;
            // Codes 0 to 3 map to the four states; any other value keeps the NORMAL default set
            // above.
            switch (ddnsRet.byDevStatus) {
                case 0:
                    status = DeviceConstant.DDNS_DEVICE_SERVER_STATUS.NORMAL;
                    break;

                case 1:
                    status = DeviceConstant.DDNS_DEVICE_SERVER_STATUS.UN_EXIST;
                    break;

                case 2:
                    status = DeviceConstant.DDNS_DEVICE_SERVER_STATUS.OFFLINE;
                    break;

                case 3:
                    status = DeviceConstant.DDNS_DEVICE_SERVER_STATUS.NOT_IN_CURRENT_AREA;
                    break;
            }

            // True means the query succeeded, not that the device is online; the result is in
            // ddnsServerStatus.
            device.ddnsServerStatus = status;
            return true;
        }
    }
    
    @Override
    public final boolean isLoggedIn() {
        // Unlike the other methods this is not synchronized; it only reads the stored country
        // value.
        return AppPreference.getInstance().getCountryValue() > 0;
    }
    
    @Override
    public final void setRefreshInterval(int countryId) {
        // Stores countryId under country_value in system_config; apply writes it asynchronously.
        SharedPreferences.Editor editor = AppPreference.getInstance().context.getSharedPreferences("system_config", 0).edit();
        editor.putInt("country_value", countryId);
        editor.apply();
    }
}
