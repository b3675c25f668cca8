/*
 * Adds to the shared external-device setting contracts the view calls that show subsystem, switch,
 * key function, permission and alarm voice prompt state.
 */
package com.hikvision.hikconnect.alarmhost.axiom.setting.extdev

import com.hikvision.hikconnect.alarmhost.axiom.model.UserPermissionInfo

class RemoteCtrlSettingContract {
    interface View: ExtDeviceSettingContract.View {
        fun showSubsys(subsysId: Int?)
        fun showSwitch(isOn: Boolean?)
        fun showKeyFunction();
        fun showPermission(permissions: MutableList<UserPermissionInfo>?)
        fun showAlarmVoicePrompt(isOn:Boolean?)
    }

    interface Presenter: ExtDeviceSettingContract.Presenter {
    }
}
