/*
 * Builds a short playback window around an alarm record and works out whether it can be played.
 * The constructor looks up the alarm's device, or the AXIOM sub-device by serial, and then the
 * channel's camera. It stores both only when both resolve, and sets startTime and stopTime from
 * the alarm time. available is computed once at construction and does not follow later device
 * state. Equality and hash use only the alarm id.
 */
package com.hikvision.hikconnect.playui.common.source

import android.text.TextUtils
import com.hikvision.hikconnect.playui.common.PlayDeviceCameraInfo
import com.hikvision.hikconnect.sdk.alarm.AlarmLogInfo
import com.hikvision.hikconnect.sdk.device.ICameraInfo
import com.hikvision.hikconnect.sdk.device.IDeviceInfo
import com.hikvision.hikconnect.sdk.pre.model.camera.CameraInfoExt
import com.hikvision.hikconnect.sdk.pre.model.device.DeviceInfoExt
import com.hikvision.hikconnect.sdk.pre.model.device.category.DeviceModelGroup
import com.hikvision.hikconnect.sdk.restful.YSNetSDK
import com.hikvision.hikconnect.sdk.util.DateTimeUtil
import com.ys.devicemgr.DeviceManager
import java.util.Calendar

class MessagePlaySource(val alarmInfo: AlarmLogInfo) : PlaybackSource() {

    private var deviceInfo: DeviceInfoExt? = null
        private set
    private var cameraInfoExt: CameraInfoExt? = null
        private set

    val available: Boolean

    init {
        var deviceInfoExt = DeviceManager.getDevice(alarmInfo.deviceName).local() as DeviceInfoExt?
        if (deviceInfoExt != null) {
            // 如果是AXIOM设备，需要根据serialNum来查询子设备
            if (DeviceModelGroup.AXIOM.isBelong(deviceInfoExt.deviceModel)
                    && !TextUtils.isEmpty(alarmInfo.serialNum)) {
                // If no sub-device is found, the result is null, which leaves the source without
                // camera info and unavailable.
                deviceInfoExt = DeviceManager.getDevice(alarmInfo.serialNum).local() as DeviceInfoExt?
            }
        }

        var iDeviceInfoEx: IDeviceInfo? = null
        var cameraInfoExt: CameraInfoExt? = null
        var cameraInfoEx: ICameraInfo? = null
        if (deviceInfoExt != null) {
            iDeviceInfoEx = deviceInfoExt.deviceInfoEx
            cameraInfoExt = deviceInfoExt.getCameraInfoExt(alarmInfo.channelNo) as CameraInfoExt?
            cameraInfoEx = cameraInfoExt?.cameraInfoEx
        }
        // Both the device info and the channel's camera info must exist; otherwise deviceInfo
        // stays null and available ends up false.
        if (iDeviceInfoEx != null && cameraInfoEx != null) {
            this.deviceInfo = deviceInfoExt
            this.cameraInfoExt = cameraInfoExt
            cameraInfo = PlayDeviceCameraInfo.create(iDeviceInfoEx, cameraInfoEx)
        }

        // An alarm time that cannot be parsed throws IllegalArgumentException, so construction
        // fails.
        val alarmTime = DateTimeUtil.parseCalendar(alarmInfo.time) ?: throw IllegalArgumentException()
        // 默认回放从告警前10s开始，到告警后两分钟结束
        alarmTime.add(Calendar.SECOND, -10)
        val stopCalendar = alarmTime.clone() as Calendar
        // Adding 130 s to the shifted start lands 120 s after the alarm: an alarm at 12:00:00
        // gives 11:59:50 to 12:02:00. The clone lets the two ends move independently.
        stopCalendar.add(Calendar.SECOND, 130)
        startTime = alarmTime
        stopTime = stopCalendar

        available = deviceInfo?.let { deviceInfo ->
            cameraInfoExt?.let { cameraInfoExt ->
                if (deviceInfo.isOnline) {                                // 终端在线
                    deviceInfo.checkDeviceDisk()                            // 检查设备存储
                } else {                                                    // 终端不在线
                    // For an offline device, playback counts as available only when the SDK
                    // instance exists and its super device is known locally and online.
                    val superDeviceSerial = deviceInfo.statusInfo?.getSuperDeviceSerial()
                    val superDeviceInfoExt = superDeviceSerial?.let { DeviceManager.getDevice(superDeviceSerial).local() as DeviceInfoExt? }
                    if (YSNetSDK.getInstance() == null || superDeviceInfoExt == null || !superDeviceInfoExt.isOnline) {
                        false
                    } else {
                        true
                    }
                }
            }
        } ?: false
    }

    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other is MessagePlaySource) {
            return alarmInfo.alarmId == other.alarmInfo.alarmId
        }
        return false
    }

    override fun hashCode(): Int {
        return alarmInfo.alarmId.hashCode()
    }

}
