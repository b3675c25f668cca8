/*
 * Maps permission names to display strings. Upper-case constants and camel-case ones sit side by
 * side, and several pairs share one string, such as DISARM and disarming or CLEAR_ALARM and
 * clearAlarm.
 */
package com.hikvision.hikconnect.axiom2.http.bean.constant

import androidx.annotation.StringRes
import com.hikvision.hikconnect.axiom2.R

enum class UserPermissionEnum(@StringRes val resId: Int) {
    LOG_STATE_CHECK(R.string.log_state_check_permission),//状态检测
    PARAM_CONFIG(R.string.parameter_config_permission),//参数配置
    RESTART_SHUTDOWN(R.string.restart_shutdown_permission),//重启关机
    UPGRADE(R.string.upgrade),//升级
    ALARM_OUTPUT_UPLOAD(R.string.alarm_out_upload_permission),//报警输出上传
    ARM(R.string.organizedefence),//布防
    DISARM(R.string.host_disarming),//撤防
    CLEAR_ALARM(R.string.ax2_silent_alarm),//清除警报
    ZONE_BY_PASS(R.string.host_defend_bypass),//防区被旁路
    ZONE_BY_PASS_RESET(R.string.hostmsg_bypass_reset),//防区旁路恢复
    awayArming(R.string.host_out_organizedefence),//离家布防
    stayArming(R.string.host_home_organizedefence),//在家布防
    disarming(R.string.host_disarming),//撤防
    panic(R.string.panic_alarm_right),//恐慌报警
    clearAlarm(R.string.ax2_silent_alarm),//清除警报
    operateOutputs(R.string.ax2_panic_button_mode_control),//操作输出

    ;
    companion object {
        @JvmStatic
        fun getUserPermission(permission: String?) : UserPermissionEnum? {
            // Compares case-sensitively, so "DISARM" and "disarming" resolve to different
            // constants with the same label, while "Disarm" or null returns null.
            return values().firstOrNull {
                permission == it.name
            }
        }
    }


}
