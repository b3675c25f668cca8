/*
 * Hosts the reset instructions inside the add-device flow. It reads the device type and a flag
 * from the AddDeviceDataInstance singleton, reads a doorbell hint flag from the launching intent,
 * places a matching fragment and registers itself as that fragment's ResetCompleteDelegate. When
 * the user taps the fragment's reset button, onResetComplete opens the next network-configuration
 * screen for the same type. Both when blocks key off deviceType: a type missing from the first
 * gets an empty container, and a type missing from the second does nothing on tap.
 */
package com.hikvision.hikconnect.add.reset

import android.content.Intent
import android.os.Bundle
import android.view.View

import com.hikvision.hikconnect.add.R
import com.hikvision.hikconnect.add.commons.lockPortrait
import com.hikvision.hikconnect.add.component.wificonfig.ap.activity.ApInputWifiInfoActivity
import com.hikvision.hikconnect.add.core.AddDeviceDataInstance
import com.hikvision.hikconnect.add.wificonfig.ap.activity.ApOpenDeviceWiFiActivity
import com.hikvision.hikconnect.add.wificonfig.qrcode.WiFiQRGenerateActivity
import com.hikvision.hikconnect.add.wificonfig.smartconfig.AutoWifiNetConfigActivity
import com.hikvision.hikconnect.sdk.app.BaseActivity
import com.hikvision.hikconnect.sdk.devicemgt.add.AddDeviceType
import com.hikvision.hikconnect.sdk.widget.TitleBar

class HowToResetDeviceAcivity : BaseActivity(), ResetCompleteDelegate {
    /**
     * Read once in onCreate and used again in onResetComplete, so later changes to the singleton
     * do not affect where the tap leads.
     */
    private var deviceType: AddDeviceType? = null
    /**
     * Taken from isSpecialDevice and passed to each fragment as its isAddFlow.
     */
    private var isNewDevice = false
    /**
     * Defaults to false when the intent has no such extra. It matters only for the doorbell group
     * below.
     */
    private var isWifiDoorbellResetHint = false

    public override fun onCreate(savedInstanceState: Bundle?) {
        lockPortrait(this)

        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_how_to_reset)

        deviceType = AddDeviceDataInstance.getInstance().getAddDeviceType()
        isNewDevice = AddDeviceDataInstance.getInstance().isSpecialDevice()
        isWifiDoorbellResetHint =
            getIntent().getBooleanExtra("key_is_wifi_doorbell_reset_hint", false)
        (findViewById<View>(R.id.title_bar) as TitleBar).addBackButton()
        (findViewById<View>(R.id.title_bar) as TitleBar).setTitle(R.string.hc_add_reset_device)

        val fragment: HowToResetFragment? = when (deviceType) {
            // The three alarm-host types share one fragment, which picks its own image and text by
            // type.
            AddDeviceType.WIRELESS_ALARMHOST, AddDeviceType.AXIOM_HUB, AddDeviceType.ALARM_AX2 -> {
                val f = HowToResetAlarmHostFragment.newInstance(deviceType, isNewDevice)
                // This replaces the default title set above for ALARM_AX2 only.
                if (deviceType == AddDeviceType.ALARM_AX2) {
                    (findViewById<View>(R.id.title_bar) as TitleBar).setTitle(R.string.reset_network)
                }
                f
            }
            AddDeviceType.WIRELESS_IPC, AddDeviceType.C6N_IPC -> {
                HowResetWirelessIpcFragment.newInstance(deviceType, isNewDevice)
            }
            // With the hint flag set, these doorbells get the after-add-failed fragment and its
            // own title. Otherwise they get the normal doorbell fragment.
            AddDeviceType.DOORBELL_FIRST_GENERAL_WIRELESS, AddDeviceType.DOORBELL_SECOND_GENERAL, AddDeviceType.YS_DOORBELL, AddDeviceType.YS_DS_HD, AddDeviceType.YS_LC1 -> {
                if (isWifiDoorbellResetHint) {
                    val f =
                        HowResetDoorBellAfterAddFailedFragment.newInstance(
                            deviceType,
                            isNewDevice
                        )
                    (findViewById<View>(R.id.title_bar) as TitleBar).setTitle(R.string.auto_wifi_cer_config_title2)
                    f
                } else {
                    HowResetDoorBellFragment.newInstance(deviceType, isNewDevice)
                }
            }
            // This uses the same class as the cameras. That fragment switches to its entrance-door
            // layout when it sees this type.
            AddDeviceType.ENTRACEDOOR_GENERAL -> {
                HowResetWirelessIpcFragment.newInstance(deviceType, isNewDevice)
            }
            else -> null
        }
        if (fragment != null) {
            // put the fragment into the container and commit
            supportFragmentManager.beginTransaction().replace(R.id.framelayout, fragment).commit()
            // commit schedules the transaction rather than running it at once, so the delegate is
            // set before the fragment's view exists and before its reset button can be tapped.
            fragment.delegate = this
        }
    }

    override fun onResetComplete() {
        // A null type does nothing.
        val type = deviceType ?: return
        when (type) {
            AddDeviceType.AXIOM_HUB, AddDeviceType.ALARM_AX2 ->
                intent2activity(ApOpenDeviceWiFiActivity::class.java)
            AddDeviceType.WIRELESS_ALARMHOST ->
                intent2activity(AutoWifiNetConfigActivity::class.java)
            // Only the first-generation wireless doorbell opens the QR page, with key_mode set to
            // 0.
            AddDeviceType.DOORBELL_FIRST_GENERAL_WIRELESS -> {
                val intent = Intent(this, WiFiQRGenerateActivity::class.java)
                intent.putExtra("key_mode", 0)
                startActivity(intent)
            }
            AddDeviceType.WIRELESS_IPC, AddDeviceType.C6N_IPC, AddDeviceType.ENTRACEDOOR_GENERAL ->
                intent2activity(IpcRestartHintActivity::class.java)
            // YS_LC1 shares the doorbell fragment above but goes to a different page from the
            // other doorbells here.
            AddDeviceType.DOORBELL_SECOND_GENERAL, AddDeviceType.YS_DOORBELL, AddDeviceType.YS_DS_HD ->
                startActivity(Intent(this, ApOpenDeviceWiFiActivity::class.java))
            AddDeviceType.YS_LC1 ->
                startActivity(Intent(this, ApInputWifiInfoActivity::class.java))
            else -> {}
        }
    }
}
