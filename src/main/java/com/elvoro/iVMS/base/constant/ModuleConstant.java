/*
 * Gathers the app's module settings: the encryption modes for the network SDK, and a module enum
 * whose only constant carries its center DDNS server address.
 */
package com.elvoro.iVMS.base.constant;

/**
 * 本应用所用的模块配置：加密模式、默认注册方式、DDNS类型与中心DDNS服务器
 */
public class ModuleConstant {

    /**
     * NetSDK 加密模式
     */
    public enum ENCODE_MODE_ENUM {
        NORMAL,
        BLUE,
        GREEN,
        OEM3,
        BLUE_AND_NORMAL,
        GREEN_AND_NORMAL,
        BLUE_BLACK_AND_NORMAL,
        OEM3_AND_NORMAL
    }

    /**
     * 模块，给出其中心DDNS服务器
     */
    public enum MODULE_ENUM {
        HIK_CONNECT("localhost");

        private final String centerDDNSServer;

        MODULE_ENUM(String centerDDNSServer) {
            this.centerDDNSServer = centerDDNSServer;
        }

        public final String getCenterDDNSServer() {
            return centerDDNSServer;
        }
    }

    /**
     * These four static fields are public and not final, so any code can change them at run time;
     * these are only their starting values.
     */
    public static ENCODE_MODE_ENUM encodeMode = ENCODE_MODE_ENUM.NORMAL;

    public static DeviceConstant.REG_MODE_TYPE_ENUM defaultRegMode = DeviceConstant.REG_MODE_TYPE_ENUM.IP_DOMAIN;

    public static HikOnlineConstant.DDNS_TYPE_ENUM ddnsType = HikOnlineConstant.DDNS_TYPE_ENUM.HIK_DDNS;

    public static MODULE_ENUM currentModule = MODULE_ENUM.HIK_CONNECT;
}
