/*
 * Implements the entrance-guard service that ARouter exposes under the path
 * /entranceguard/service, turning calls from other modules into screen launches, dialogs and door
 * requests. Most methods build an Intent that carries a device serial or connection fields and
 * start an entrance activity, while openEntranceGuardSettings chooses between native and React
 * Native screens by protocol version. openEntranceGuardForDevice picks fingerprint auth, a confirm
 * dialog, a missing-password alert or the door-operate dialog, based on device model, subscription
 * and door status. Door state comes from the device's status optionals: an AcsDoorStatus of 1
 * leads to an open request, and anything else, including the -1 used when status is absent, leads
 * to a close request. The per-serial flag kept in EntranceUtils gates fingerprint opening, and it
 * is cleared when no fingerprints are enrolled.
 */
package com.hikvision.hikconnect.entrance.arouter

import android.app.Activity
import android.app.AlertDialog
import android.content.Context
import android.content.Intent
import androidx.core.hardware.fingerprint.FingerprintManagerCompat
import com.alibaba.android.arouter.facade.annotation.Route
import com.alibaba.android.arouter.launcher.ARouter
import com.hikvision.hikconnect.config.Platform
import com.hikvision.hikconnect.entrance.R
import com.hikvision.hikconnect.entrance.capture.EntranceAlbumActivity
import com.hikvision.hikconnect.entrance.capture.EntranceCaptureActivity
import com.hikvision.hikconnect.entrance.common.EntranceRequestUtils
import com.hikvision.hikconnect.entrance.common.EntranceUtils
import com.hikvision.hikconnect.entrance.eventlist.EntranceEventListActivity
import com.hikvision.hikconnect.entrance.main.EntranceDoorOperateDialog
import com.hikvision.hikconnect.entrance.main.EntranceMainActivity
import com.hikvision.hikconnect.entrance.main.EntranceMainPadActivity
import com.hikvision.hikconnect.entrance.password.EntrancePwdOperateActivity
import com.hikvision.hikconnect.sdk.arouter.EntranceGuardService
import com.hikvision.hikconnect.sdk.arouter.reactnative.ReactNativeRouterService
import com.hikvision.hikconnect.sdk.constant.Constant
import com.hikvision.hikconnect.sdk.device.DeviceInfoEx
import com.hikvision.hikconnect.sdk.evaluate.AppMarketEvaluateUtils
import com.hikvision.hikconnect.sdk.pre.model.device.DeviceInfoExt
import com.hikvision.hikconnect.sdk.pre.model.device.category.DeviceModel
import com.hikvision.hikconnect.sdk.pre.model.device.category.DeviceModelGroup
import com.hikvision.hikconnect.sdk.util.FingerprintUtils
import com.ys.devicemgr.DeviceManager

/**
 * 门禁服务接口实现
 */
@Route(path = "/" + "entranceguard" + "/" + "service")
class EntranceGuardServiceImpl : EntranceGuardService {

    /**
     * ARouter calls init when it creates the provider. No setup is done here, so every method
     * works from its own arguments alone.
     */
    override fun init(context: Context?) {}

    companion object {

        /**
         * Shared by the fingerprint success callback and the confirm button in
         * openEntranceGuardForDevice. It sends an open request only when AcsDoorStatus is 1. A
         * value of 0, or the -1 left when statusInfo or optionals is missing, sends a close
         * request.
         */
        private fun requestDoorOperation(context: Context, deviceInfoEx: DeviceInfoEx) {
            var status = -1 // 确认打开还是关闭状态
            val statusInfo = deviceInfoEx.statusInfo
            val optionals = statusInfo?.getOptionals()
            if (statusInfo != null && optionals != null) {
                status = optionals.getAcsDoorStatus()
            }
            if (status == 1) {
                EntranceRequestUtils.openDoor(context, deviceInfoEx)
            } else {
                EntranceRequestUtils.closeDoor(context, deviceInfoEx)
            }
        }

    }

    /**
     * Starts the password operation screen with the serial under the device-id extra. No task flag
     * is added here, unlike the other launchers in this class.
     */
    override fun openEntranceGuardBySerial(context: Context, deviceSerial: String) {
        val intent = Intent(context, EntrancePwdOperateActivity::class.java)
        intent.putExtra(
            "com.hikvision.hikconnect.EXTRA_DEVICE_ID", deviceSerial)
        context.startActivity(intent)
    }

