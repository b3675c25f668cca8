/*
 * Declares the view and presenter pair for the device settings screen, extending the shared base
 * contract with callbacks for display, save results, offline and permission errors, and device
 * deletion.
 */
package com.hikvision.hikconnect.alarmhost.axiom.setting

import com.hikvision.hikconnect.alarmhost.axiom.view.BaseAxiomContract
import com.hikvision.hikconnect.sdk.pre.model.device.DeviceInfoExt

class AxiomNewSettingContract {

    interface View: BaseAxiomContract.View {
        fun showSystemSection()
        fun showTryCount(tryCount: Int)
        fun showDeviceInfo(deviceInfo: DeviceInfoExt)
        fun setSwitchState(checked: Boolean, enabled: Boolean)
        /**
         * Sets the checked state and leaves the switch enabled.
         */
        fun setSwitchState(checked: Boolean) = setSwitchState(checked, true)
        fun showNetworkParameter()
        fun showSaveSuccess()
        fun showSaveFailed()
        fun showOfflineTip()
        fun showPermissionError()
        fun showEmptyState()
    }

    interface Presenter: BaseAxiomContract.Presenter {
        fun loadLineSwitchStatus()
        fun deleteDevice()
    }

}
