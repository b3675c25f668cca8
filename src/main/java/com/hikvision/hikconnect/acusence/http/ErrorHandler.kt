/*
 * Maps numeric error codes from devices, HTTP statuses and the app's own remapping to string
 * resources. ERROR_CODE pairs each known code with a message, and the codes in the table are all
 * distinct. getErrorDesc returns that message, or a generic failure text with the code appended.
 * getError returns the matching entry, or null for unknown codes, 0 and -1.
 */
package com.hikvision.hikconnect.acusence.http

import android.content.Context
import com.hikvision.hikconnect.acusence.R

object ErrorHandler {

    enum class ERROR_CODE(val errorCode: Int, val resId: Int) {
        SERVER_EXCEPTION(99999, R.string.kServerError),
        ERROR_WEB_NET_EXCEPTION(99991, R.string.kErrorNetworkNotReachable),
        /**
         * 99995 is what AcuSenceSubscirber's transferErrorCode produces from ISAPI code 500.
         */
        ERROR_NETWORK_OFFLINE(99995, R.string.network_anomaly),
        ARM_FAIL(0x40008000, R.string.arm_fail),
        DISARM_FAIL(0x40008001, R.string.disarm_fail),
        CLEAR_ALARM_FAIL(0x40008002, R.string.host_delalarm_false),
        BYPASS_FAIL(0x40008003, R.string.host_bypass_fail),
        BYPASS_RESET_FAIL(0x40008004, R.string.host_bypass_reset_fail),
        OPEN_OUTPUT_FAIL(0x40008005, R.string.open_output_fail),
        CLOSE_OUTPUT_FAIL(0x40008006, R.string.close_output_fail),
        REGISTER_TIMEOUT(0x40008007, R.string.not_operate_time_limit),
        REGISTER_FAIL(0x40008008, R.string.register_fail),
        DEV_ADD_BY_OTHERS(0x40008009, R.string.extdev_add_by_others),
        DEV_ALREADY_ADDED(0x4000800A, R.string.extdev_already_added),
        ARMED_STATUS(0x4000800B, R.string.hc_add_arm_status),
        BYPASSED_STATUS(0x4000800C, R.string.bypass_status),
        ZONE_UNSUPPORT_OPERATION(0x4000800D, R.string.zone_not_support_operation), // 该防区配置不能进行操作
        ZONE_ERROR(0x4000800E, R.string.zone_error_status),
        WIRELESS_COUNT_LIMIT(0x40008017, R.string.wireless_device_count_limit),
        SIREN_CONFIG_FAILED(0x40008018, R.string.config_siren_fail),
        NAME_EXIST(0x60008001, R.string.kErrorDeviceNameExist),
        OPERATE_FAIL(-1, R.string.hc_public_operational_fail),// 操作失败
        DEFAULT_ERROR(0, R.string.hc_public_operational_fail),// 默认错误
        NO_PERMISSION(0x40000002, R.string.no_permission),// 无权限
        BAD_PARAM(0x60000001, R.string.hiddns_parameter_error),// 参数错误
        ARM_PROCESS(0x4000801D, R.string.host_organizedefence),
        PACE_TEST(0x4000801C, R.string.in_pace_test),
        SUPPORT_ARM_PROCESS(0x10000005, R.string.host_organizedefence),
        /**
         * DeserializeBodyConvert throws with these HTTP statuses. It also throws 503 and 407,
         * which have no entry here and fall back to the generic text.
         */
        URI_UN_EXISTED(404, R.string.hc_public_operational_fail),
        AUTH_FAILED(401, R.string.no_permission),
        BAD_REQUEST(400, R.string.auth_failed),
        ARMING_FORBIDDEN(403, R.string.hc_add_arm_status),
        /**
         * transferErrorCode produces 102009 and 102003 from ISAPI codes 2009 and 2003, each plus
         * 100000.
         */
        DEVICE_TIMEOUT(102009, R.string.device_so_timeout),
        RECV_MODULE_FULL(0x4000802B, R.string.wireless_device_count_limit),
        REGISTER_MODE(0x40008015, R.string.register_mode), //  当前未处于注册模式
        PASSWORD_CONFLICT(0x4000_800F, R.string.password_conflict),
        DEVICE_OFFLINE(102003, R.string.the_device_not_online)
    }

    fun getErrorDesc(context: Context, errorCode: Int): String {
        // Runs a linear scan on each call. Example: 503 matches nothing, so the result is the
        // generic failure text followed by " (503)".
        for (code in ERROR_CODE.values()) {
            if (code.errorCode == errorCode) {
                return context.getString(code.resId)
            }
        }
        return "${context.getString(R.string.hc_public_operational_fail)} ($errorCode)"
    }

    fun getError(errorCode: Int): ERROR_CODE? {
        // 0 and -1 return null here even though they have entries, so callers get no detail for
        // them; getErrorDesc still maps both to the generic text.
        if (errorCode == 0 || errorCode == -1) {//如果错误码未知默认返回，不用返回详情
            return null
        }
        for (code in ERROR_CODE.values()) {
            if (code.errorCode == errorCode) {
                return code
            }
        }
        return null
    }
}
