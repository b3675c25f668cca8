/*
 * Hosts the settings screen for one extension device of an alarm hub. It reads the device info
 * from the launching intent and picks a settings fragment by the device's type. It then passes the
 * same info to that fragment as arguments and adds it to the container, and the fragment reads
 * those arguments back in its own onCreate.
 */
package com.hikvision.hikconnect.alarmhost.axiom.setting.extdev

import android.os.Bundle
import com.hikvision.hikconnect.alarmhost.R
import com.hikvision.hikconnect.alarmhost.axiom.view.BaseAxiomActivity
import com.hikvision.hikconnect.sdk.pre.model.device.alarmhost.ExtDeviceType
import com.hikvision.hikconnect.sdk.pre.model.device.alarmhost.axiom.AxiomExtDeviceInfo
import kotlinx.android.synthetic.main.activity_ext_device_setting.*

class ExtDeviceSettingActivity : BaseAxiomActivity() {
    private lateinit var deviceInfo: AxiomExtDeviceInfo

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_ext_device_setting)

        // The extra must be present and hold an AxiomExtDeviceInfo, or this cast throws; the same
        // key is reused below for the fragment's arguments.
        deviceInfo = intent.getSerializableExtra("com.hikvision.hikconnectEXTRA_WIRELESS_DEVICE_INFO") as AxiomExtDeviceInfo

        title_bar.setTitle(R.string.setting)
        title_bar.addBackButton()

        val fm = supportFragmentManager
        val ft = fm.beginTransaction()
        // Any device type not matched by an earlier branch gets the repeater fragment.
        val fragment: ExtDeviceSettingFragment =
                when (deviceInfo.deviceType) {
                    ExtDeviceType.WirelessReceiver -> ExtensionFragment()
                    ExtDeviceType.RadioAlarm, ExtDeviceType.WiredSiren -> SirenSettingFragment()
                    ExtDeviceType.KeyPad, ExtDeviceType.CardReader, ExtDeviceType.WiredKeyPad -> KeypadSettingFragment()
                    ExtDeviceType.RemoteControl -> RemoteCtrlSettingFragment()
                    ExtDeviceType.OutputModule, ExtDeviceType.WiredOutputModule -> OutputModuleSettingFragment()
                    ExtDeviceType.Card -> CardSettingFragment()
                    else -> RepeaterSettingFragment()
                }

        // The arguments are set before the add and commit so the fragment finds them when its
        // onCreate runs.
        attachDeviceInfoArguments(fragment)
        ft.add(R.id.container, fragment)
        ft.commit()
    }

    private fun attachDeviceInfoArguments(fragment: ExtDeviceSettingFragment) {
        val args = Bundle()
        args.putSerializable("com.hikvision.hikconnectEXTRA_WIRELESS_DEVICE_INFO", deviceInfo)
        fragment.arguments = args
    }
}
