/*
 * Offers wired or Wi-Fi setup for the device type already stored in AddDeviceDataInstance and
 * routes each choice to its own screen. W2S devices get separate screens on both paths. onCreate
 * reads the type once. onClick writes the chosen NetConfigType back to the shared instance before
 * starting the next activity, so later screens find it there.
 */
package com.hikvision.hikconnect.add.choose

import android.content.Intent
import android.os.Bundle
import android.view.View
import android.widget.LinearLayout
import com.hikvision.hikconnect.add.R
import com.hikvision.hikconnect.add.commons.lockPortrait
import com.hikvision.hikconnect.add.core.AddDeviceDataInstance
import com.hikvision.hikconnect.add.netconnect.WiredConnectConfirmActivity
import com.hikvision.hikconnect.add.w2s.W2sLinePrepareActivity
import com.hikvision.hikconnect.add.w2s.wirelessconfig.W2sWireLessConfigActivity
import com.hikvision.hikconnect.add.wificonfig.smartconfig.AutoWifiNetConfigActivity
import com.hikvision.hikconnect.sdk.app.BaseActivity
import com.hikvision.hikconnect.sdk.devicemgt.add.AddDeviceType
import com.hikvision.hikconnect.sdk.devicemgt.add.NetConfigType
import com.hikvision.hikconnect.sdk.widget.TitleBar

class DeviceModelChooseActivity : BaseActivity(), View.OnClickListener {

    /**
     * Snapshot taken in onCreate; a null value sends both choices to the non-W2S screens.
     */
    private var deviceType: AddDeviceType? = null

    companion object{

    }

    override fun onCreate(savedInstanceState: Bundle?) {
        lockPortrait(this)
        super.onCreate(savedInstanceState)
        setContentView(R.layout.auto_wifi_choose_mode_activity)
        findViewById<TitleBar>(R.id.title_bar).setTitle(R.string.choose_model)
        // The back button goes through onBackPressed, so any back handling in that method applies
        // here too.
        findViewById<TitleBar>(R.id.title_bar).addBackButton(object : View.OnClickListener {
            override fun onClick(v: View?) {
                onBackPressed()
            }
        })
        findViewById<LinearLayout>(R.id.lineConnect).setOnClickListener(this)
        findViewById<LinearLayout>(R.id.wifiConnect).setOnClickListener(this)

        deviceType = AddDeviceDataInstance.getInstance().getAddDeviceType()
    }

    override fun onClick(v: View?) {
        // A null view ends the click with no change to the shared state.
        val id = v?.id ?: return
        if (id == R.id.wifiConnect) {
            // Set before the branch; the non-W2S path then overwrites it with SMART_CONFIG.
            AddDeviceDataInstance.getInstance().netConfigType = NetConfigType.WIFI_OTHER_UNKNOWN
            // W2S 设备的 Wi-Fi 配网走 W2sWireLessConfigActivity
            if(deviceType != null && deviceType == AddDeviceType.W2S) {
                // The W2S wireless screen gets the serial, the Wi-Fi MAC, the verification code
                // and a config type of 0 as extras, all read from the shared instance at tap time.
                val intent = Intent(this, W2sWireLessConfigActivity::class.java)
                intent.putExtra("com.hikvision.hikconnect.EXTRA_DEVICE_ID",
                        AddDeviceDataInstance.getInstance().getDeviceSerial())
                intent.putExtra("com.hikvision.hikconnect.QR_SCAN_MAPIP",
                        AddDeviceDataInstance.getInstance().getWifiMac())
                intent.putExtra("com.hikvision.hikconnect.EXTRA_VER_CODE",
                        AddDeviceDataInstance.getInstance().veriCode)
                intent.putExtra("com.hikvision.hikconnect.W2S_CONFIG_TYPE", 0)
                startActivity(intent)
            }else{
                // 智能配网界面
                AddDeviceDataInstance.getInstance().netConfigType = NetConfigType.SMART_CONFIG
                intent2activity(AutoWifiNetConfigActivity::class.java)
            }
        } else if (id == R.id.lineConnect) {
            // 有线配网
            AddDeviceDataInstance.getInstance().netConfigType = NetConfigType.LINE_CONNECT
            // W2S
            if(deviceType != null && deviceType == AddDeviceType.W2S) {
                // Wired setup for W2S uses its own preparation screen; every other type, and a
                // null type, goes to the wired confirmation screen.
                intent2activity(W2sLinePrepareActivity::class.java)
            }else{ // 其他
                intent2activity(WiredConnectConfirmActivity::class.java)
            }

        }
    }

}
