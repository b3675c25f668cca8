/*
 * Declares the presenter and view pair for subsystem time settings, where the view only learns
 * whether saving succeeded.
 */
package com.hikvision.hikconnect.alarmhost.axiom.setting.subsystem.common

import com.hikvision.hikconnect.alarmhost.axiom.view.BaseAxiomContract

object SubsystemTimeConfigContract {
    interface Presenter : BaseAxiomContract.Presenter {

    }

    interface View : BaseAxiomContract.View {
        fun showSaveResult(success: Boolean)
    }
}
