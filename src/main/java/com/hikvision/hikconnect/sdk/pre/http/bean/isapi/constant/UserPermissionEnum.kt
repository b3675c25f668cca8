package com.hikvision.hikconnect.sdk.pre.http.bean.isapi.constant

import com.hikvision.hikconnect.sdk.R

/**
 * SDK Enum UserPermissionResp
 *
 * 权限类型
 * 操作日志：LOG_STATE_CHECK
 * 参数配置：PARAM_CONFIG
 * 重启关闭：RESTART_SHUTDOWN
 * 升级：UPGRADE
 * 联动上传：ALARM_OUTPUT_UPLOAD
 * 布防 ARM
 * 撤防 DISARM
 * 消除报警 CLEAR_ALARM
 * 防区旁路 ZONE_BY_PASS
 * 清除防区旁路 ZONE_BY_PASS_RESET
 * 从用户页面的键值功能权限直接映射
 * awayArming  外出布防
 * stayArming 在家布防
 * disarming 撤防
 * panic 紧急报警
 * clearAlarm 清除报警
 * operateOutputs 控制输出
 *
 */
enum class UserPermissionEnum(val resId: Int) {
    /**
     * Upper-case names are permission types; the lower-case ones after ZONE_BY_PASS_RESET map key
     * function names directly.
     */
    LOG_STATE_CHECK(R.string.log_state_check_permission),
    PARAM_CONFIG(R.string.parameter_config_permission),
    RESTART_SHUTDOWN(R.string.restart_shutdown_permission),
    UPGRADE(R.string.upgrade),
    ALARM_OUTPUT_UPLOAD(R.string.alarm_out_upload_permission),
    ARM(R.string.organizedefence),
    /**
     * DISARM and disarming share a string, as do CLEAR_ALARM and clearAlarm, but they stay
     * distinct constants with distinct names.
     */
    DISARM(R.string.host_disarming),
    CLEAR_ALARM(R.string.host_del_alarm),
    ZONE_BY_PASS(R.string.host_defend_bypass),
    ZONE_BY_PASS_RESET(R.string.hostmsg_bypass_reset),
    awayArming(R.string.host_out_organizedefence), // 外出布防
    stayArming(R.string.host_home_organizedefence), // 在家布防
    disarming(R.string.host_disarming), // 撤防
    /**
     * Uses a different string from the key function enum's panic.
     */
    panic(R.string.panic_alarm_right), // 紧急求助
    clearAlarm(R.string.host_del_alarm), // 清除报警
    operateOutputs(R.string.operate_outputs), // 控制输出
    ;

    companion object {
        @JvmStatic
        fun getUserPermission(permission: String?): UserPermissionEnum? {
            values().forEach {
                if (permission == it.name) return it
            }
            return null
        }
    }
}
