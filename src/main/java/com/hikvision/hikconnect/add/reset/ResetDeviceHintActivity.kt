/*
 * Shows the manual reset hint screen for adding a device and then starts the network configuration
 * flow. Every setting comes from the shared AddDeviceDataInstance singleton: addDeviceType picks
 * the image, texts and whether a confirm checkbox is shown, and netConfigType picks the flow.
 * onCreate builds the screen, onClick sends the Sure button to launchNetConfig, and
 * launchNetConfig either hands the work to ApConfiger or opens the next activity. When skipConfirm
 * is set, launchNetConfig runs straight from onCreate and this screen finishes.
 */
package com.hikvision.hikconnect.add.reset

import android.content.Intent
import android.os.Bundle
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.CheckBox
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

import com.hikvision.hikconnect.add.R
import com.hikvision.hikconnect.add.choose.WirelessDeviceConfigTypeChooseActivity
import com.hikvision.hikconnect.add.commons.lockPortrait
import com.hikvision.hikconnect.add.component.wificonfig.ap.ApConfigInfo
import com.hikvision.hikconnect.add.core.AddDeviceDataInstance
import com.hikvision.hikconnect.add.wificonfig.ap.ApConfiger
import com.hikvision.hikconnect.add.wificonfig.qrcode.WiFiQRGenerateActivity
import com.hikvision.hikconnect.add.wificonfig.smartconfig.AutoWifiNetConfigActivity
import com.hikvision.hikconnect.sdk.app.BaseActivity
import com.hikvision.hikconnect.sdk.data.constant.Urls
import com.hikvision.hikconnect.sdk.devicemgt.add.AddDeviceType
import com.hikvision.hikconnect.sdk.devicemgt.add.NetConfigType
import com.hikvision.hikconnect.sdk.util.WebViewPreLoadHelper
import com.hikvision.hikconnect.sdk.widget.BottomLineTextView
import com.hikvision.hikconnect.sdk.widget.TitleBar
import com.hikvision.ys.pub.ap.AP_TYPE
import com.hikvision.ys.pub.ap.FIXED_IP

/**
 * 初始化设备--手动重置提示界面
 */
class ResetDeviceHintActivity : BaseActivity(), View.OnClickListener {

    /**
     * 设备初始化介绍
     */
    private var introduceTextRes: Int = 0

