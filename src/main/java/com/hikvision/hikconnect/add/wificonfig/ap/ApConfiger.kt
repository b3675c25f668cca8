/*
 * Connects ApBootBlock to the shared AddDeviceDataInstance through two callbacks. One callback
 * copies fields of an incoming ApConfigInfo into the shared data. The other builds the Wi-Fi
 * prefix info from the shared SSID, model and device type. startApConfig then passes the activity
 * and info straight to ApBootBlock.
 */
package com.hikvision.hikconnect.add.wificonfig.ap

import android.app.Activity
import com.hikvision.hikconnect.add.component.wificonfig.ap.ApBootBlock
import com.hikvision.hikconnect.add.component.wificonfig.ap.ApConfigInfo
import com.hikvision.hikconnect.add.core.AddDeviceDataInstance
import com.hikvision.hikconnect.add.wificonfig.ap.utils.ApConfigInfoHelper

/**
 * AP热点配网外层业务控制封装类，主要负责切换AP设备时获取的数据和sdk层使用的数据进行实时映射。
 */
object ApConfiger {

    init {
        ApBootBlock.informer = ApBootBlock.ApInfoChangeInformer { apConfigInfo ->
            // 获取到AP设备传入的信息，更新数据共享区
            AddDeviceDataInstance.getInstance().wifiMac = apConfigInfo.password
            AddDeviceDataInstance.getInstance().wifiPassword = apConfigInfo.remark
            AddDeviceDataInstance.getInstance().deviceName = apConfigInfo.deviceName
        }
        // The provider reads the shared data each time it is called, so it reflects values set
        // after it was registered.
        ApBootBlock.deviceInfoProvider = ApBootBlock.DeviceInfoProvider {
            val wifiSsid = AddDeviceDataInstance.getInstance().wifiSsid
            val deviceModel = AddDeviceDataInstance.getInstance().deviceModel
            val addDeviceType = AddDeviceDataInstance.getInstance().addDeviceType
            ApConfigInfoHelper.getWifiPrefixInfo(wifiSsid, deviceModel, addDeviceType)
        }
    }

    @JvmStatic
    fun startApConfig(activity: Activity, apConfigInfo: ApConfigInfo) {
        ApBootBlock.startConfig(activity, apConfigInfo)
    }


    /**
     * Registers the callbacks above (done once, by the first use of this object); called before
     * the AP screens open so they find the device data.
     */
    fun prepare() {
    }
}
