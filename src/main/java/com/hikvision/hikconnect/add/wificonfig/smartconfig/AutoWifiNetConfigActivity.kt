/*
 * Collects the Wi-Fi name and password that a device should join, then passes them to the next
 * step of adding the device. onCreate fills in the current SSID and a stored password for it,
 * hides links based on the device type and on whether the screen came from device settings, and
 * asks for fine location permission. onResume checks that the network is ready and refreshes the
 * SSID once location services are on. Next stores the pair and marks the shared
 * AddDeviceDataInstance as smart config, then routes either to the offline flow through ARouter or
 * to SmartAddCameraActivity; other links switch to QR-code or wired setup.
 */
package com.hikvision.hikconnect.add.wificonfig.smartconfig

import android.Manifest.permission
import android.app.AlertDialog
import android.app.Dialog
import android.content.Intent
import android.os.Bundle
import android.provider.Settings
import android.text.method.HideReturnsTransformationMethod
import android.text.method.PasswordTransformationMethod
import android.view.View
import android.widget.CheckBox
import android.widget.TextView
import androidx.fragment.app.DialogFragment
import com.alibaba.android.arouter.launcher.ARouter
import com.hikvision.hikconnect.add.R
import com.hikvision.hikconnect.add.commons.dialogs.OpenLocationEnableDialog
import com.hikvision.hikconnect.add.core.AddDeviceDataInstance
import com.hikvision.hikconnect.add.netconnect.SmartAddCameraActivity
import com.hikvision.hikconnect.add.netconnect.WiredConnectConfirmActivity
import com.hikvision.hikconnect.add.wificonfig.qrcode.WiFiQRGenerateActivity
import com.hikvision.hikconnect.sdk.app.BaseActivity
import com.hikvision.hikconnect.sdk.devicemgt.add.AddDeviceType
import com.hikvision.hikconnect.sdk.devicemgt.add.NetConfigType
import com.hikvision.hikconnect.sdk.main.PermissionCallback
import com.hikvision.hikconnect.sdk.util.LogUtil
import com.hikvision.hikconnect.sdk.util.WifiInfoUtils
import com.hikvision.hikconnect.sdk.widget.BottomLineTextView
import com.hikvision.wifi.configuration.BaseUtil
import com.hikvision.ys.ApplicationUtils
import com.hikvision.ys.pub.utils.WiFiUtils
import kotlinx.android.synthetic.main.auto_wifi_net_config.*
import pub.devrel.easypermissions.EasyPermissions

/**
 * 智能配置的页面
 *
 */
class AutoWifiNetConfigActivity : BaseActivity(), View.OnClickListener {

