/*
 * Turns numeric error codes from the device or server into message strings or ERROR_CODE entries,
 * and reacts to a few codes with navigation. getErrorMessage and fromErrorCode both scan the enum
 * in declaration order. handleError opens user verification on 400 or 401, and on 404 marks the
 * device's English version off and goes full screen. Both cases check and set the handling-error
 * flag in AxiomHubDataManager, which this object sets but never clears.
 */
package com.hikvision.hikconnect.alarmhost.axiom.constant

import android.app.Activity
import android.content.Context
import android.content.Intent
import com.alibaba.android.arouter.launcher.ARouter
import com.hikvision.hikconnect.alarmhost.R
import com.hikvision.hikconnect.alarmhost.axiom.view.UserVerifyActivity
import com.hikvision.hikconnect.sdk.arouter.ActivityUtilsService
import com.hikvision.hikconnect.sdk.pre.model.device.DeviceInfoExt
import com.hikvision.hikconnect.sdk.util.AxiomHubDataManager
import com.ys.devicemgr.DeviceManager

object ErrorHandler {

    /**
     * Each entry pairs a code with the string resource shown for it; several entries share one
     * message.
     */
    enum class ERROR_CODE(val errorCode: Int, val resId: Int) {

        // 通用错误码
        SERVER_EXCEPTION(99999, R.string.kServerError),
        ERROR_WEB_NET_EXCEPTION(99991, R.string.kErrorNetworkNotReachable),
        ERROR_NETWORK_OFFLINE(99995, R.string.network_anomaly),
        ARM_FAIL(0x40008000.toInt(), R.string.arm_fail),
        DISARM_FAIL(0x40008001.toInt(), R.string.disarm_fail),
        CLEAR_ALARM_FAIL(0x40008002.toInt(), R.string.host_delalarm_false),
        BYPASS_FAIL(0x40008003.toInt(), R.string.host_bypass_fail),
        BYPASS_RESET_FAIL(0x40008004.toInt(), R.string.host_bypass_reset_fail),
        OPEN_OUTPUT_FAIL(0x40008005.toInt(), R.string.open_output_fail),
        CLOSE_OUTPUT_FAIL(0x40008006.toInt(), R.string.close_output_fail),
        REGISTER_TIMEOUT(0x40008007.toInt(), R.string.not_operate_time_limit),
        REGISTER_FAIL(0x40008008.toInt(), R.string.register_fail),
        DEV_ADD_BY_OTHERS(0x40008009.toInt(), R.string.extdev_add_by_others),//此防区已被其他子系统添加
        DEV_ALREADY_ADDED(0x4000800A.toInt(), R.string.extdev_already_added),//此防区已添加
        ARMED_STATUS(0x4000800B.toInt(), R.string.hc_add_arm_status),//子系统处于布防中
        // 设置防区异常
        BYPASSED_STATUS(0x4000800C.toInt(), R.string.bypass_status),
        ZONE_UNSUPPORT_OPERATION(0x4000800D.toInt(), R.string.zone_not_support_operation),
        ZONE_ERROR(0x4000800E.toInt(), R.string.zone_error_status),
        WIRELESS_COUNT_LIMIT(0x40008017.toInt(), R.string.wireless_device_count_limit),
        SIREN_CONFIG_FAILED(0x40008018.toInt(), R.string.config_siren_fail),

        NAME_EXIST(0x60008001.toInt(), R.string.kErrorDeviceNameExist),

        /**
         * OPERATE_FAIL (-1) and DEFAULT_ERROR (0) still match in getErrorMessage, but
         * fromErrorCode never returns them.
         */
        OPERATE_FAIL(-1, R.string.hc_public_operational_fail),
        DEFAULT_ERROR(0, R.string.hc_public_operational_fail),
        NO_PERMISSION(0x40000002.toInt(), R.string.no_permission),
        BAD_PARAM(0x60000001.toInt(), R.string.hiddns_parameter_error),
        ARM_PROCESS(0X4000801D.toInt(), R.string.host_organizedefence),
        PACE_TEST(0X4000801C.toInt(), R.string.in_pace_test),
        SUPPORT_ARM_PROCESS(0X10000005.toInt(), R.string.host_organizedefence),

