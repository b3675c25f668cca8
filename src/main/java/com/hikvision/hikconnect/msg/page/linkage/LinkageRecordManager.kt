/*
 * Keeps one in-memory list of display-ready linkage records, shared through this singleton.
 * addRecords turns raw records into UI records, resolves trigger and action devices to readable
 * labels through the local device cache, and appends them. clear empties the list, and getRecords
 * returns the list itself, so every caller reads and can change the same storage.
 */
package com.hikvision.hikconnect.msg.page.linkage

import com.hikvision.hikconnect.sdk.pre.model.camera.CameraInfoExt
import com.hikvision.hikconnect.sdk.pre.model.device.DeviceInfoExt
import com.hikvision.hikconnect.sdk.pre.model.device.category.DeviceModelGroup
import com.hikvision.hikconnect.sdk.pre.model.hikconvergence.LinkageRecordInfo
import com.hikvision.hikconnect.sdk.pre.model.hikconvergence.UILinkageRecordInfo
import com.ys.devicemgr.DeviceManager

object LinkageRecordManager {
    private val records = mutableListOf<UILinkageRecordInfo>()

    fun clear(){
        records.clear()
    }

    fun getRecords(): MutableList<UILinkageRecordInfo> {
        return records
    }

    /**
     * This appends without clearing, so adding the same page twice duplicates its entries. A null
     * or empty action value gives an empty list; otherwise each comma-separated entry is parsed,
     * so "1,,3" becomes [1, 0, 3].
     */
    fun addRecords(list: List<LinkageRecordInfo>) {
        list.forEach {
            val info = UILinkageRecordInfo()
            info.actionInfo = buildDeviceLabel(it.actionDeviceSerial, it.actionChannel)
            info.triggerInfo = buildDeviceLabel(it.triggerDeviceSerial, it.triggerChannelNo)
            info.result = it.result
            info.triggerTime = it.executeTime
            info.actionEvent = it.actionType
            info.triggerEvent = it.triggerType
            info.actionValues = if (it.actionValue.isNullOrEmpty()) {
                mutableListOf()
            } else {
                it.actionValue.parseIntList()
            }
            records.add(info)
        }
    }

/**
 * Builds "device name + channel name" for display; falls back to the serial
 * and the channel number when the device is not known locally.
 */
private fun buildDeviceLabel(serial: String, channel: Int): String {
    var deviceName = serial
    var channelLabel = ""
    val device: DeviceInfoExt? = DeviceManager.getDevice(serial).local()
    if (device != null) {
        if (device.deviceInfoEx.alias
                .isNotEmpty()
        ) {
            deviceName = device.deviceInfoEx.alias
        }
        // && binds tighter than ||, so AXIOM devices always look up a camera name. Other devices
        // do so only for a non-zero channel on a device whose channel count is not 1, and a
        // missing camera leaves just the device name.
        if (DeviceModelGroup.AXIOM.isBelong(device.deviceModel) || channel != 0 && device.deviceInfoEx.channelNumber != 1) {
            val cameraInfo: CameraInfoExt? = device.getCameraInfoExt(channel)
            if (cameraInfo != null) {
                channelLabel = cameraInfo.cameraInfoEx.cameraName
            }
        }
    } else {
        // An unknown device with serial S and channel 3 gives "S + 3", while channel 0 gives just
        // "S".
        if (channel != 0) {
            channelLabel = channel.toString()
        }
    }
    if (channelLabel.isEmpty()) {
        return deviceName
    }
    return "$deviceName + $channelLabel"
}
}
