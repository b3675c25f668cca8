/*
 * Implements the QR code add-device service registered under an ARouter path. It supplies
 * localized texts, opens the QR capture screen with route extras, and dispatches scanned content.
 * Raw scan strings are parsed into a password-reset request and routed by version checks. Parsed
 * results from the scan screen go back to the alarm-host module when the scan came from there.
 * Otherwise the serial number is validated, the network is checked, a DDNS-mode device is stored
 * as current, and the Wi-Fi configuration page opens.
 */
package com.hikvision.hikconnect.add.commons.aroutes

import android.content.Context
import android.content.Intent
import android.text.TextUtils

import com.alibaba.android.arouter.facade.annotation.Route
import com.alibaba.android.arouter.launcher.ARouter
import com.hikvision.hikconnect.add.R
import com.hikvision.hikconnect.add.localdevice.AddDeviceHomeActivity
import com.hikvision.hikconnect.add.qrcode.QrResetDevicePwdBiz
import com.hikvision.hikconnect.add.qrcode.QrSearchDeviceBiz
import com.hikvision.hikconnect.scancode.activity.BaseQrCodeActivity
import com.hikvision.hikconnect.scancode.activity.ResetDevPwdErrorCodeActivity
import com.hikvision.hikconnect.scancode.activity.ScanCodeActivity
import com.hikvision.hikconnect.sdk.app.BaseActivity
import com.hikvision.hikconnect.sdk.arouter.AlarmHostService
import com.hikvision.hikconnect.sdk.arouter.deviceadd.AddModuleNavigateService
import com.hikvision.hikconnect.sdk.arouter.qrcode.QrCodeAddBizService
import com.hikvision.hikconnect.sdk.arouter.qrcode.QrCodeResult
import com.hikvision.hikconnect.sdk.common.NetworkManager
import com.hikvision.hikconnect.sdk.exception.ExtraException
import com.hikvision.hikconnect.sdk.util.LocalValidate
import com.hikvision.hikconnect.sdk.util.LogUtil
import com.elvoro.iVMS.app.CustomApplication
import com.elvoro.iVMS.app.preference.DeviceManagerPreference
import com.elvoro.iVMS.base.constant.DeviceConstant
import com.elvoro.iVMS.entity.LocalDevice

@Route(path = "/qrcode/utils/service")
class QrCodeAddBizServiceImpl : QrCodeAddBizService {
    override fun init(context: Context?) {
    }

    /**
     * Each getter below resolves one fixed string resource through the application instance rather
     * than through a caller's context.
     */
    override fun getAddTypeName(): String {
        return CustomApplication.getInstance().getString(R.string.add_device_prompt_tip1)
    }

    override fun getTitleText(): String {
        return CustomApplication.getInstance().getString(R.string.add_device_prompt_tip2)
    }

    override fun getHintText(): String {
        return CustomApplication.getInstance().getString(R.string.device_user_name)
    }

    override fun getButtonText(): String {
        return CustomApplication.getInstance().getString(R.string.device_unbind_password_tips)
    }

    override fun getErrorText(): String {
        return CustomApplication.getInstance().getString(R.string.unbind_device_netconnect_tips)
    }

    override fun getBizType(): String {
        return CustomApplication.getInstance().getString(R.string.can_not_identify_qr_code)
    }

    override fun getRouteName(): String {
        return CustomApplication.getInstance().getString(R.string.please_enter_identify_qr_code_reset)
    }

    override fun getSourceTag(): String {
        return CustomApplication.getInstance().getString(R.string.verify_code)
    }

    override fun handleQrCodeScene(title: String?, isShowEdit: Boolean, designation: String) {
        // The add-tip flag is always false here; only the title, edit visibility and designation
        // come from the caller.
        ARouter.getInstance().build("/device/add/qrCodeCaptureActivity")
            .withString("com.hikvision.hikconnectEXTRA_QRCODE_TITLE", title)
            .withBoolean("com.hikvision.hikconnectEXTRA_QRCODE_IS_SHOW_ADD_TIP", false)
            .withBoolean("com.hikvision.hikconnectEXTRA_QRCODE_IS_SHOW_EDIT", isShowEdit)
            .withString("com.hikvision.hikconnectEXTRA_QRCODE_DESIGNATION", designation)
            .navigation()
    }

