/*
 * Keeps the linkage records for the list screen in one process-wide list and converts server
 * records into display records. addRecords only appends, so a caller that wants a replacement must
 * first clear the list returned by getRecords. The action and trigger ends of each record become
 * readable labels built from device data held locally.
 */
package com.hikvision.hikconnect.site.activity.records

import com.hikvision.hikconnect.sdk.pre.model.camera.CameraInfoExt
import com.hikvision.hikconnect.sdk.pre.model.device.DeviceInfoExt
import com.hikvision.hikconnect.sdk.pre.model.device.category.DeviceModelGroup
import com.hikvision.hikconnect.sdk.pre.model.hikconvergence.LinkageRecordInfo
import com.hikvision.hikconnect.sdk.pre.model.hikconvergence.UILinkageRecordInfo
import com.ys.devicemgr.DeviceManager

object LinkageRecordManager {
    /**
     * getRecords hands out this same list rather than a copy, so every change made through it is
     * seen by all callers.
     */
    private var records: MutableList<UILinkageRecordInfo> = ArrayList()
    @JvmStatic
    fun getRecords(): MutableList<UILinkageRecordInfo> {
        return records
    }

    @JvmStatic
    fun addRecords(linkageRecordInfoList: List<LinkageRecordInfo>) {
        // Copies result, time, action type and trigger type, and turns the action value string
        // into integers.
        for (item in linkageRecordInfoList) {
            val uiLinkageRecordInfo = UILinkageRecordInfo()
            uiLinkageRecordInfo.result = item.result
            uiLinkageRecordInfo.triggerTime = item.executeTime
            uiLinkageRecordInfo.actionEvent = item.actionType
            uiLinkageRecordInfo.triggerEvent = item.triggerType
            var actionValues: MutableList<Int> = ArrayList()
            // A null or empty action value gives an empty list without parsing.
            if (item.actionValue.isNullOrEmpty()) {
                actionValues = ArrayList()
            } else {
                actionValues = item.actionValue.splitToIntList().toMutableList()
            }
            uiLinkageRecordInfo.actionValues = actionValues
            uiLinkageRecordInfo.actionInfo = (
                getDeviceDisplayName(
                    item.actionDeviceSerial,
                    item.actionChannel
                )
            )
            uiLinkageRecordInfo.triggerInfo = (
                getDeviceDisplayName(
                    item.triggerDeviceSerial,
                    item.triggerChannelNo
                )
            )
            records.add(uiLinkageRecordInfo)
        }
    }

    /**
     * Uses the alias over the serial when it is non-empty, and adds a channel name when one
     * applies. For example, a device not found locally with serial ABC and channel 3 gives "ABC +
     * 3", and with channel 0 it gives just "ABC".
     */
    private fun getDeviceDisplayName(deviceSerial: String, channelNo: Int): String {
        val deviceInfo = DeviceManager.getDevice(deviceSerial).local() as DeviceInfoExt?
        var deviceName: String
        var channeName: String
        if (deviceInfo != null) {
            deviceName = deviceSerial
            if (deviceInfo.deviceInfoEx.alias.length > 0) deviceName = deviceInfo.deviceInfoEx.alias
            // The camera name is looked up for AXIOM models, or for a nonzero channel on a device
            // whose channel count is not 1, because && binds tighter than ||.
            if (DeviceModelGroup.AXIOM.isBelong(deviceInfo.deviceModel) ||
                channelNo != 0 && deviceInfo.deviceInfoEx.channelNumber != 1
            ) {
                // A missing camera leaves the channel name empty, so only the device name is
                // returned.
                val cameraInfo = deviceInfo.getCameraInfoExt(channelNo) as CameraInfoExt?
                channeName = if (cameraInfo != null) cameraInfo.cameraInfoEx.cameraName else ""
            } else {
                channeName = ""
            }
        } else {
            // Without local device data, only the raw channel number can be shown.
            if (channelNo != 0)
                channeName = channelNo.toString()
            else
                channeName = ""
            deviceName = deviceSerial
        }
        if (channeName.isEmpty()) {
            return deviceName
        } else {
            return deviceName + " + " + channeName
        }
    }
}
