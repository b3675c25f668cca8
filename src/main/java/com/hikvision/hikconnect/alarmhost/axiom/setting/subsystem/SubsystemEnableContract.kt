/*
 * Pairs a view that displays a mutable list of subsystem configuration items with a presenter that
 * adds nothing to the base contract.
 */
package com.hikvision.hikconnect.alarmhost.axiom.setting.subsystem

import com.hikvision.hikconnect.alarmhost.axiom.view.BaseAxiomContract
import com.hikvision.hikconnect.axiom2.http.bean.SubsysConfigItem

class SubsystemEnableContract {
    interface View : BaseAxiomContract.View {
        fun showSubsystems(subsystems: MutableList<SubsysConfigItem>)
    }
    interface Presenter: BaseAxiomContract.Presenter {
    }
}
