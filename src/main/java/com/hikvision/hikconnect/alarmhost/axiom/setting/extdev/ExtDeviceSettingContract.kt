/*
 * Pairs the presenter and view interfaces of the extension-device settings screen. The fragment
 * implements View and forwards clicks and results to Presenter, which answers through the show
 * methods and starts other screens through launchIntentForResult.
 */
package com.hikvision.hikconnect.alarmhost.axiom.setting.extdev

import android.content.Intent
import com.hikvision.hikconnect.alarmhost.axiom.view.BaseAxiomContract
import com.hikvision.hikconnect.sdk.pre.model.device.alarmhost.axiom.AxiomExtDeviceInfo

class ExtDeviceSettingContract {
    interface Presenter : BaseAxiomContract.Presenter {
        fun loadDeviceInfo(deviceInfo: AxiomExtDeviceInfo)

        fun onDeviceNameClick()
        fun onOfflineTimeClick()
        fun onHourSelected(hour: Int)
        fun updateDeviceName(deviceName: String)
        fun deleteDevice()
    }

    interface View : BaseAxiomContract.View {
        fun showDeviceName(deviceName: String, isDebug: Boolean)
        fun showOfflineTime(timeOut: Int?)
        fun showSerialNumber(serialNumber: String?)
        fun showDeviceInfo(deviceInfo: AxiomExtDeviceInfo)

        fun showConnectStatus(linkType: String?, signalStrength: Int)
        fun launchIntentForResult(intent: Intent, requestCode: Int)
        fun showDeleteButton()
        /**
         * The range is inclusive at both ends, and value is the hour to preselect, or null to
         * select the first entry.
         */
        fun showHourPicker(rangeBegin: Int, rangeEnd: Int, value: Int?)
    }
}