    override fun onCreate(savedInstanceState: Bundle?) {
        lockPortrait(this)
        super.onCreate(savedInstanceState)
        setContentView(R.layout.add_init_device)
        // Read once here. The value 0 means the device type has no introduction text, and the
        // guard below checks for that.
        introduceTextRes = AddDeviceDataInstance.getInstance().addDeviceType.initTroduce
        WebViewPreLoadHelper.getInstance().preloadProtocol(this, Urls.serviceUrl())

        // With skipConfirm the user never sees this screen. finish() does not return from
        // onCreate, so the view setup below still runs.
        if (AddDeviceDataInstance.getInstance().skipConfirm) {
            launchNetConfig()
            finish()
        }

        findViewById<TitleBar>(R.id.title_bar).addBackButton()
        findViewById<TitleBar>(R.id.title_bar).setTitle(R.string.init_device)

        findViewById<TextView>(R.id.device_serial_tv).text = AddDeviceDataInstance.getInstance().deviceSerial

        // On tablets the product image is sized to its content and centred. requestLayout on the
        // container makes the changed params take effect.
        if (isPad()) {
            val imageView = findViewById<ImageView>(com.hikvision.hikconnect.add.R.id.add_device_iv)
            val params = imageView.layoutParams as LinearLayout.LayoutParams
            params.width = ViewGroup.LayoutParams.WRAP_CONTENT
            params.height = ViewGroup.LayoutParams.WRAP_CONTENT
            params.gravity = Gravity.CENTER_HORIZONTAL
            findViewById<LinearLayout>(com.hikvision.hikconnect.add.R.id.container_layout).requestLayout()
        }

        //产品图片
        findViewById<ImageView>(com.hikvision.hikconnect.add.R.id.add_device_iv).setImageResource(AddDeviceDataInstance.getInstance().addDeviceType.bigDeviceImage)

        //设备初始化介绍
        if (introduceTextRes != 0) {
            // This text is only set for a nonzero resource, so 0 leaves the layout's own text in
            // place.
            findViewById<TextView>(com.hikvision.hikconnect.add.R.id.init_device_introduce_tv).setText(introduceTextRes)
        }
        findViewById<TextView>(R.id.hint_tv).visibility = View.VISIBLE
        findViewById<BottomLineTextView>(R.id.reset_tv).visibility = View.VISIBLE

        // ALARM_AX2 shows network-reset wording instead of the default reset hint and link.
        if (AddDeviceDataInstance.getInstance().addDeviceType == AddDeviceType.ALARM_AX2) {
            findViewById<TextView>(R.id.hint_tv).setText(R.string.ax2_add_reset_network)
            findViewById<BottomLineTextView>(R.id.reset_tv).setText(R.string.reset_network)
        }

        //判断是否是Wifi设备，判断是否显示有设备警报设备已启动
        if (AddDeviceDataInstance.getInstance().addDeviceType == AddDeviceType.WIRELESS_IPC
                || (AddDeviceDataInstance.getInstance().addDeviceType == AddDeviceType.C6N_IPC)
                || (AddDeviceDataInstance.getInstance().addDeviceType == AddDeviceType.ALARM_AX2)
            || (AddDeviceDataInstance.getInstance().addDeviceType == AddDeviceType.SMB_IPC)
                ) {
            // For these four wireless types, Sure starts disabled and follows the checkbox state.
            // For example, ticking it on an ALARM_AX2 enables Sure, and unticking it disables Sure
            // again.
            findViewById<TextView>(R.id.device_serial_tv).visibility = View.VISIBLE
            findViewById<CheckBox>(com.hikvision.hikconnect.add.R.id.device_started_checkbox).visibility = View.VISIBLE
            findViewById<Button>(com.hikvision.hikconnect.add.R.id.sure_btn).isEnabled = false
            findViewById<CheckBox>(R.id.device_started_checkbox).setOnCheckedChangeListener { buttonView, isChecked ->
                findViewById<Button>(R.id.sure_btn).isEnabled = isChecked
            }
        } else {
            // Other types need no confirmation, so Sure is usable at once.
            findViewById<CheckBox>(R.id.device_started_checkbox).visibility = View.GONE
            findViewById<Button>(R.id.sure_btn).isEnabled = true
        }

        //设置点击事件
        findViewById<Button>(com.hikvision.hikconnect.add.R.id.sure_btn).setOnClickListener(this)
        findViewById<BottomLineTextView>(com.hikvision.hikconnect.add.R.id.reset_tv).setOnClickListener(this)
    }

    /**
     * Sure starts the configuration flow, and the reset link opens the how-to-reset screen. Any
     * other view id is ignored.
     */
    override fun onClick(v: View) {
        when (v.id) {
        //确认
            R.id.sure_btn -> launchNetConfig()
        //如何重置?
            R.id.reset_tv -> intent2activity(HowToResetDeviceAcivity::class.java)
            else -> {
            }
        }
    }