    override fun operateDoor(
        activity: Context,
        deviceSerial: String,
        acsDoorStatus: Int,
        listener: EntranceGuardService.DoorOperateCallbackListener
    ) {
        // Reads the locally cached device record and casts it to DeviceInfoExt. A missing record,
        // or one of another type, makes the cast throw before any dialog is built.
        val deviceExt = DeviceManager.getDevice(deviceSerial).local() as DeviceInfoExt
        val dialog = EntranceDoorOperateDialog(activity, deviceExt, acsDoorStatus)
        // The listener is only ever called with true, from the dialog's success hook, so nothing
        // reports a failure through it.
        dialog.setOnOperateSuccessListener(object : EntranceDoorOperateDialog.OnOperateSuccessListener {
            override fun onOperateSuccess() {
                listener.doorOperateCallback(true)
            }
        })
    }

    override fun openEntranceGuardWithFlag(
        context: Context,
        deviceSerial: String,
        isDefaultIllegalEvents: Boolean
    ) {
        val intent = Intent(context, EntranceEventListActivity::class.java)
        intent.putExtra("com.hikvision.hikconnect.EXTRA_DEVICE_ID", deviceSerial)
        intent.putExtra("key_is_default_illegal_events", isDefaultIllegalEvents)
        // FLAG_ACTIVITY_NEW_TASK lets this launcher start the screen from a non-Activity context
        // such as the application context.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
        context.startActivity(intent)
    }

    override fun openDoorControl(
        session: String, openDuration: Int, uuid: String,
        deviceName: String, pswd: String,
        name: String, context: Context
    ) {
        // Packs the six string and int arguments into the extras below, with the key names as they
        // stand. closeDoorControl uses the same keys for the album screen, so both screens must
        // read them the same way.
        val intent = Intent(context, EntranceCaptureActivity::class.java)
        intent.putExtra("com.hikvision.hikconnect.EXTRA_HTTP_PORT", openDuration)
        intent.putExtra("com.hikvision.hikconnect.EXTRA_HTTP_IP", session)
        intent.putExtra("com.hikvision.hikconnect.EXTRA_URL", uuid)
        intent.putExtra("com.hikvision.hikconnect.EXTRA_USER_NAME", deviceName)
        intent.putExtra("com.hikvision.hikconnect.EXTRA_PASSWORD", pswd)
        intent.putExtra("com.hikvision.hikconnect.EXTRA_BODY", name)
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
        context.startActivity(intent)
    }

    /**
     * Same screen and extras as openDoorControl.
     */
    override fun openDoorControlWithScope(
        session: String, openDuration: Int, uuid: String,
        deviceName: String, pswd: String,
        name: String, context: Context
    ) {
        openDoorControl(session, openDuration, uuid, deviceName, pswd, name, context)
    }

    override fun closeDoorControl(
        session: String, openDuration: Int, uuid: String,
        deviceName: String, pswd: String,
        name: String, context: Context
    ) {
        // Same extras and flag as openDoorControl, but the target screen is EntranceAlbumActivity.
        val intent = Intent(context, EntranceAlbumActivity::class.java)
        intent.putExtra("com.hikvision.hikconnect.EXTRA_HTTP_PORT", openDuration)
        intent.putExtra("com.hikvision.hikconnect.EXTRA_HTTP_IP", session)
        intent.putExtra("com.hikvision.hikconnect.EXTRA_URL", uuid)
        intent.putExtra("com.hikvision.hikconnect.EXTRA_USER_NAME", deviceName)
        intent.putExtra("com.hikvision.hikconnect.EXTRA_PASSWORD", pswd)
        intent.putExtra("com.hikvision.hikconnect.EXTRA_BODY", name)
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
        context.startActivity(intent)
    }

    /**
     * 打开门禁设置界面（门禁主界面）
     */
    override fun openEntranceGuardSettings(context: Context, deviceInfoExt: DeviceInfoExt) {
        // A protocol version above 0 opens the native main screen, with the pad or phone variant
        // chosen by Constant.isPad. Any other version routes to the React Native door guard page.
        if (deviceInfoExt.deviceInfoEx.getProtocolVersion() > 0) {
                // The intent is assigned in both branches, so it is always set before the extra is
                // added.
                var intent: Intent
                if (!Constant.isPad) {
                    Platform.isDebugBuild()
                    intent = Intent(context,
                        EntranceMainActivity::class.java)
                }else{
                    intent = Intent(context,
                        EntranceMainPadActivity::class.java)
                }

            // The serial goes under the same device-id extra that the other launchers use.
            intent.putExtra("com.hikvision.hikconnect.EXTRA_DEVICE_ID", deviceInfoExt.deviceSerial)
            context.startActivity(intent)
            //进入门禁设备主界面，应用市场评估
        } else {
            // ARouter resolves the React Native router by its interface class and opens the door
            // guard page for this serial.
            ARouter.getInstance().navigation(ReactNativeRouterService::class.java).gotoDoorGuardPage(
                context,
                deviceInfoExt.deviceSerial
            )
        }
        // Runs after both branches, so the app-market evaluation starts whichever screen was
        // opened.
        AppMarketEvaluateUtils.startEvaluate()
    }

