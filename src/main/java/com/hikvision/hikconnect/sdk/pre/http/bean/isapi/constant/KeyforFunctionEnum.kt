/*
 * Key functions reported by the device, each paired with a string resource for its label. Constant
 * names must equal the device strings exactly, because getFunctionEnum matches on name.
 */
package com.hikvision.hikconnect.sdk.pre.http.bean.isapi.constant

import com.hikvision.hikconnect.sdk.R

/**
 * SDK Enum KeyforFunction
 */
enum class KeyforFunctionEnum(val resId: Int) {
    awayArming(R.string.host_out_organizedefence), // 外出布防
    stayArming(R.string.host_home_organizedefence), // 在家布防
    disarming(R.string.host_disarming), // 撤防
    panic(R.string.panic_alarm), // 紧急求助
    clearAlarm(R.string.host_del_alarm), // 清除报警
    operateOutputs(R.string.operate_outputs), // 控制输出
    queryFault(R.string.query_fault), // 查询故障
    queryArmState(R.string.query_arm_status), // 查询布撤防状态
    mutePA(R.string.key_function_mute_pa); //	静音pa
    companion object {
        @JvmStatic
        fun getFunctionEnum(function: String?): KeyforFunctionEnum? {
            values().forEach {
                if (it.name == function) return it
            }
            return null
        }
    }
}
