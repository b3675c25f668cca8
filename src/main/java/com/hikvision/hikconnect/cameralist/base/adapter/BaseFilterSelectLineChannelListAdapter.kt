/*
 * Serves devices as groups and each device's cameras or channels, minus an excluded list, as
 * children. getChildrenCount and getChild both rebuild the filtered list through
 * getFilteredCameras on every call. Child positions therefore match the counts only while the
 * excluded list and device lists stay unchanged between calls. Groups that are not IDeviceInfo
 * have no children.
 */
package com.hikvision.hikconnect.cameralist.base.adapter

import com.hikvision.hikconnect.cameralist.base.adapter.model.ChannelDeviceInfo
import com.hikvision.hikconnect.cameralist.base.multiadapter.expandlistview.BaseExpandMultiItemAdapter
import com.hikvision.hikconnect.sdk.device.ICameraInfo
import com.hikvision.hikconnect.sdk.device.IDeviceInfo
import com.hikvision.hikconnect.sdk.pre.model.device.category.DeviceModelGroup

/**
 * Channel list that leaves out the cameras given as excluded.
 */
class BaseFilterSelectLineChannelListAdapter : BaseExpandMultiItemAdapter {

    /**
     * True reads each device's cameraList; false reads channelList instead.
     */
    private var useCameraList = true
    private val excludedList: List<ICameraInfo>

    constructor(excludedList: List<ICameraInfo>) : super() {
        this.excludedList = excludedList
    }

    /**
     * The Byte argument only selects this overload and its value is never read; this constructor
     * switches the source to channelList.
     */
    constructor(excludedList: List<ICameraInfo>, nullCameraList: Byte) : super() {
        this.excludedList = excludedList
        this.useCameraList = false
    }

    override fun getChildrenCount(groupPosition: Int): Int {
        val group = getGroup(groupPosition)
        if (group is IDeviceInfo) {
            val device = group
            // a disabled entrance door with a single channel shows no children
            if (!device.isDisabled) {
                return this.getCameraCount(device)
            } else if (getCameraCount(device) != 1) {
                return getCameraCount(device)
            } else {
                // A disabled device with one channel still shows that channel unless its model
                // belongs to ENTRANCE_DOOR.
                return if (!DeviceModelGroup.ENTRANCE_DOOR.isBelong(device.deviceModel)) getCameraCount(
                    device
                ) else 0
            }
        } else {
            return 0
        }
    }

    override fun getChild(groupPosition: Int, childPosition: Int): Any? {
        val group = getGroup(groupPosition)
        if (group is IDeviceInfo) {
            val deviceInfo = group
            // The filtered list is built once for this count check and again for the lookup, so an
            // index past the filtered size gives null instead of throwing.
            if (childPosition < getCameraCount(deviceInfo)) {
                return ChannelDeviceInfo(deviceInfo, this.getFilteredCameras(deviceInfo)[childPosition])
            }
        }
        return null
    }

    private fun getCameraCount(device: IDeviceInfo): Int {
        return getFilteredCameras(device).size
    }

    private fun getFilteredCameras(device: IDeviceInfo): List<ICameraInfo> {
        val originList = if (useCameraList) device.cameraList else device.channelList

        // With nothing excluded the device's own list is returned, not a copy.
        if (excludedList.size == 0) {
            return originList
        } else {
            val cameraInfo = ArrayList<ICameraInfo>()
            val size = originList.size
            for (i in 0 until size) {
                val info = originList[i]
                // Matching relies on ICameraInfo equality, and each contains call scans the whole
                // excluded list.
                if (!excludedList.contains(info)) {
                    cameraInfo.add(info)
                }
            }
            return cameraInfo
        }
    }
}
