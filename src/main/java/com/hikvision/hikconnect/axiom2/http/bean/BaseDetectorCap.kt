/*
 * Lists which settings a detector accessory supports and their allowed values: option lists and
 * ranges for configurable fields, and nullable flags for features such as signal test, zone test
 * and find-me. The class is open so other capability types can extend it.
 */
package com.hikvision.hikconnect.axiom2.http.bean

/**
 * 添加配件配置能力
 */

open class BaseDetectorCap {
    var zoneNo: OptionListResp? = null
    var LEDEnabled: OptionBooleanListResp? = null
    var LEDLatchTime: RangeResp? = null
    var findMeEnabled: OptionBooleanListResp? = null
    var heartBeatInterval: OptionNumberListResp? = null
    var sensitivityLevel: OptionListResp? = null
    var glassBreakSensitivityLevel: OptionListResp? = null
    var supportZoneType: OptionListResp? = null
    var isSupportSignalTest: Boolean? = null
    var isSupportZoneTest: Boolean? = null
    /**
     * This flag is negative: true means cross-zone configuration is not supported.
     */
    var isNotSupportCrossZoneCfg: Boolean? = null
    var alwaysActiveEnabled: OptionBooleanListResp? = null
    var isSupportFindMe: Boolean? = null
    var isNotSupportSirenDelayTime: Boolean? = null
}
