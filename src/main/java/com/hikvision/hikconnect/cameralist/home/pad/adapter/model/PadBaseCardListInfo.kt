/*
 * Holds the ordered items of one card. A device gives the device followed by one ChannelDeviceInfo
 * per camera, in cameraList order. A list gives a copy of its elements.
 */
package com.hikvision.hikconnect.cameralist.home.pad.adapter.model

import com.hikvision.hikconnect.cameralist.base.adapter.model.ChannelDeviceInfo
import com.hikvision.hikconnect.sdk.device.ICameraInfo
import com.hikvision.hikconnect.sdk.device.IDeviceInfo

/**
 * 一张Card里data数据类型
 */
class PadBaseCardListInfo {
    public var items:MutableList<Any> ;

    constructor(){
        items= ArrayList<Any>();
    }

    constructor(deviceInfo:IDeviceInfo) : this(){
        items.clear();
        items.add(deviceInfo)
        val cameraList:List<ICameraInfo> = deviceInfo.cameraList;
        for(camera in cameraList){
            val cInfo = ChannelDeviceInfo(deviceInfo, camera)
            items.add(cInfo)
        }
    }

    constructor(devicelist: MutableList<Any>):this(){
        this.items.clear()
        // addAll copies the references into the new ArrayList, so later adds or removes on
        // devicelist do not change items.
        items.addAll(devicelist);
    }
}