    /**
     * The flow is chosen by the shared netConfigType. QR code, smart config and the fallback build
     * an Intent that is started at the end. Both AP modes hand off to ApConfiger and return early,
     * so no activity is started from here.
     */
    private fun launchNetConfig() {
        //二维码配网
        val intent :Intent
        if (AddDeviceDataInstance.getInstance().netConfigType == NetConfigType.QRCODE_BITMAP){
            intent = Intent(this, WiFiQRGenerateActivity::class.java)
            // The QR screen is opened with mode 0.
            intent.putExtra("key_mode", 0)
        }
        //ap 模式
        else if (AddDeviceDataInstance.getInstance().netConfigType == NetConfigType.AP_MODE) {
            // The device serial serves as the SSID and veriCode as the password. Encryption
            // follows 5G support, auto-join follows wired-connection support, and the device model
            // is the hotspot name.
            val config = ApConfigInfo.Builder().withSsid(AddDeviceDataInstance.getInstance().deviceSerial)
                    .withPurpose(AddDeviceDataInstance.getInstance().netConfigPurpose)
                    .withPassword(AddDeviceDataInstance.getInstance().veriCode)
                    .withEncrypted(AddDeviceDataInstance.getInstance().addDeviceType.isSupport5GWiFi)
                    .withAutoJoin(AddDeviceDataInstance.getInstance().addDeviceType.isSupportLineConnect)
                    .withHotspotName(AddDeviceDataInstance.getInstance().deviceModel)
            // SMB_IPC is the only type that skips the check, and it then falls through to the
            // HIK_PRIVATE branch.
            if (AddDeviceDataInstance.getInstance().addDeviceType == AddDeviceType.SMB_IPC) {
                config.withSkipCheck();
            }
            // WIRELESS_IPC and ALARM_AX2 use the ISAPI AP type with the WIRELESS_IPC_HC fixed IP.
            // ALARM_AX2 also drops the password, so its hotspot is open.
            if (AddDeviceDataInstance.getInstance().addDeviceType == AddDeviceType.WIRELESS_IPC
                    || AddDeviceDataInstance.getInstance().addDeviceType == AddDeviceType.ALARM_AX2
                    ) {

                if (AddDeviceDataInstance.getInstance().addDeviceType == AddDeviceType.ALARM_AX2){
                    config.withoutPassword() //ap热点使用无密码模式
                }
                val apConfig = config.withApType(AP_TYPE.HIK_PRIVATE_ISAPI)
                        .withFixedIp(FIXED_IP.WIRELESS_IPC_HC)
                        .config
                ApConfiger.startApConfig(this, apConfig)
                return
            } else {
                // Every remaining type, SMB_IPC included, uses the HIK_PRIVATE AP type with no
                // fixed IP set.
                config.withApType(AP_TYPE.HIK_PRIVATE)
            }
            ApConfiger.startApConfig(this, config.config)
            return
        }//AP配网（YS_AP_MODE）
        else if (AddDeviceDataInstance.getInstance().netConfigType == NetConfigType.YS_AP_MODE) {
           // Unlike AP_MODE, no hotspot name is set here, and the AP type and fixed IP are always
           // NET_SDK_TRANS and WIRELESS_IPC_YS.
           val  apConfig = ApConfigInfo.Builder().withSsid(AddDeviceDataInstance.getInstance().deviceSerial)
                        .withPurpose(AddDeviceDataInstance.getInstance().netConfigPurpose)
                        .withPassword(AddDeviceDataInstance.getInstance().veriCode)
                        .withEncrypted(AddDeviceDataInstance.getInstance().addDeviceType.isSupport5GWiFi)
                        .withAutoJoin(AddDeviceDataInstance.getInstance().addDeviceType.isSupportLineConnect)
                    .withFixedIp(FIXED_IP.WIRELESS_IPC_YS)
                    .withApType(AP_TYPE.NET_SDK_TRANS)
                        .config
            ApConfiger.startApConfig(this, apConfig)
            return
        } else if (AddDeviceDataInstance.getInstance().netConfigType == NetConfigType.SMART_CONFIG) {
            //一键配置
            intent = Intent(this, AutoWifiNetConfigActivity::class.java)
            // CLEAR_TOP removes any activities above an existing AutoWifiNetConfigActivity in the
            // task, so the stack does not grow a second copy on top.
            intent.flags = Intent.FLAG_ACTIVITY_CLEAR_TOP
        } else {
            // An unmatched or null type is reset to null, and the user picks a config type on the
            // chooser screen instead.
            AddDeviceDataInstance.getInstance().netConfigType = null
            intent = Intent(this, WirelessDeviceConfigTypeChooseActivity::class.java)
        }
        startActivity(intent)
    }
}
