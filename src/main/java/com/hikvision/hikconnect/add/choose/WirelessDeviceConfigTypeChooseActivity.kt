/*
 * Lets the user pick how a wireless device joins the network, then hands off to the matching flow.
 * Shared add-device state lives in the AddDeviceDataInstance singleton. If that state already
 * holds AP_MODE or SMART_CONFIG, onCreate forwards straight to that flow and closes without
 * drawing the chooser. Otherwise each tap goes through openConfigType, which writes the device
 * type and chosen mode back into the singleton before starting the next screen.
 */
package com.hikvision.hikconnect.add.choose

import android.content.Intent
import android.os.Bundle
import android.view.View
import com.hikvision.hikconnect.add.R
import com.hikvision.hikconnect.add.commons.lockPortrait
import com.hikvision.hikconnect.add.component.wificonfig.ap.ApConfigInfo
import com.hikvision.hikconnect.add.core.AddDeviceDataInstance.getInstance
import com.hikvision.hikconnect.add.netconnect.WiredConnectConfirmActivity
import com.hikvision.hikconnect.add.wificonfig.ap.ApConfiger
import com.hikvision.hikconnect.add.wificonfig.smartconfig.AutoWifiNetConfigActivity
import com.hikvision.hikconnect.sdk.app.BaseActivity
import com.hikvision.hikconnect.sdk.devicemgt.add.AddDeviceType
import com.hikvision.hikconnect.sdk.devicemgt.add.NetConfigType
import com.hikvision.hikconnect.sdk.devicemgt.add.NetConfigType.AP_MODE
import com.hikvision.hikconnect.sdk.devicemgt.add.NetConfigType.SMART_CONFIG
import com.hikvision.ys.pub.ap.AP_TYPE
import com.hikvision.ys.pub.ap.FIXED_IP
import kotlinx.android.synthetic.main.activity_wireless_config_type_choose.*

/**
 * @ClassName WirelessDeviceConfigTypeChooseActivity
 * @Description 选择无线设备的配网方式
 */
class WirelessDeviceConfigTypeChooseActivity : BaseActivity(), View.OnClickListener {
    // This is assigned only when the chooser is shown. The early-forward paths in onCreate return
    // before it is set, so reading it after them would throw.
    lateinit var netConfigTypes: Array<NetConfigType?>
    lateinit var addDeviceType: AddDeviceType

    override fun onCreate(savedInstanceState: Bundle?) {
        // Orientation is requested before super.onCreate and setContentView, so the layout is
        // first inflated under the portrait request.
        lockPortrait(this)
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_wireless_config_type_choose)

        title_bar.addBackButton()
        title_bar.setTitle(R.string.add_select_device_light_state)
        addDeviceType = getInstance().addDeviceType

        // A mode already stored in the singleton skips the choice: the matching flow opens at once
        // and finish() drops this screen from the back stack. A stored LINE_CONNECT or any other
        // value falls through to the chooser.
        if (getInstance().netConfigType === AP_MODE) {
            openConfigType(AP_MODE)  // 表示进入下一个activity
            finish()
            return
        } else if (getInstance().netConfigType === NetConfigType.SMART_CONFIG) {
            openConfigType(SMART_CONFIG)
            finish()
            return
        }

        netConfigTypes = addDeviceType.netConfigTypes

        ap_gif_iv.setMovieResource(R.raw.blue_light_quick)
        smart_gif_iv.setMovieResource(R.raw.blue_red_light)
        old_smart_gif_iv.setMovieResource(R.raw.blue_light_slow)
        ap_layout.setOnClickListener(this)
        smart_layout.setOnClickListener(this)
        old_smart_layout.setOnClickListener(this)
        wired_connection.setOnClickListener(this)
    }

    // old_smart_layout leads to the same SMART_CONFIG flow as smart_layout; the two differ only in
    // the animation shown. A null view gives a null id, which matches no branch.
    override fun onClick(v: View?) {
        val id = v?.id
        if (id == R.id.ap_layout) {
            openConfigType(AP_MODE)
        } else if (id == R.id.smart_layout) {
            openConfigType(SMART_CONFIG)
        } else if (id == R.id.old_smart_layout) {
            openConfigType(SMART_CONFIG)
        } else if (id == R.id.wired_connection) {
            openConfigType(NetConfigType.LINE_CONNECT)
        }

    }

    /**
     * 开始配置界面
     */
    private fun openConfigType(netConfigType: NetConfigType) {
        // Both values are stored in the singleton before navigation because the intents started
        // below carry no extras.
        getInstance().setAddDeviceType(addDeviceType)
        getInstance().netConfigType = netConfigType

        when (netConfigType) {
            AP_MODE -> {
                // The hotspot config is built from singleton fields: the serial as SSID, the
                // verification code as password and the device model as hotspot name. Two
                // device-type flags are passed to withEncrypted and withAutoJoin.
                val infoBuilder = ApConfigInfo.Builder()
                    .withSsid(getInstance().deviceSerial)
                    .withPurpose(getInstance().netConfigPurpose)
                    .withPassword(getInstance().veriCode)
                    .withEncrypted(getInstance().addDeviceType.isSupport5GWiFi)
                    .withAutoJoin(getInstance().addDeviceType.isSupportLineConnect)
                    .withFixedIp(FIXED_IP.WIRELESS_IPC_HC)
                    .withApType(AP_TYPE.HIK_PRIVATE_ISAPI)
                    .withHotspotName(getInstance().deviceModel)

                // Only SMB_IPC devices get withSkipCheck before the config goes to ApConfiger.
                if (getInstance().addDeviceType === AddDeviceType.SMB_IPC) {
                    infoBuilder.withSkipCheck()
                }
                ApConfiger.startApConfig(this, infoBuilder.config)
            }
            SMART_CONFIG -> {
                intent2activity(AutoWifiNetConfigActivity::class.java)
            }
            NetConfigType.LINE_CONNECT -> {
                getInstance().netConfigType = NetConfigType.LINE_CONNECT
                // FLAG_ACTIVITY_CLEAR_TOP brings back a WiredConnectConfirmActivity already on the
                // back stack and removes the screens above it, rather than stacking a second copy.
                intent = Intent(this, WiredConnectConfirmActivity::class.java)
                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP)
                startActivity(intent)
            }
            else -> {
            }
        }
    }

    companion object {
    }

}