    override fun handleQrCodeString(context: BaseActivity, content: String) {
        // A string that does not parse into a reset request is dropped without any feedback.
        val resetPassword = QrResetDevicePwdBiz.parseResetPassword(content) ?: return
        if (resetPassword.isCorrectProVersion) {
            // For a supported version, content containing '@' or starting with the fixed prefix
            // goes straight to a password reset. Anything else is handled as a scan result, using
            // the parsed original value, or the raw content when that is null.
            if (content.contains("@") || content.startsWith("BgAA")) {
                QrResetDevicePwdBiz.resetDevicePassword(context, resetPassword)
            } else {
                QrResetDevicePwdBiz.handleScanResult(context, resetPassword.originValue ?: content)
            }
        } else {
            // An unsupported version of exactly 1 still goes through scan handling; every other
            // version opens the error-code screen.
            if (resetPassword.proVersion == 1) {
                QrResetDevicePwdBiz.handleScanResult(context, resetPassword.originValue ?: content)
            } else {
                context.startActivity(
                    Intent(
                        context,
                        ResetDevPwdErrorCodeActivity::class.java
                    )
                )
            }
        }
    }

    override fun handleQrCodeResult(context: BaseActivity, result: QrCodeResult) {
        // Results delivered to any other activity type are ignored.
        if (context is ScanCodeActivity) {
            // -1 means no subsystem index was set; any other index is forwarded together with the
            // serial number.
            val alarmHostIndex = context.defendSubsysId
            val fromAlarmHost = context.isFromAxiom
            // A scan started from an alarm host goes back to the alarm host module
            if (alarmHostIndex != -1) {
                ARouter.getInstance().navigation(AlarmHostService::class.java)
                    .openAlarmHostWithMessage(context, alarmHostIndex, result.serialNo)
                return
            }
            // When isFromAxiom is set, the flow ends here. The reset call is made only for a
            // non-empty serial number.
            if (fromAlarmHost) {
                if (!TextUtils.isEmpty(result.serialNo)) {
                    ARouter.getInstance().navigation(AlarmHostService::class.java)
                        .resetAlarmHost(context, result.serialNo)
                }
                return
            }
            LocalValidate()
            try {
                // Validation reports failure by throwing ExtraException; its error code is handed
                // to QrSearchDeviceBiz and the flow stops.
                LocalValidate.localValidateSerialNo(result.serialNo)
                LogUtil.logInfo("QrSearchDeviceBiz", result.serialNo)
            } catch (e: ExtraException) {
                QrSearchDeviceBiz.handleLocalValidateSerialNoFail(context, e.errorCode)
                LogUtil.d(
                    "QrSearchDeviceBiz",
                    "searchCameraBySN-> local validate serial no fail, errCode:" + e.errorCode
                )
                return
            }
            // Without a network, the preview restarts and a toast is shown, and no device is
            // stored.
            if (!NetworkManager.getInstance().getCurrentInfo().isAvailable) {
                (context as BaseQrCodeActivity).restartPreview()
                context.showToast(R.string.query_camera_fail_network_exception)
                return
            }
            val device = LocalDevice()
            // DDNS is written as the last registration mode and then read back, so the new device
            // gets DDNS mode and the preference keeps that value.
            DeviceManagerPreference.getInstance().setLastRegMode(DeviceConstant.REG_MODE_TYPE_ENUM.DDNS.modeValue)
            val preference = DeviceManagerPreference.getInstance()
            device.setRegistrationMode(DeviceConstant.REG_MODE_TYPE_ENUM.getMode(preference.getLastRegMode()))
            // The device is stored as current before the Wi-Fi page is opened. If the navigation
            // service is not found, nothing opens, but the device stays stored.
            AddDeviceHomeActivity.setCurrentDevice(device)
            val service = ARouter.getInstance().navigation(AddModuleNavigateService::class.java)
            // A null serial number is passed as an empty string; the last three arguments are
            // always null.
            service?.openWifiConfigPage(
                context,
                result.serialNo ?: "",
                result.verifyCode,
                result.model,
                null,
                null,
                null
            )
        }
    }

    companion object {}
}
