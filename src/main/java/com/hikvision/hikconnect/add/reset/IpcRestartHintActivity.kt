/*
 * Shows the restart hint screen in the add-device flow and sends the user to the next network
 * setup step. It reads the shared AddDeviceDataInstance singleton twice: in onCreate, to choose
 * between a static image and an animation with matching hint text, and in onClick, to pick the
 * next screen by device type. On tablets the animation area gets a fixed centred size.
 */
package com.hikvision.hikconnect.add.reset

import android.os.Bundle
import android.view.Gravity
import android.view.View
import android.widget.LinearLayout
import com.hikvision.hikconnect.add.R
import com.hikvision.hikconnect.add.choose.WirelessDeviceConfigTypeChooseActivity
import com.hikvision.hikconnect.add.commons.lockPortrait
import com.hikvision.hikconnect.add.component.wificonfig.ap.ApConfigInfo
import com.hikvision.hikconnect.add.core.AddDeviceDataInstance
import com.hikvision.hikconnect.add.wificonfig.ap.ApConfiger
import com.hikvision.hikconnect.add.wificonfig.ap.activity.ApOpenDeviceWiFiActivity
import com.hikvision.hikconnect.add.wificonfig.smartconfig.AutoWifiNetConfigActivity
import com.hikvision.hikconnect.sdk.app.BaseActivity
import com.hikvision.hikconnect.sdk.devicemgt.add.AddDeviceType
import com.hikvision.hikconnect.sdk.util.Utils
import com.hikvision.ys.pub.ap.AP_TYPE
import com.hikvision.ys.pub.ap.FIXED_IP
import kotlinx.android.synthetic.main.activity_ipc_restart_hint.*

class IpcRestartHintActivity : BaseActivity(), View.OnClickListener {

    override fun onCreate(savedInstanceState: Bundle?) {
        // Orientation is locked before the base class sets up the activity.
        lockPortrait(this)
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_ipc_restart_hint)
        title_bar.addBackButton()
        title_bar.setTitle(R.string.restart_device)
        if (isPad()) {
            // Fixed, horizontally centred animation area on tablets
            (gif_img_cont.layoutParams as LinearLayout.LayoutParams)
                .apply {
                    width = Utils.dpToPx(this@IpcRestartHintActivity, 375.0f)
                    height = Utils.dpToPx(this@IpcRestartHintActivity, 230.0f)
                    gravity = Gravity.CENTER_HORIZONTAL
                }
            // The layout params are changed in place, so a layout pass is requested to apply the
            // new size and gravity.
            gif_img_cont.requestLayout()
        }
        val addDeviceData = AddDeviceDataInstance.getInstance()
        // Each branch sets all five views explicitly, so what is shown does not depend on the
        // layout's default visibility.
        if (addDeviceData.addDeviceType == AddDeviceType.ENTRACEDOOR_GENERAL) {
            device_image_iv.visibility = View.VISIBLE
            gif_iv.visibility = View.GONE
            device_image_iv.setImageResource(R.drawable.entrance_restart)
            ipc_restart1.visibility = View.GONE
            ipc_restart2.visibility = View.GONE
            entrance_reboot_introduce.visibility = View.VISIBLE
        } else {
            device_image_iv.visibility = View.GONE
            gif_iv.visibility = View.VISIBLE
            gif_iv.setMovieResource(R.raw.ipc_restart)
            ipc_restart1.visibility = View.VISIBLE
            ipc_restart2.visibility = View.VISIBLE
            entrance_reboot_introduce.visibility = View.GONE
        }
        // This is the only view given this listener, so onClick needs to handle just this id.
        restart_tv.setOnClickListener(this)
    }

    override fun onClick(v: View) {
        when (v.id) {
            R.id.restart_tv -> {
                val addDeviceData = AddDeviceDataInstance.getInstance()
                // The checks run in order: WIRELESS_IPC goes to type choice, C6N_IPC starts AP
                // config here, ENTRACEDOOR_GENERAL opens the device Wi-Fi screen, and any other
                // type falls through to AutoWifiNetConfigActivity.
                if (addDeviceData.addDeviceType == AddDeviceType.WIRELESS_IPC) {
                    intent2activity(WirelessDeviceConfigTypeChooseActivity::class.java)
                } else if (AddDeviceDataInstance.getInstance().addDeviceType == AddDeviceType.C6N_IPC) {
                    // The device serial becomes the SSID and veriCode the password, while the
                    // encrypted and auto-join flags come from the device type's isSupport5GWiFi
                    // and isSupportLineConnect.
                    val config = ApConfigInfo.Builder()
                        .withSsid(AddDeviceDataInstance.getInstance().deviceSerial)
                        .withPurpose(AddDeviceDataInstance.getInstance().netConfigPurpose)
                        .withPassword(AddDeviceDataInstance.getInstance().veriCode)
                        .withEncrypted(AddDeviceDataInstance.getInstance().addDeviceType.isSupport5GWiFi)
                        .withAutoJoin(AddDeviceDataInstance.getInstance().addDeviceType.isSupportLineConnect)
                        .withFixedIp(FIXED_IP.WIRELESS_IPC_YS)
                        .withApType(AP_TYPE.NET_SDK_TRANS)
                        .config
                    // The built config is handed to ApConfiger, with this activity as the starting
                    // context.
                    ApConfiger.startApConfig(this, config)
                } else if (AddDeviceDataInstance.getInstance().addDeviceType == AddDeviceType.ENTRACEDOOR_GENERAL) {
                    intent2activity(ApOpenDeviceWiFiActivity::class.java)
                } else {
                    intent2activity(AutoWifiNetConfigActivity::class.java)
                }
            }
        }

    }
}
