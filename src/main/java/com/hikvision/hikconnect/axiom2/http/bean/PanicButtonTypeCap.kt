/*
 * Capabilities for one panic button type: option lists for polling, accidental-press protection
 * and work mode, a relay range, and Boolean support flags.
 */
package com.hikvision.hikconnect.axiom2.http.bean

/**
 * sub:紧急按钮能力集
 *
 * @constructor Create empty Panic button type cap
 */
class PanicButtonTypeCap {
    /**
     * 紧急按钮类型
     */
    var panicButtonType: String? = null

    /**
     * 轮询选项
     */
    var pollingOptionEnable: OptionBooleanListResp? = null

    /**
     * 误报防护选项
     */
    var accidentalPressProtection: OptionListResp? = null

    /**
     * 是否不支持旁路
     */
    var isNotSupportByPass: Boolean? = null

    /**
     * 是否支持信号测试
     */
    var isSupportSignalTest: Boolean? = null

    /**
     * 是否支持防区测试
     */
    var isSupportZoneTest: Boolean? = null

    /**
     * 是否支持双击
     */
    var isSupportDoubleKnock: Boolean? = null

    /**
     * 是否不支持防区之间相关的配置
     */
    var isNotSupportCrossZoneCfg: Boolean? = null

    /**
     * 是否支持查找
     */
    var isSupportFindMe: Boolean? = null

    /**
     * Offered as an option list, whereas PanicButtonItem stores workMode as a single string.
     */
    var workMode: OptionListResp? = null

    /**
     * Given here as a range, whereas PanicButtonItem holds its relay fields as lists of integers.
     */
    var supportAssociatedRelay: RangeResp? = null

}
