/*
 * Capability entry for one detector type: smokeType names the type, and nullable flags and option
 * lists tell which functions it supports.
 */
package com.hikvision.hikconnect.axiom2.http.bean

/**
 * All fields default to null, so a capability that is never set reads as null rather than false.
 */
class SmokeTypeCap {

    // "CO","smoke","vibration","tamper","AGAS"
    var smokeType: String? = null

    //同时报警支持
    var simultaneousAlarmEnabled: OptionBooleanListResp? = null

    //找我功能支持
    var findMeEnabled: OptionBooleanListResp? = null

    // 不支持bypass
    var isNotSupportByPass: Boolean? = null

    // 信号测试
    var isSupportSignalTest: Boolean? = null

    // 防区测试
    var isSupportZoneTest: Boolean? = null

    // 双敲
    var isSupportDoubleKnock: Boolean? = null

    // 不支持跨防区配置
    var isNotSupportCrossZoneCfg: Boolean? = null

    // 找我
    var isSupportFindMe: Boolean? = null

    // 设备外接探测
    var isSupportEXDetect: Boolean? = null


}
