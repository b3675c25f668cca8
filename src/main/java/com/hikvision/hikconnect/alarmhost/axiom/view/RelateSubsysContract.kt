/*
 * Pairs the linking screen's callbacks with an empty presenter interface, both built on the shared
 * base contract.
 */
package com.hikvision.hikconnect.alarmhost.axiom.view

import com.hikvision.hikconnect.alarmhost.axiom.model.SelectSubsysInfo

class RelateSubsysContract {
    interface Presenter: BaseAxiomContract.Presenter {
    }
    interface View: BaseAxiomContract.View {
        fun onRelateSucceeded()
        fun showSubsystems(subsystems: List<SelectSubsysInfo>)
    }
}
