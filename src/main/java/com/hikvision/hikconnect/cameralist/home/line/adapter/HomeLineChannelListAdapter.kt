/*
 * Feeds an expandable list in which each group is a device and each child is one of its channels,
 * wrapped together with its device.
 */
package com.hikvision.hikconnect.cameralist.home.line.adapter

import com.hikvision.hikconnect.cameralist.base.adapter.BaseLineChannelListAdapter
import com.hikvision.hikconnect.cameralist.base.adapter.model.ChannelDeviceInfo
import com.hikvision.hikconnect.sdk.device.IDeviceInfo
import com.hikvision.hikconnect.sdk.pre.model.device.category.DeviceModel

class HomeLineChannelListAdapter : BaseLineChannelListAdapter() {

    /**
     * A VIS device or a disabled device with exactly one camera shows no channels. Otherwise all
     * channels are shown when protocolVersion is above 1 or the device has a session, and none are
     * shown if not. Groups that are not devices have no children.
     */
    public override fun getChildrenCount(groupPosition: Int): Int {
        val parent = getGroup(groupPosition)
        if (parent is IDeviceInfo) {
           if(DeviceModel.VIS == parent.deviceModel && getCameraCount(parent) ==1){
               return  0
           }

            //去掉未激活状态下的通道显示
            if(parent.isDisabled && getCameraCount(parent)==1){
                return 0
            }
            if(null != parent && parent.protocolVersion > 1 || parent.hasSession()){
                return getCameraCount(parent)
            }else{
                return 0
            }
        }
        return 0
    }

    /**
     * Returns null for groups that are not devices and for positions past the camera count.
     */
    override fun getChild(groupPosition: Int, childPosition: Int): Any? {
        val parent = getGroup(groupPosition)
        var child: Any? = null

        if (parent is IDeviceInfo) {
            if (getCameraList(parent) != null && childPosition < getCameraCount(parent)) {
                val cameraInfo = if (getCameraList(parent) != null) getCameraList(parent)!![childPosition] else null

                if (cameraInfo != null) {
                    child = ChannelDeviceInfo(parent, cameraInfo)
                }
            }
        }
        return child
    }
}
