/*
 * Explains that the device must be reset before its Wi-Fi can be set, in one of two modes chosen
 * by the launching Intent. Opened from device settings with a SerialNo, it continues to the auto
 * Wi-Fi config screen and passes the device data along. Opened from the add flow, confirming the
 * reset simply closes the screen. The activity is also registered in ActivityStack under its class
 * name.
 */
package com.hikvision.hikconnect.add.reset

import android.content.Intent
import android.os.Bundle
import android.view.View
import android.widget.Button
import android.widget.TextView

import com.hikvision.hikconnect.add.R
import com.hikvision.hikconnect.add.commons.lockPortrait
import com.hikvision.hikconnect.add.wificonfig.smartconfig.AutoWifiNetConfigActivity
import com.hikvision.hikconnect.sdk.app.BaseActivity
import com.hikvision.hikconnect.sdk.cameralist.CameraUtil
import com.hikvision.hikconnect.sdk.common.ActivityStack
import com.hikvision.hikconnect.sdk.pre.model.device.DeviceInfoExt
import com.ys.devicemgr.DeviceManager

class ResetIntroduceActivity : BaseActivity(), View.OnClickListener {

	private var fromDeviceSettings = false
	/**
	 * SerialNo is read from the Intent in onCreate and forwarded unchanged when continuing.
	 */
	private var serialNo: String? = ""
	private var deviceInfo: DeviceInfoExt? = null

	override fun onCreate(savedInstanceState: Bundle?) {
		lockPortrait(this)
		super.onCreate(savedInstanceState)
		ActivityStack.getInstance().putActivity(ResetIntroduceActivity::class.java.name, this)

		setContentView(R.layout.auto_wifi_reset_introduce)
		serialNo = intent.getStringExtra("SerialNo")
		// SerialNo is required: the !! throws when the extra is missing. A nullable cast is used
		// here, so deviceInfo may be null.
		deviceInfo = DeviceManager.getDevice(serialNo!!).local() as DeviceInfoExt?
		fromDeviceSettings = intent.getBooleanExtra("key_is_from_device_setting", false)

		// The tip text is the same in both modes; only the title and button label differ.
		if(fromDeviceSettings) {
			findViewById<TextView>(R.id.tvTitle).setText(R.string.reset_device_offline)
			findViewById<TextView>(R.id.tvTip).setText(R.string.set_device_wifi_network_need_reset_the_device)
			findViewById<Button>(R.id.btnReset).setText(R.string.hc_public_next_button_txt)
		} else {
			findViewById<TextView>(R.id.tvTitle).setText(R.string.hc_add_reset_device)
			findViewById<TextView>(R.id.tvTip).setText(R.string.set_device_wifi_network_need_reset_the_device)
			findViewById<Button>(R.id.btnReset).setText(R.string.already_reset)
		}

		findViewById<Button>(R.id.btnReset).setOnClickListener(this)
		findViewById<Button>(R.id.btnBack).setOnClickListener(this)
	}

	override fun onClick(v: View) {
		when (v.id) {
			R.id.btnBack -> finish()
			R.id.btnReset -> {
				// From settings, the next screen gets the serial, Wi-Fi support set to true,
				// network support taken from the model, and the settings flag.
				if(fromDeviceSettings) {
					val intent = Intent(this, AutoWifiNetConfigActivity::class.java)
					intent.putExtra("SerialNo", serialNo)
					intent.putExtra("support_Wifi", true)
					intent.putExtra("support_net_work", CameraUtil.isSupportNetWork(deviceInfo?.deviceModel))
					intent.putExtra("key_is_from_device_setting", true)
					startActivity(intent)
				} else {
					// In the add flow, the reset is confirmed by returning to the previous screen.
					finish()
				}
			}
			else                   -> {
			}
		}
	}
}
