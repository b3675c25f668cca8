/*
 * Turns key-function names from the device into constants that carry display strings, found
 * through getFunctionEnum.
 */
package com.hikvision.hikconnect.axiom2.http.bean.constant

import androidx.annotation.StringRes
import com.hikvision.hikconnect.axiom2.R

enum class KeyforFunctionEnum(@StringRes val resId: Int) {
    awayArming(R.string.host_out_organizedefence),//离家布防
    stayArming(R.string.host_home_organizedefence),//在家布防
    disarming(R.string.host_disarming),//撤防
    panic(R.string.key_function_panic_alarm),//恐慌报警
    clearAlarm(R.string.ax2_silent_alarm),//清除警报
    operateOutputs(R.string.ax2_panic_button_mode_control),//操作输出
    queryFault(R.string.query_fault),//查询故障
    queryArmState(R.string.query_arm_status),//查询布防状态
    mutePA(R.string.key_function_mute_pa),//静音 紧急音
    muteMedicalTreatment(R.string.key_function_mute_medical),//静音 医疗音
    medicalTreatment(R.string.key_function_medical);   //医疗急救

    companion object {
        @JvmStatic
        fun getFunctionEnum(function : String?): KeyforFunctionEnum? {
            return values().firstOrNull { it.name == function}
        }
    }

}
