/*
 * Data class of capability ranges and option lists for an input; Kotlin generates equals,
 * hashCode, toString and copy from its four properties.
 */
package com.hikvision.hikconnect.axiom2.http.bean

data class InputCap(
    /**
     * 主id
     */
    var id: RangeResp? = null,

    /**
     * 工作状态
     */
    var mode: OptionListResp? = null,

    /**
     * 脉冲个数
     */
    var pulseNum: OptionNumberListResp? = null,

    /**
     * 超时
     */
    var timeout: OptionNumberListResp? = null
)
