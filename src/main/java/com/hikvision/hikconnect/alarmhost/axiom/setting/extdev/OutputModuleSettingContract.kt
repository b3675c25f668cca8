/*
 * Defines the view and presenter for output-module settings on top of the external-device setting
 * contract.
 */
package com.hikvision.hikconnect.alarmhost.axiom.setting.extdev

import com.hikvision.hikconnect.alarmhost.axiom.model.OutputItemInfo

class OutputModuleSettingContract {
    interface View : ExtDeviceSettingContract.View {
        fun showOutputs(outputs: List<OutputItemInfo>)
    }

    interface Presenter : ExtDeviceSettingContract.Presenter
}
