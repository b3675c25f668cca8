/*
 * Device types for registration mode, keyed by numeric codes (1, 5, 4, 3) rather than names;
 * getDevTypeByValue returns the matching constant, or null for any other number such as 2.
 */
package com.hikvision.hikconnect.sdk.pre.http.bean.isapi.constant

enum class RegisterModeDevTypeEnum(val value: Int) {
    //1-探测器（主机），5-声光报警器（外放），4-无线中继器，3-无线输出模块（外放）
    detetor(1),
    wirelessSiren(5),
    wirelessRepeater(4),
    wirelessOutput(3),
    ;
    companion object {
        fun getDevTypeByValue(value: Int): RegisterModeDevTypeEnum? {
            values().forEach {
                if (it.value == value) return it
            }
            return null
        }
    }
}