    /**
     * Both branches read the same per-serial hint flag, so the result is the stored value in any
     * build.
     */
    override fun isDoorControlEnabled(serial: String): Boolean {
        return if (Platform.isDebugBuild()) {
            EntranceUtils.isHintShown(serial)
        } else {
            EntranceUtils.isHintShown(serial)
        }
    }

    /**
     * Writes the flag that isDoorControlEnabled reads and that the fingerprint callback clears.
     */
    override fun setDoorControlEnabled(serial: String, isEnabled: Boolean) {
        EntranceUtils.setHintShown(serial, isEnabled)
    }

    override fun openEntranceGuardForDevice(
        activity: Activity,
        device: DeviceInfoEx
    ) {
        // 免密门禁机开关门处理

        if (device.getDeviceModel() ===
            DeviceModel.PASSWORD_FREE_ENTRANCE_DOOR) {
            // With the flag set, the door is operated only after a fingerprint match. The early
            // return skips the confirmation dialog.
            if (isDoorControlEnabled(device.getDeviceSerial())) {
                FingerprintUtils.startFingerprintAuth(
                    object : FingerprintUtils.SimpleCallback(activity, 3) {
                        override fun onNoEnrolledFingerprints() {
                            // 未录入指纹时关闭该设备的指纹开门开关
                            EntranceUtils.setHintShown(
                                device.getDeviceSerial(),
                                false
                            )
                            // The flag is cleared before delegating, so the next call falls
                            // through to the confirmation dialog instead of trying fingerprint
                            // again.
                            super.onNoEnrolledFingerprints()
                        }

                        override fun onAuthenticationSucceeded(result: FingerprintManagerCompat.AuthenticationResult?) {
                            // Stops listening before the request is sent, so a further match
                            // cannot send a second door request.
                            FingerprintUtils.stopFingerprintAuth()
                            requestDoorOperation(
                                activity,
                                device
                            )
                        }
                    })
                return
            }
            // The message mirrors requestDoorOperation. A status of 1 shows execute_open_door and
            // sends openDoor, and anything else shows execute_close_door and sends closeDoor.
            var resId = R.string.execute_close_door
            val statusInfo = device.statusInfo
            val optionals = statusInfo?.getOptionals()
            if (statusInfo != null && optionals != null && 1 == optionals.getAcsDoorStatus()
            ) {
                resId = R.string.execute_open_door
            }
            AlertDialog.Builder(activity)
                .setMessage(resId)
                .setNegativeButton(R.string.login_cancel
                ) { dialog, which -> dialog?.dismiss() }
                .setPositiveButton(R.string.hc_public_certain) { dialog, which ->
                    requestDoorOperation(
                        activity,
                        device
                    )
                }
                .show()
            // Password-free devices never reach the checks below.
            return
        }

        // 门禁未设置开门密码时，不打开门禁
        if (device.isSubscribed() && !DeviceModelGroup.ISAPI_ENTRANCE_DOOR.isBelong(
                device.getExtInfo().deviceModel
            )
        ) {
            // Only subscribed devices outside ISAPI_ENTRANCE_DOOR are checked here, using the
            // status from getExtInfo(). A status of -1 stops with an alert, while a null
            // statusInfo or optionals lets the flow continue.
            val statusInfo = device.getExtInfo().statusInfo
            if (statusInfo != null) {
                val optionals = statusInfo.getOptionals()
                if (optionals != null && -1 == optionals.getAcsDoorStatus()
                ) {
                    AlertDialog.Builder(activity)
                        .setMessage(R.string.entrance_access_not_set_open_password)
                        .setNegativeButton(
                            R.string.hc_public_certain,
                            null
                        )
                        .show()
                    return
                }
            }
        }
        // Same default as requestDoorOperation: -1 when status info is absent.
        var acsDoorStatus = -1
        val statusInfo = device.statusInfo
        val optionals = statusInfo?.getOptionals()
        if (statusInfo != null && optionals != null) {
            acsDoorStatus = optionals.getAcsDoorStatus()
        }
        // Worked example: a status of 1 gives 0, while 0 or the default -1 give 1. This value is
        // passed as the dialog's third argument.
        val isOpenDoor = if (acsDoorStatus == 1) 0 else 1
        EntranceDoorOperateDialog(
            activity,
            device.getExtInfo(),
            isOpenDoor
        )
    }

    /**
     * Delegates entirely to EntranceUtils with the serial and context; no screen is started
     * directly here.
     */
    override fun openEntranceGuardHistory(context: Context, deviceSerial: String) {
        EntranceUtils.biologicalCertificationHint(deviceSerial, context)
    }


}
