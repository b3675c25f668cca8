/*
 * Shows the device met while adding, by display name or serial and with its model icon, and offers
 * quit, login and help actions. The serial and search info come from the intent extras
 * "key_device_searial" and "key_device_info", the latter unwrapped with Parceler. Quitting reports
 * add time and calls ActivityUtilsService.setFullScreen, and the hint opens a web help page. The
 * main button opens the login page with request code 1. Only a successful result from it continues
 * to Wi-Fi configuration, using values held in AddDeviceDataInstance, after which this page
 * closes.
 */
package com.hikvision.hikconnect.add.interrupt

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.text.TextUtils
import android.view.View
import com.alibaba.android.arouter.launcher.ARouter
import com.hikvision.hikconnect.add.R
import com.hikvision.hikconnect.add.commons.lockPortrait
import com.hikvision.hikconnect.add.core.AddDeviceDataInstance
import com.hikvision.hikconnect.sdk.app.BaseActivity
import com.hikvision.hikconnect.sdk.arouter.ActivityUtilsService
import com.hikvision.hikconnect.sdk.arouter.account.IAccountRouterService
import com.hikvision.hikconnect.sdk.arouter.deviceadd.AddModuleNavigateService
import com.hikvision.hikconnect.sdk.pre.model.device.add.SearchDeviceInfo
import com.hikvision.hikconnect.sdk.pre.model.device.category.DeviceModel
import com.hikvision.hikconnect.sdk.util.LocalInfo
import kotlinx.android.synthetic.main.activity_visitor_add_not_support.*
import org.parceler.Parcels

class VisitorAddNotSupportActivity : BaseActivity(), View.OnClickListener {

    private var deviceSerial = ""
    private var deviceInfo: SearchDeviceInfo? = null

    companion object {}

    override fun onCreate(savedInstanceState: Bundle?) {
        lockPortrait(this)
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_visitor_add_not_support)
        deviceSerial = intent.getStringExtra("key_device_searial")
        deviceInfo = Parcels.unwrap(intent.getParcelableExtra("key_device_info"))
        title_bar.addBackButton()
        title_bar.setTitle(R.string.result_txt)
        // A non-empty displayName wins. A null or empty one falls back to the serial label plus a
        // space and the serial, so serial ABC123 shows as the label followed by " ABC123".
        device_serial_tv.text = if (!TextUtils.isEmpty(deviceInfo?.displayName)) deviceInfo!!.displayName else getString(R.string.scan_device_serial_no) + " " + deviceSerial
        // Without search info, the icon keeps whatever the layout sets.
        if (deviceInfo != null) {
            val deviceModel = DeviceModel.getDeviceModel(deviceInfo!!)
            deviceIcon.setImageResource(deviceModel.drawable2ResId)
        }
        quit_add_btn.setOnClickListener(this)
        become_official_user_btn.setOnClickListener(this)
        become_official_user_hint.setOnClickListener(this)
    }

    override fun onClick(v: View) {
        when (v.id) {
            R.id.quit_add_btn -> {
                AddDeviceDataInstance.getInstance().reportAddTime(1)
                ARouter.getInstance().navigation(ActivityUtilsService::class.java).setFullScreen(this, true)
            }
            R.id.become_official_user_btn -> {
                val service = ARouter.getInstance().navigation(IAccountRouterService::class.java)
                // Request code 1 is the one that onActivityResult acts on.
                service.openLoginPageForResult(this, 1)
            }
            // The help URL is the default server address with a fixed path appended, and postData
            // is sent empty.
            R.id.become_official_user_hint -> ARouter.getInstance().build("/main/common/web")
                    .withString("url", LocalInfo.getDefaultServerAddress() + "/views/terms/devicehelp/touristUpdate.html")
                    .withBoolean("cangoBack", true)
                    .withString("postData", "")
                    .navigation()
        }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Cancelled or failed results leave this page open and do nothing.
        if (Activity.RESULT_OK != resultCode) {
            return
        }
        when (requestCode) {
            1 -> {
                // The Wi-Fi and device values come from the shared AddDeviceDataInstance
                // singleton, not from this activity's extras or fields.
                val wifiMac = AddDeviceDataInstance.getInstance().wifiMac
                // The Wi-Fi SSID is passed in the device serial slot of openWifiConfigPage.
                val deviceId = AddDeviceDataInstance.getInstance().wifiSsid
                val deviceModel = AddDeviceDataInstance.getInstance().deviceModel
                val deviceSerial = AddDeviceDataInstance.getInstance().deviceSerial
                val addModuleNavigateService = ARouter.getInstance().navigation(AddModuleNavigateService::class.java)
                // A null SSID or serial becomes an empty string. If the navigate service is null,
                // nothing opens, but the page still finishes below.
                addModuleNavigateService?.openWifiConfigPage(this, deviceId ?: "", wifiMac, deviceModel, deviceSerial ?: "")
                finish()
            }
        }
    }
}
