/*
 * Supplies the groups and children of the expandable channel-selection list. Each device group
 * gets one child per camera, built as a ChannelDeviceInfo that pairs the camera with its device.
 * Groups that are not IDeviceInfo get no children.
 */
package com.hikvision.hikconnect.cameralist.liveone.line.adapter

import com.hikvision.hikconnect.cameralist.base.adapter.BaseLineChannelListAdapter
import com.hikvision.hikconnect.cameralist.base.adapter.model.ChannelDeviceInfo
import com.hikvision.hikconnect.sdk.device.IDeviceInfo
import com.hikvision.hikconnect.sdk.pre.model.device.category.DeviceModelGroup

class LiveOneSelectChannelListAdapter : BaseLineChannelListAdapter() {

    /**
     * The child count is the device's camera count, but a disabled entrance door with exactly one
     * camera returns 0, so it has no child rows. For example, a disabled door with two cameras
     * still returns 2.
     */
    override fun getChildrenCount(groupPosition: Int): Int {
        val group = getGroup(groupPosition)
        if (group is IDeviceInfo){
            val info = group
            // A disabled single-channel entrance door shows no children
            if(info.isDisabled() && getCameraCount(info) == 1 &&  DeviceModelGroup.ENTRANCE_DOOR.isBelong(info.deviceModel)){
                return 0
            }
            return getCameraCount(info)
        }
        return 0
    }

    override fun getChild(groupPosition: Int, childPosition: Int): Any? {
        val group = getGroup(groupPosition)
        if (group is IDeviceInfo) {
            val info: IDeviceInfo = group
            // Returns null when the device has no camera list or when childPosition is at or past
            // the camera count.
            if (getCameraList(info) != null && childPosition < getCameraCount(info)) {
                val cameraInfo = getCameraList(info)!![childPosition]
                return if (cameraInfo != null) {
                    ChannelDeviceInfo(info, cameraInfo)
                } else {
                    throw NullPointerException()
                }
            }
        }
        return null
    }
}