    /**
     * Read once from the intent in onCreate; it picks the title, which links are hidden, and where
     * Next leads.
     */
    private var fromDeviceSetting = false
    /**
     * Kept so that a later onResume can see a dialog that is still showing and not stack a second
     * one.
     */
    private var wifiRequiredDialog: Dialog? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.auto_wifi_net_config)
        fromDeviceSetting = intent.getBooleanExtra("key_is_from_device_setting", false)
        if (fromDeviceSetting){
            findViewById<TextView>(R.id.tvTitle).text =
                resources.getString(R.string.auto_wifi_cer_config_title1)
        }else{
            findViewById<TextView>(R.id.tvTitle).setText(R.string.auto_wifi_cer_config_title2)
        }

        val ssid = BaseUtil.getWifiSSID(this)
        findViewById<TextView>(R.id.tvSSID).text = ssid

        val pwdStatusCb: CheckBox = findViewById(R.id.pwd_status_cb)
        // The starting mask follows the checkbox's state from the layout, so a checked box means
        // the password is hidden.
        edtPassword.transformationMethod = if (pwdStatusCb.isChecked)
            PasswordTransformationMethod.getInstance()
        else
            HideReturnsTransformationMethod.getInstance()
        // 读取wifi密码
        edtPassword.setText(WifiInfoUtils.getWifiInfo(BaseUtil.getWifiSSID(this)))

        // 无源门铃入口特殊处理
        if (AddDeviceDataInstance.getInstance().addDeviceType == AddDeviceType.DOORBELL_FIRST_GENERAL_WIRELESS) {
            findViewById<BottomLineTextView>(R.id.wired_btn).visibility = View.GONE
        } else {
            findViewById<BottomLineTextView>(R.id.wired_btn).visibility = View.VISIBLE
        }
        // Runs after the doorbell check, so when opened from device settings the wired link stays
        // hidden whatever the device type.
        if (fromDeviceSetting){
            findViewById<TextView>(R.id.tipTop).visibility = View.GONE
            findViewById<BottomLineTextView>(R.id.wired_btn).visibility = View.GONE
            findViewById<BottomLineTextView>(R.id.qrcode_configwifi_tv).visibility = View.GONE
        }
        if (AddDeviceDataInstance.getInstance().isCvSeriesDevice) {
            findViewById<BottomLineTextView>(R.id.qrcode_configwifi_tv).visibility = View.GONE
        }
        btnNext.setOnClickListener(this)
        btnBack.setOnClickListener(this)
        wired_btn.setOnClickListener(this)
        qrcode_configwifi_tv.setOnClickListener(this)
        pwd_status_cb.setOnCheckedChangeListener { buttonView, isChecked ->
            edtPassword.transformationMethod = if (isChecked)
                PasswordTransformationMethod.getInstance()
            else
                HideReturnsTransformationMethod.getInstance()
            // Setting a transformation method moves the cursor, so it is put back at the end of
            // the text.
            edtPassword.setSelection(edtPassword.text.toString().length)
        }

        // On recent Android versions the SSID can only be read with location permission granted
        // and location services on, so the SSID is refreshed only through this path and onResume.
        requestLocationPermission()
    }

    /**
     * Grant refreshes the SSID, cancel closes the screen, and denial asks again at once, so the
     * screen stays until the user grants or cancels.
     */
    fun requestLocationPermission() {
        val permissions = arrayOf(permission.ACCESS_FINE_LOCATION)
        checkAndRequestPermission(object : PermissionCallback {
            override fun onPermissionGranted() {
                checkLocationAndRefreshSsid()
            }

            override fun onPermissionDenied() {
                requestLocationPermission()
                LogUtil.error("WifiGenerate", "onPermissionsDenied()")
            }

            override fun onPermissionCancelled() {
                finish()
            }
        }, *permissions)
    }

    override fun onResume() {
        super.onResume()
        // Cleared on every resume and filled again only when the network is ready and location is
        // on, so the name is read again after returning from the system settings.
        tvSSID.text = ""
        if (!ApplicationUtils.isNetworkReady()) {
            tvSSID.text = ""
            wifiRequiredDialog?.let {
                if (it.isShowing) {
                    // Leaves onResume early, so no second dialog is built while the first is on
                    // screen.
                    return
                }
            }
            wifiRequiredDialog = AlertDialog.Builder(this)
                .setTitle(R.string.hc_add_auto_wifi_dialog_title_wifi_required)
                .setMessage(R.string.hc_add_please_open_wifi_network)
                .setPositiveButton(
                    R.string.hc_add_auto_wifi_dialog_btn_wifi
                ) { dialog, which ->
                    dialog.dismiss()
                    startActivity(Intent(Settings.ACTION_WIFI_SETTINGS))
                }
                .setNegativeButton(R.string.hc_public_cancel
                ) { dialog, which ->
                    dialog.dismiss()
                    // Cancel behaves like the Back button, so the keyboard is hidden and the
                    // screen is left.
                    btnBack.performClick()
                }.setCancelable(false)
                .create()
            wifiRequiredDialog?.show()
        } else {
            // This only refreshes when the permission is already held; otherwise the grant
            // callback of requestLocationPermission does the refresh.
            if (EasyPermissions.hasPermissions(this, permission.ACCESS_COARSE_LOCATION)) {
                checkLocationAndRefreshSsid()
            }
        }
    }

    private fun checkLocationAndRefreshSsid(){
        if(WiFiUtils.isLocationEnabled(this)){
            // Uses the same tag as the show2 call below, so a prompt shown on an earlier resume is
            // found and closed once location is on; dismissAllowingStateLoss avoids an exception
            // if the state is already saved.
            val fragment: DialogFragment? =
                supportFragmentManager.findFragmentByTag("location_provide_enable_dialog") as? DialogFragment
            fragment?.dismissAllowingStateLoss()
            tvSSID.text = BaseUtil.getWifiSSID(this)
        }else{
            OpenLocationEnableDialog.show2(supportFragmentManager, "location_provide_enable_dialog")
        }
    }

    override fun onBackPressed() {
        hideInputMethod()
        super.onBackPressed()
    }

    override fun onClick(v: View) {
        when (v.id) {
            R.id.btnNext -> {
                // Taken from the label, not from the system, so it is empty if the SSID refresh
                // has not run yet.
                val ssid = tvSSID.text.toString()
                val pwd = edtPassword.text.toString()
                // Saved under the SSID before navigating, so onCreate can fill in this password
                // the next time the same network is seen.
                WifiInfoUtils.saveWifiInfo(ssid, pwd)
                // Set on the shared instance before either branch, so both following screens see
                // smart config as the chosen method.
                AddDeviceDataInstance.getInstance().netConfigType = NetConfigType.SMART_CONFIG
                if (fromDeviceSetting){
                    // The serial number is the one the reset guide hands on ("SerialNo"), else
                    // the shared instance's wifiSsid; the verify code is its wifiMac.
                    val postcard =  ARouter.getInstance()
                        .build("/autowifi/offline", "hcDeviceAdd")
                        .withString("com.hikvision.hikconnectEXTRA_SERIAL_NO", intent.getStringExtra("SerialNo") ?: AddDeviceDataInstance.getInstance().wifiSsid)
                        .withString("com.hikvision.hikconnectEXTRA_VERIFY_CODE", AddDeviceDataInstance.getInstance().wifiMac)
                        .withString("com.hikvision.hikconnect.EXTRA_DEVICE_TYPE", AddDeviceDataInstance.getInstance().deviceModel)
                        .withString("com.hikvision.hikconnectEXTRA_WIFI_SSID", ssid)
                        .withString("com.hikvision.hikconnectEXTRA_WIFI_PWD", pwd)
                        .withBoolean("com.hikvision.hikconnectEXTRA_DEVICE_IS_FROM_DEVICE_SETTING", true)
                    postcard.navigation()
                }else{
                    val intent = Intent(this, SmartAddCameraActivity::class.java)
                    // CLEAR_TOP brings back an existing SmartAddCameraActivity in the task and
                    // closes the activities above it, instead of adding a new copy.
                    intent.flags = Intent.FLAG_ACTIVITY_CLEAR_TOP
                    intent.putExtra("key_wifi_ssid", ssid)
                    intent.putExtra(
                        "key_wifi_password",
                        pwd
                    )
                    intent.putExtra("key_is_from_device_settting", false)
                    startActivity(intent)
                }

            }
            R.id.btnBack -> {
                onBackPressed()
            }
            R.id.qrcode_configwifi_tv -> {
                val intent = Intent(
                    this,
                    WiFiQRGenerateActivity::class.java
                )
                intent.putExtra(
                    "key_mode",
                    0
                )
                startActivity(intent)
            }
            R.id.wired_btn -> {
                // Switches the shared instance to wired setup before opening the confirm screen,
                // replacing the value Next would have set.
                AddDeviceDataInstance.getInstance().netConfigType = NetConfigType.LINE_CONNECT
                val intent = Intent(
                    this,
                    WiredConnectConfirmActivity::class.java
                )
                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP)
                startActivity(intent)
            }
        }
    }

    companion object {}

}