        URI_UN_EXISTED(404, R.string.close_en_success),

        AUTH_FAILED(401, R.string.no_permission),

        BAD_REQUEST(400, R.string.auth_failed),

        ARMING_FORBIDDEN(403, R.string.hc_add_arm_status),

        // 连接设备失败，请重置/关闭/开启设备网络，并检查网络连接
        DEVICE_TIMEOUT(102009, R.string.device_so_timeout),
        //防区被接收模块占用
        RECV_MODULE_FULL(0X4000802B.toInt(), R.string.wireless_device_count_limit),
        //接收模块已学习模式
        REGISTER_MODE(0X40008015.toInt(), R.string.register_mode),
        //密码冲突
        PASSWORD_CONFLICT(0X4000800F.toInt(), R.string.password_conflict),
        //设备断电，请检查电源
        DEVICE_OFFLINE(102003, R.string.the_device_not_online),
        //设备已错误锁定
        DEVICE_LOCKED(406, R.string.device_locked),
        DEVICE_LOCKE_OPERATOR(0X40008050.toInt(), R.string.ax2_device_locked),
        //用户密码错误
        PASSWORD_ERROR(0X40008012.toInt(), R.string.hub_password_error),
        //用户数已达上限
        USER_LIMIT(0X40008013.toInt(), R.string.hub_user_limit),

    }

    /**
     * 获取错误信息
     */
    fun getErrorMessage(context: Context, errorCode: Int): String {
        // Example: 102003 returns the device-not-online text, while an unmatched code such as
        // 12345 falls through to the generic failure text followed by " (12345)".
        for (loopObj in ERROR_CODE.values()) {
            if (loopObj.errorCode == errorCode) {
                return context.getString(loopObj.resId)
            }
        }

        return context.getString(ERROR_CODE.OPERATE_FAIL.resId) + " ($errorCode)"
    }

    //根据错误码获取对一个ERROR_CODE，否则返回null
    fun fromErrorCode(errorCode: Int): ERROR_CODE? {
        // Returns null for 0 and -1 before scanning, even though entries with those codes exist.
        if (errorCode == 0 || errorCode == -1) return null
        for (loopObj in ERROR_CODE.values()) {
            if (loopObj.errorCode == errorCode) {
                return loopObj
            }
        }
        return null
    }

    fun handleError(errorCode: Int, ctx: Context) {
        // Codes 401 and 400 both lead to the user verification screen.
        if (errorCode == ERROR_CODE.AUTH_FAILED.errorCode || errorCode == ERROR_CODE.BAD_REQUEST.errorCode) {
            // The shared flag stops repeated failures from opening the verification screen more
            // than once.
            if (AxiomHubDataManager.getInstance().isHandlingError()) return
            AxiomHubDataManager.getInstance().setHandlingError(true)
            // Sends the login-type extra with value 5 to UserVerifyActivity.
            val i = Intent(ctx, UserVerifyActivity::class.java)
            i.putExtra(
                "com.hikvision.hikconnectEXTRA_EN_LOGIN_TYPE",
                5
            )
            // NEW_TASK lets ctx start the activity even when it is not an Activity.
            i.flags = Intent.FLAG_ACTIVITY_NEW_TASK
            ctx.startActivity(i)
        } else if (errorCode == ERROR_CODE.URI_UN_EXISTED.errorCode) {
            // The 404 case checks the same flag, so an auth failure already being handled also
            // suppresses this one.
            if (AxiomHubDataManager.getInstance().isHandlingError()) return

            // 如果是服务器关闭英文版本需要更新主机本地协议
            val deviceInfo = DeviceManager.getDevice(AxiomHubDataManager.getInstance().getDeviceSerial()).local() as DeviceInfoExt?
            deviceInfo?.statusInfo?.optionals?.setEnVersion(false)
            deviceInfo?.statusInfo?.save()
            // The flag is set even when deviceInfo is null.
            AxiomHubDataManager.getInstance().setHandlingError(true)
            // ctx must be an Activity here, otherwise the cast throws.
            ARouter.getInstance().navigation(ActivityUtilsService::class.java)
                    ?.setFullScreen(ctx as Activity, true)
        }
    }
}
