/*
 * Chooses the Wi-Fi hotspot prefix info that the AP-mode configuration flow uses for a device.
 * getWifiPrefixInfo checks in a fixed order: first the model resolved from category and modelId,
 * then the add type, then a pattern on the model id or the type name. When nothing matches, it
 * falls back to hapPrefixInfo. The four WifiPrefixInfo values are single shared instances, so
 * every caller receives the same objects.
 */
package com.hikvision.hikconnect.add.wificonfig.ap.utils

import com.hikvision.hikconnect.sdk.constant.Config
import com.hikvision.hikconnect.sdk.devicemgt.add.AddDeviceType
import com.hikvision.hikconnect.sdk.pre.model.device.category.DeviceModel
import com.hikvision.ys.pub.ap.WifiPrefixInfo
import java.util.Locale

/**
 * AP热点方式配网前缀信息<p/>
 */
object ApConfigInfoHelper {

    /**
     * 普通设备前缀
     */
    private val hapPrefixInfo = WifiPrefixInfo("HAP_", "AP")

    /**
     * EZVIZ设备前缀
     */
    private val ezvizPrefixInfo = WifiPrefixInfo("EZVIZ_", "EZVIZ_")

    /**
     * 无线门铃等设备前缀
     */
    private val softApPrefixInfo = WifiPrefixInfo("softap_", "softap_")

    /**
     * C6N设备前缀
     */
    private val c6nPrefixInfo = WifiPrefixInfo("SoftAP_","SoftAP_")

    /**
     * 根据设备型号和添加类型获取Wi-Fi热点前缀
     */
    @JvmStatic
    fun getWifiPrefixInfo(category: String, modelId: String?, type: AddDeviceType?): WifiPrefixInfo {
        // The model lookup runs only when modelId is present. A model other than DB1,
        // WIRELESS_DOORBELL or YS_C6N falls through to the type checks.
        if (modelId != null) {
            val deviceModel = DeviceModel.getDeviceModel(category, modelId)
            if (deviceModel == DeviceModel.DB1) {
                return ezvizPrefixInfo
            } else if (deviceModel == DeviceModel.WIRELESS_DOORBELL) {
                return softApPrefixInfo
            } else if (deviceModel == DeviceModel.YS_C6N){
                return c6nPrefixInfo
            }
        }
        // This is reached when there is no modelId or the model matched nothing. It yields the
        // same c6nPrefixInfo as the YS_C6N model branch.
        if (type == AddDeviceType.C6N_IPC){
            return c6nPrefixInfo
        }
        return if (type == AddDeviceType.YS_DOORBELL) {
            // For YS_DOORBELL the prefix depends only on the Config.isStandardVersion flag, not on the model.
            if (Config.isStandardVersion) {
                ezvizPrefixInfo
            } else {
                softApPrefixInfo
            }
        } else if (type == AddDeviceType.YS_LC1) {
            // Only this exact, case-sensitive model id selects ezvizPrefixInfo. Any other id, or a
            // null id, selects softApPrefixInfo.
            if (modelId != null && modelId == "CS-LC1-A0-1B2WPFRL") {
                ezvizPrefixInfo
            } else {
                softApPrefixInfo
            }
        } else if (if (modelId != null) modelId.uppercase(Locale.getDefault()).startsWith("CS-")
            else type?.toString()?.uppercase(Locale.getDefault())?.startsWith("EZVIZ") == true) {
            ezvizPrefixInfo
        } else {
            hapPrefixInfo
        }
    }

}
