/*
 * Defines registration-mode constants that pair each mode's numeric value with a string resource,
 * plus a set of device statuses on an IP server. REG_MODE_TYPE_ENUM turns a stored number back
 * into a mode through getMode, and it resolves the mode's display text through the application
 * context only when getModeStr is called.
 */
package com.elvoro.iVMS.base.constant;

import android.content.Context;

import com.elvoro.iVMS.R;
import com.elvoro.iVMS.app.CustomApplication;

public class DeviceConstant {
    /**
     * 注册方式的字符串ID：HIK
     */
    private static final int hkConnectStrId = R.string.hk_connect;
    /**
     * 注册方式的字符串ID：IP/域名
     */
    private static final int ipConnectStrId = R.string.ip_connect;

    /**
     * 注册方式的字符串ID：IpServer
     */
    private static final int ipServerConnectStrId = R.string.pr_connect;

    /**
     * 注册方式的字符串ID：Prynox
     */
    private static final int prynoxConnectStrId = R.string.pr_connect;

    /**
     * 注册方式
     */
    public enum REG_MODE_TYPE_ENUM {
        /**
         * 注册方式：HIK
         */
        DDNS(0, hkConnectStrId),
        /**
         * 注册方式：IP/域名
         */
        IP_DOMAIN(1, ipConnectStrId),
        /**
         * 注册方式：Prynox
         */
        PRYNOX(3, prynoxConnectStrId),
        /**
         * 注册方式：IpServer
         */
        IPSERVER(2, ipServerConnectStrId);
        /**
         * 注册方式的实际值
         */
        private int mModeValue = 0;
        /**
         * 注册方式的字符串
         */
        private int mModeStr;

        /**
         * 构造方法
         */
        REG_MODE_TYPE_ENUM(int modeValue, int modeStr) {
            mModeValue = modeValue;
            mModeStr = modeStr;
        }

        /**
         * 获取注册方式的实际值
         * @return mModeValue
         */
        public final int getModeValue() {
            return mModeValue;
        }

        /**
         * 获取注册方式的字符串
         * @return str
         */
        public final String getModeStr(){
            // The label is looked up on each call, so it follows the current locale, but
            // CustomApplication must already be initialised.
            Context applicationContext = CustomApplication.getInstance().getApplicationContext();
            String str = applicationContext.getResources().getString(mModeStr);
            return str;
        }

        /**
         * 获取注册方式的具体类型
         * @param modeValue 注册方式的实际值
         * @return 注册方式的具体类型
         */
        public static REG_MODE_TYPE_ENUM getMode(int modeValue) {
            // Modes are matched by stored value, not by ordinal. PRYNOX is declared before
            // IPSERVER, so ordinal() gives 2 for PRYNOX while its value is 3, and getMode(3)
            // returns PRYNOX.
            switch(modeValue) {
                case 0:
                    return DDNS;
                case 1:
                    return IP_DOMAIN;
                case 2:
                    return IPSERVER;
                case 3:
                    return PRYNOX;
                default:
                    // Any value outside 0..3, such as -1 or 4, yields null, so callers must check
                    // the result before calling getModeValue or getModeStr.
                    return null;
            }
        }
    }

    /**
     * 设备在IP服务器中的状态
     */
    public enum DDNS_DEVICE_SERVER_STATUS {

        /**
         * 设备正常
         */
        NORMAL,

        /**
         * 设备不存在于IP服务器中
         */
        UN_EXIST,

        /**
         * 设备离线
         */
        OFFLINE,

        /**
         * 设备不在当前区域
         */
        NOT_IN_CURRENT_AREA
    }
}
