/*
 * Names the two DDNS kinds: HiDDNS, or no DDNS support.
 */
package com.elvoro.iVMS.base.constant;

public class HikOnlineConstant {

    /**
     * DDNS 类型
     */
    public enum DDNS_TYPE_ENUM {
        /** 海康DDNS（HiDDNS） */
        HIK_DDNS,
        /** 不支持DDNS */
        NO_DDNS
    }
}
