/*
 * Implements the AP configuration service that ARouter exposes at /addModule/apconfig/service,
 * turning each request into a screen launch in the add module. openWifiConfigWithInfo branches on
 * the purpose in the ApConfigInfo and on whether the device type in the shared
 * AddDeviceDataInstance needs a manual AP switch. The other open methods each start one fixed
 * screen or call another routed service. prepare hands off to ApConfiger, whose setup wires
 * callbacks into ApBootBlock.
 */
package com.hikvision.hikconnect.add.wificonfig.ap

import android.app.Activity
import android.content.Context
import android.content.Intent
import com.alibaba.android.arouter.facade.annotation.Route
import com.alibaba.android.arouter.launcher.ARouter
import com.hikvision.hikconnect.add.component.wificonfig.ap.ApConfigInfo
import com.hikvision.hikconnect.add.component.wificonfig.ap.aroutes.ApConfigService
import com.hikvision.hikconnect.add.core.AddDeviceDataInstance
import com.hikvision.hikconnect.add.netconnect.SmartAddCameraActivity
import com.hikvision.hikconnect.add.netconnect.WiredConnectConfirmActivity
import com.hikvision.hikconnect.add.reset.HowToResetDeviceAcivity
import com.hikvision.hikconnect.add.wificonfig.ap.activity.ApOpenDeviceWiFiActivity
import com.hikvision.hikconnect.add.wificonfig.ap.activity.SwitchStationActivity
import com.hikvision.hikconnect.sdk.arouter.ActivityUtilsService
import com.hikvision.hikconnect.sdk.arouter.deviceadd.AddModuleNavigateService
import com.hikvision.hikconnect.sdk.constant.Config
import com.hikvision.hikconnect.sdk.devicemgt.add.NetConfigType
import com.hikvision.ys.pub.ap.NetConfigPurpose
import com.hikvision.ys.pub.utils.ApConfigDataCacheUtil

@Route(path = "/addModule/apconfig/service")
class ApConfigServiceImpl : ApConfigService {
    override fun openWifiConfigWithInfo(activity: Activity, info: ApConfigInfo) {
        when (info.purpose) {
            NetConfigPurpose.DEVICE_ADD -> {
                val addDeviceType = AddDeviceDataInstance.getInstance().addDeviceType
                // For both purposes, a device type with a manual AP switch sends the user to
                // SwitchStationActivity whatever the purpose.
                if (addDeviceType.isManualSwitchAP){
                    // 手动切换AP，需要去切换AP的页面
                    activity.startActivity(Intent(activity, SwitchStationActivity::class.java))
                } else {
                    // 自动切换AP，进入添加设备流程
                    val wifiInfo = ApConfigDataCacheUtil.getWifiInfo()
                    // The Wi-Fi name and password come from the ApConfigDataCacheUtil cache, not
                    // from info, and are passed on with a false device-settings flag.
                    val ssid = wifiInfo.ssid
                    val pwd = wifiInfo.password
                    val intent = Intent(activity, SmartAddCameraActivity::class.java)
                    // CLEAR_TOP brings an existing SmartAddCameraActivity in the task to the front
                    // and finishes the activities above it, rather than stacking a second copy.
                    intent.flags = Intent.FLAG_ACTIVITY_CLEAR_TOP
                    intent.putExtra("key_wifi_ssid", ssid)
                    intent.putExtra("key_wifi_password", pwd)
                    intent.putExtra("key_is_from_device_settting", false)
                    activity.startActivity(intent)
                }
            }
            NetConfigPurpose.RECONFIG_NETWORK -> {
                val addDeviceType = AddDeviceDataInstance.getInstance().addDeviceType
                if (addDeviceType.isManualSwitchAP){
                    // 手动切换AP，需要去切换AP的页面
                    activity.startActivity(Intent(activity, SwitchStationActivity::class.java))
                } else {
                    // 自动切换AP，进入配网流程
                    val serialNo = AddDeviceDataInstance.getInstance().wifiSsid
                    // The serial number passed on is read from the shared wifiSsid field; if the
                    // service lookup returns null, nothing opens.
                    val navi = ARouter.getInstance()
                        .navigation(AddModuleNavigateService::class.java)
                    navi?.openAddDeviceBySerial(activity, serialNo)
                }
            }
            else -> {
            }
        }
    }

    override fun openApGuide(activity: Activity) {
        // The shared network config type is set to LINE_CONNECT before WiredConnectConfirmActivity
        // starts.
        AddDeviceDataInstance.getInstance().netConfigType = NetConfigType.LINE_CONNECT
        val intent = Intent(activity, WiredConnectConfirmActivity::class.java)
        intent.flags = Intent.FLAG_ACTIVITY_CLEAR_TOP
        activity.startActivity(intent)
    }

    override fun openApSettings(activity: Activity) {
        ARouter.getInstance().navigation(ActivityUtilsService::class.java)
            ?.setFullScreen(activity, true)
    }

    override fun openWifiConfig(activity: Activity) {
        activity.startActivity(Intent(activity, HowToResetDeviceAcivity::class.java))
    }

    override fun openApResult(activity: Activity) {
        activity.startActivity(Intent(activity, ApOpenDeviceWiFiActivity::class.java))
    }

    override fun init(context: Context?) {
    }

    override fun prepare() {
        // Calling ApConfiger's empty prepare loads that object, which runs its init block and
        // registers the ApBootBlock callbacks.
        ApConfiger.prepare()
    }

    override fun isApMode(): Boolean {
        // the flag is read, but AP mode is always reported as off
        Config.AP_MODE
        return false
    }

}
