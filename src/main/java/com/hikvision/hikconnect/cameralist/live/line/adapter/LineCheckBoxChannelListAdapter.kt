/*
 * Expandable list adapter whose groups are devices and whose children are their channels, each
 * channel wrapped together with its device in a ChannelDeviceInfo.
 */
package com.hikvision.hikconnect.cameralist.live.line.adapter

import com.hikvision.hikconnect.cameralist.base.adapter.BaseLineChannelListAdapter
import com.hikvision.hikconnect.cameralist.base.adapter.model.ChannelDeviceInfo
import com.hikvision.hikconnect.sdk.device.IDeviceInfo
import com.hikvision.hikconnect.sdk.pre.model.device.category.DeviceModelGroup

internal class LineCheckBoxChannelListAdapter : BaseLineChannelListAdapter() {

    override fun getChildrenCount(groupPosition: Int): Int {
        val group = getGroup(groupPosition)

        if (group is IDeviceInfo) {

            // A disabled entrance-door device with exactly one camera shows no channel rows;
            // groups that are not devices also report none.
            if (group.isDisabled() && getCameraCount(group) == 1 && DeviceModelGroup.ENTRANCE_DOOR.isBelong(group.getDeviceModel())) {
                return 0
            }

            return getCameraCount(group)
        }
        return 0
    }

    override fun getChild(groupPosition: Int, childPosition: Int): Any? {

        val deviceInfo = getGroup(groupPosition)
        if (deviceInfo is IDeviceInfo) {
            // Returns null for a missing camera list or a position past the camera count, so an
            // out-of-range child position yields no item.
            if (getCameraList(deviceInfo) == null || childPosition >= getCameraCount(deviceInfo)) {
                return null
            }
            val cameraInfo = getCameraList(deviceInfo)
            return ChannelDeviceInfo(deviceInfo, cameraInfo!![childPosition])
        }
        return null
    }
}
