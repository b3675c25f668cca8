package com.hikvision.hikconnect.axiom2.http.bean

/**
 * sub:被动红外探测器能力集
 *
 * @constructor Create empty Passive infrared detector cap
 */
class PassiveInfraredDetectorCap : BaseDetectorCap() {
    /**
     * 相同类型的防区，PIR报警间隔
     */
    var combinedWithin:OptionNumberListResp? = null

    /**
     * 最大可检测目标
     */
    var triggerNumLimited:RangeResp? = null
}
