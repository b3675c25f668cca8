/*
 * Mutable status holder for one external device type; every field starts null and is set after
 * construction, so one event can carry any subset of values.
 */
package com.hikvision.hikconnect.axiom2.eventbus

import com.hikvision.hikconnect.axiom2.constant.ExtDevType

class RefreshExtStatusEvent {
    var devType: ExtDevType? = null
    /**
     * 电池电量
     */
    var level: Int? = null

    /**
     * 标签：电池、信号
     */
    var label: String? = null

    /**
     * 具体特征：电量、信号
     */
    var value: Int? = null

    // 在线
    var onlineFlag: Boolean? = null

    // 设防
    var armedFlag: Boolean? = null

    // 启用
    var enabledFlag: Boolean? = null

    // 故障
    var faultFlag: Boolean? = null

    /**
     * 进度
     */
    var progress: Int? = null
}
