/*
 * Shows station-mode instructions for the current device type, and on confirm continues the flow
 * based on the netConfigPurpose held in AddDeviceDataInstance. DEVICE_ADD opens
 * SmartAddCameraActivity with Wi-Fi credentials read from ApConfigDataCacheUtil. RECONFIG_NETWORK
 * hands the device serial to the add module's navigation service, which it looks up through
 * ARouter.
 */
package com.hikvision.hikconnect.add.wificonfig.ap.activity

import android.content.Intent
import android.os.Bundle
import android.view.View
import com.hikvision.hikconnect.add.R
import com.hikvision.hikconnect.add.commons.lockPortrait
import com.hikvision.hikconnect.add.commons.logButtonEvent
import com.hikvision.hikconnect.add.core.AddDeviceDataInstance
import com.hikvision.hikconnect.add.netconnect.SmartAddCameraActivity
import com.hikvision.hikconnect.sdk.app.BaseActivity
import com.hikvision.hikconnect.sdk.devicemgt.add.AddDeviceType
import com.hikvision.hikconnect.sdk.arouter.deviceadd.AddModuleNavigateService
import com.hikvision.ys.pub.ap.NetConfigPurpose
import com.hikvision.ys.pub.utils.ApConfigDataCacheUtil
import com.alibaba.android.arouter.launcher.ARouter
import kotlinx.android.synthetic.main.activity_switch_station.*

/**
 * Description：切换联网模式
 */
class SwitchStationActivity : BaseActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        lockPortrait(this)
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_switch_station)
        title_bar.setTitle(R.string.station_mode)
        title_bar.addBackButton()

        val addDeviceType = AddDeviceDataInstance.getInstance().addDeviceType

        //通用图片
        add_device_iv.setImageResource(addDeviceType.stationModeImage)

        // Only AXIOM_HUB shows the name label, with a fixed string. Every other type hides it.
        when (addDeviceType) {

            AddDeviceType.AXIOM_HUB->{
                this.device_general_name.visibility = View.VISIBLE
                this.device_general_name.setText(R.string.host_station_mode)
            }
            else -> {
                this.device_general_name.visibility = View.GONE
            }


        }

        open_station_tip.setText(addDeviceType.stationModeDes)

        btn_confirm.setOnClickListener {
            logButtonEvent(170048)
            // With no purpose set, the click does nothing. A purpose other than the two handled
            // below also causes no action.
            val purpose = AddDeviceDataInstance.getInstance().netConfigPurpose?:return@setOnClickListener

            when (purpose) {
                NetConfigPurpose.DEVICE_ADD -> openSmartAddCamera(this)
                NetConfigPurpose.RECONFIG_NETWORK -> {
                    val addDeviceDataInstance = AddDeviceDataInstance.getInstance()
                    val serial = addDeviceDataInstance.deviceSerial
                    // navigation may return null when no implementation is registered. The safe
                    // call then skips opening the screen.
                    val nav = ARouter.getInstance().navigation(AddModuleNavigateService::class.java)
                    nav?.openAddDeviceBySerial(this, serial)
                }
            }
        }
    }

    companion object {

        /**
         * 打开添加接口
         *
         * @param activity Activity
         */
        @JvmStatic
        fun openSmartAddCamera(activity: SwitchStationActivity) {
            // The SSID and password come from the cache, so they are whatever was last stored
            // there.
            val apConfigInfo = ApConfigDataCacheUtil.getWifiInfo()
            val wifiSsid = apConfigInfo.ssid
            val wifiPwd = apConfigInfo.password
            val intent = Intent(activity, SmartAddCameraActivity::class.java)
            // With CLEAR_TOP, if SmartAddCameraActivity is already in the task, the activities
            // above it are cleared instead of a second copy being stacked. This activity is not
            // finished here.
            intent.flags = Intent.FLAG_ACTIVITY_CLEAR_TOP
            intent.putExtra("key_wifi_ssid", wifiSsid)
            intent.putExtra("key_wifi_password", wifiPwd)
            intent.putExtra("key_is_from_device_settting", false)
            activity.startActivity(intent)
        }
    }
}
