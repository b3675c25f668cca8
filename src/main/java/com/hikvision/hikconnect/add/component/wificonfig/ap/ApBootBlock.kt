/*
 * Keeps process-wide state for one AP network configuration flow. startConfig stores the config
 * and opens the Wi-Fi input screen, and notifyConfigChanged pushes that same config to the
 * registered informer.
 */
package com.hikvision.hikconnect.add.component.wificonfig.ap

import android.app.Activity
import android.content.Intent
import com.hikvision.hikconnect.add.component.wificonfig.ap.activity.ApInputWifiInfoActivity
import com.hikvision.ys.pub.ap.WifiPrefixInfo

object ApBootBlock {
    /**
     * AP配网过程中携带的配置信息
     */
    var configInfo: ApConfigInfo?= null
        /**
         * Only startConfig assigns configInfo, so it holds the most recent flow's config until the
         * next flow replaces it.
         */
        private set
    var informer: ApInfoChangeInformer? = null
        set
    var deviceInfoProvider: DeviceInfoProvider?= null
        set

    fun startConfig(activity: Activity, config: ApConfigInfo){
        ApBootBlock.configInfo = config
        activity.startActivity(Intent(activity, ApInputWifiInfoActivity::class.java))
    }

    fun notifyConfigChanged() {
        // Does nothing unless an informer is registered and a flow has started.
        if (informer != null && configInfo != null) {
            informer!!.onConfigChanged(configInfo!!)
        }
    }

    fun interface DeviceInfoProvider {
        /**
         * 获取配置热点信息
         */
        fun getWifiPrefixInfo(): WifiPrefixInfo
    }

    fun interface ApInfoChangeInformer {
        fun onConfigChanged(info: ApConfigInfo)
    }
}
