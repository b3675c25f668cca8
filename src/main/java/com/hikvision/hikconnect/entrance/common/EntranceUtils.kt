/*
 * Decides whether to offer fingerprint setup after a door operation, and keeps a per-device "hint
 * shown" flag. biologicalCertificationHint checks a global one-time flag, the phone's fingerprint
 * hardware, the per-serial flag and the device model before it shows a dialog. isHintShown and
 * setHintShown share one JSON object kept in CommonVariables.dskFingerPrintEnable, which maps each
 * device serial to a Boolean.
 */
package com.hikvision.hikconnect.entrance.common

import android.app.AlertDialog
import android.content.Context
import com.alibaba.android.arouter.launcher.ARouter
import com.hikvision.hikconnect.entrance.R
import com.hikvision.hikconnect.sdk.arouter.DeviceSettingService
import com.hikvision.hikconnect.sdk.common.FingerprintHelper
import com.hikvision.hikconnect.sdk.data.variable.CommonVariables
import com.hikvision.hikconnect.sdk.pre.model.device.DeviceInfoExt
import com.hikvision.hikconnect.sdk.pre.model.device.category.DeviceModel
import com.hikvision.hikconnect.sdk.util.JsonUtils
import com.ys.devicemgr.DeviceManager

object EntranceUtils {
    @JvmStatic
    fun biologicalCertificationHint(deviceSerial: String, context: Context) {
        // Every guard must pass: the global flag is true, fingerprint hardware is present, the
        // hint is not yet marked shown for this serial, and the device is in the local cache.
        if (CommonVariables.dskFirstDoorHint.get() == true) {
            if (FingerprintHelper.isHardwareDetected()) {
                if (!isHintShown(deviceSerial)) {
                    val deviceDetail = DeviceManager.getDevice(deviceSerial).local() as DeviceInfoExt?
                    if (deviceDetail != null) {
                        val deviceInfo = deviceDetail.deviceInfoEx
                        // Only the PASSWORD_FREE_ENTRANCE_DOOR model gets the dialog; other models
                        // return without clearing the flag.
                        if (DeviceModel.PASSWORD_FREE_ENTRANCE_DOOR == deviceInfo.deviceModel) {
                            // The global flag is cleared before the dialog appears, so later door
                            // operations skip it even if the user never answers.
                            CommonVariables.dskFirstDoorHint.set(false)
                            // The negative button opens a second dialog whose only button just
                            // closes it; the positive button opens device settings with the flag
                            // argument false.
                            AlertDialog.Builder(context).setCancelable(false)
                                    .setMessage(context.resources.getString(R.string.finger_message))
                                    .setNegativeButton(R.string.hc_public_permission_not_yet) { _, _ ->
                                        AlertDialog.Builder(context).setCancelable(false)
                                                .setMessage(context.resources.getString(R.string.finger_set_message))
                                                .setPositiveButton(context.resources.getString(R.string.login_certain)) { _, _ ->

                                                }.show()
                                    }
                                    .setPositiveButton(R.string.hc_add_go_to_set_wifi) { _, _ ->
                                        ARouter.getInstance().navigation<DeviceSettingService>(DeviceSettingService::class.java)
                                                .openDeviceSettingWithFlag(context, deviceSerial, false)
                                    }.show()
                        }
                    }
                }
            }
        }
    }

    @JvmStatic
    fun isHintShown(deviceSerial: String): Boolean {
        // An empty or absent stored map, or a missing key, yields false; for example, stored
        // {"A1":true} gives true for "A1" and false for "B2".
        var dskFinger = JsonUtils.fromJson4(CommonVariables.dskFingerPrintEnable.get(), HashMap::class.java) as HashMap<String, Any>?
        if (dskFinger != null) {
            val storedValue = dskFinger[deviceSerial]
            return if (storedValue != null) {
                storedValue as Boolean
            } else {
                false
            }
        }
        return false
    }

    @JvmStatic
    fun setHintShown(deviceSerial: String, hintShown: Boolean) {
        // Reads, changes and writes back the whole map, so entries for other serials are kept and
        // an existing entry for this serial is overwritten.
        var dskFinger = JsonUtils.fromJson4(CommonVariables.dskFingerPrintEnable.get(), HashMap::class.java) as HashMap<String, Any>?
        if (dskFinger == null) {
            // With nothing stored yet, it starts from an empty map; for example,
            // setHintShown("A1", true) then stores {"A1":true}.
            dskFinger = HashMap<String, Any>()
        }
        dskFinger[deviceSerial] = hintShown
        CommonVariables.dskFingerPrintEnable.set(JsonUtils.toJson3(dskFinger))
    }
}
