/*
 * Declares the view and presenter interfaces for a device settings screen. The view gets device
 * info, status codes, delays, the device name, the device time and dialog requests to show. The
 * presenter adds nothing to the base contract.
 */
package com.hikvision.hikconnect.alarmhost.axiom.setting

import com.hikvision.hikconnect.alarmhost.axiom.view.BaseAxiomContract
import com.hikvision.hikconnect.axiom2.http.bean.CommuniStatusResp
import com.hikvision.hikconnect.sdk.pre.http.bean.isapi.DeviceTimeInfo
import com.hikvision.hikconnect.sdk.pre.model.device.DeviceInfoExt

class DeviceSettingContract {

    interface View : BaseAxiomContract.View {
        fun showDeviceInfo(info: DeviceInfoExt)
        fun showApConfig()
        fun showStatus(status: Int)
        fun setSwitchState(what: Boolean)
        fun showAccountEntry()
        fun setOptionChecked(what: Boolean)
        fun showAdvancedSettings()
        fun showPrivacySettings()
        fun updateDeviceInfo(deviceInfo: DeviceInfoExt)
        fun showCommunicationStatus(senderStatus: CommuniStatusResp)
        /**
         * The delay is nullable, so implementations must handle a missing value for the given
         * type.
         */
        fun showDelay(type: Int, delay: Int?)
        fun showDeviceName(deviceName: String)
        fun showDeviceTime(deviceTime: DeviceTimeInfo)
        fun showTimeZone(status: Int)
        fun showVolume(status: Int)
        fun showDeleteDeviceDlg()
        fun showRebootDone()
        fun showLoadError()
        fun showSecondaryValue(status: Int)
        fun showRefresh()
    }

    interface Presenter : BaseAxiomContract.Presenter {

    }
}
