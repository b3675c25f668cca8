/*
 * Pairs View and Presenter interfaces that only extend BaseAxiomContract, adding no members.
 */
package com.hikvision.hikconnect.alarmhost.axiom.setting.extdev

import com.hikvision.hikconnect.alarmhost.axiom.view.BaseAxiomContract

@Deprecated("")
class DeviceSettingContract {
    interface View: BaseAxiomContract.View
    interface Presenter: BaseAxiomContract.Presenter
}
