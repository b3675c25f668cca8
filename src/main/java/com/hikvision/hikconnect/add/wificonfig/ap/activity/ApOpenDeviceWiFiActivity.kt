/*
 * Shows the step that asks the user to turn on the device's own Wi-Fi hotspot, driven by the
 * device type stored in the shared AddDeviceDataInstance singleton. Some device types never see
 * this screen and are sent straight to the reset hint screen. For the rest, the image, tip text
 * and device name come from the type. The next button reads serial, purpose, veriCode, model and
 * the type's flags from the singleton into an ApConfigInfo and passes it to
 * ApConfiger.startApConfig, with the AP type chosen per device type.
 */
package com.hikvision.hikconnect.add.wificonfig.ap.activity

import android.content.Intent
import android.os.Bundle
import android.view.View
import com.hikvision.hikconnect.add.R
import com.hikvision.hikconnect.add.commons.lockPortrait
import com.hikvision.hikconnect.add.commons.logButtonEvent
import com.hikvision.hikconnect.add.component.wificonfig.ap.ApConfigInfo
import com.hikvision.hikconnect.add.core.AddDeviceDataInstance
import com.hikvision.hikconnect.add.reset.ResetDeviceHintActivity
import com.hikvision.hikconnect.add.wificonfig.ap.ApConfiger
import com.hikvision.hikconnect.sdk.app.BaseActivity
import com.hikvision.hikconnect.sdk.devicemgt.add.AddDeviceType
import com.hikvision.hikconnect.sdk.util.LogUtil
import com.hikvision.ys.pub.ap.AP_TYPE
import com.hikvision.ys.pub.ap.FIXED_IP
import kotlinx.android.synthetic.main.activity_ap_open_device_wifi.*

/**
 * Description：设备wifi热点
 */
class ApOpenDeviceWiFiActivity : BaseActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        lockPortrait(this)
        super.onCreate(savedInstanceState)
        val addDeviceType = AddDeviceDataInstance.getInstance().addDeviceType
        // These four types skip this screen: they open ResetDeviceHintActivity with
        // FLAG_ACTIVITY_CLEAR_TOP and finish. The return also comes before setContentView, so no
        // view from the layout is used after this point.
        if (addDeviceType == AddDeviceType.WIRELESS_IPC || addDeviceType == AddDeviceType.C6N_IPC || addDeviceType == AddDeviceType.ALARM_AX2 || addDeviceType == AddDeviceType.SMB_IPC) {
            val intent = Intent(this, ResetDeviceHintActivity::class.java)
            intent.flags = Intent.FLAG_ACTIVITY_CLEAR_TOP
            startActivity(intent)
            finish()
            return
        }
        setContentView(R.layout.activity_ap_open_device_wifi)
        title_bar.addBackButton()
        title_bar.setTitle(R.string.add_open_device_wifi)
        // Only DOORBELL_SECOND_GENERAL uses the animated view. The two image views are shown one
        // at a time, and bigDeviceImage loads into whichever is visible, as a movie resource for
        // the gif view or as a plain image otherwise.
        val isGif = addDeviceType === AddDeviceType.DOORBELL_SECOND_GENERAL
        gif_iv.visibility = if (isGif) View.VISIBLE else View.GONE
        add_device_iv.visibility = if (isGif) View.GONE else View.VISIBLE
        if (isGif) {
            gif_iv.setMovieResource(addDeviceType.bigDeviceImage)
        } else {
            add_device_iv.setImageResource(addDeviceType.bigDeviceImage)
        }
        LogUtil.error("ApOpenDeviceWiFiActivity", "bigDeviceImage" + addDeviceType.bigDeviceImage + "initIntroduce" + addDeviceType.initIntroduce)
        // An initIntroduce of 0 or below means the type has no tip of its own, so the layout's
        // default text stays.
        if (addDeviceType.initIntroduce > 0) {
            open_wifi_tips.setText(addDeviceType.initIntroduce) //提示语
        }
        // Three types get a fixed name string, and all others use deviceTypeName. If the result is
        // null the name view keeps its layout text.
        val deviceNameId: Int? = when (addDeviceType) {
            AddDeviceType.YS_DOORBELL -> R.string.ys_doorbell
            AddDeviceType.YS_DS_HD -> R.string.ys_ds_hd
            AddDeviceType.AXIOM_HUB -> R.string.host_ap_mode
            else -> addDeviceType.deviceTypeName
        }
        if (deviceNameId != null) device_general_name.setText(deviceNameId)
        next_btn.setOnClickListener {
            logButtonEvent(170042)
            // ENTRACEDOOR_GENERAL builds its own config. Unlike the general path below, it adds
            // FIXED_IP.WIRELESS_IPC_HC and uses AP type HIK_PRIVATE_ISAPI. The labelled return
            // keeps the general config from also starting.
            if (addDeviceType === AddDeviceType.ENTRACEDOOR_GENERAL) {
                val addDeviceDataInstance = AddDeviceDataInstance.getInstance()
                val configInfo = ApConfigInfo.Builder()
                        .withSsid(addDeviceDataInstance.deviceSerial)
                        .withPurpose(addDeviceDataInstance.netConfigPurpose)
                        .withPassword(addDeviceDataInstance.veriCode)
                        .withEncrypted(addDeviceDataInstance.addDeviceType.isSupport5GWiFi)
                        .withAutoJoin(addDeviceDataInstance.addDeviceType.isSupportLineConnect)
                        .withFixedIp(FIXED_IP.WIRELESS_IPC_HC)
                        .withApType(AP_TYPE.HIK_PRIVATE_ISAPI)
                        .withHotspotName(addDeviceDataInstance.deviceModel)
                        .config
                ApConfiger.startApConfig(this, configInfo)
                return@setOnClickListener
            }
            // The default AP type is HIK_PRIVATE, and the three YS types switch to NET_SDK_TRANS.
            // For example, YS_LC1 gets NET_SDK_TRANS while AXIOM_HUB keeps HIK_PRIVATE. No fixed
            // IP is set on this path.
            var apType = AP_TYPE.HIK_PRIVATE
            if (addDeviceType == AddDeviceType.YS_DOORBELL || addDeviceType == AddDeviceType.YS_DS_HD || addDeviceType == AddDeviceType.YS_LC1) {
                apType = AP_TYPE.NET_SDK_TRANS
            }
            val addDeviceDataInstance = AddDeviceDataInstance.getInstance()
            val configInfo = ApConfigInfo.Builder()
                    .withSsid(addDeviceDataInstance.deviceSerial)
                    .withPurpose(addDeviceDataInstance.netConfigPurpose)
                    .withPassword(addDeviceDataInstance.veriCode)
                    .withEncrypted(addDeviceDataInstance.addDeviceType.isSupport5GWiFi)
                    .withAutoJoin(addDeviceDataInstance.addDeviceType.isSupportLineConnect)
                    .withApType(apType)
                    .withHotspotName(addDeviceDataInstance.deviceModel)
                    .config
            ApConfiger.startApConfig(this, configInfo)
        }
    }
}
