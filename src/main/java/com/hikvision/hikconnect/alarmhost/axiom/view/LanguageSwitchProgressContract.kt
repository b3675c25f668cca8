/*
 * Declares the progress callback for the view; the presenter contract adds nothing further.
 */
package com.hikvision.hikconnect.alarmhost.axiom.view

class LanguageSwitchProgressContract {
    interface View : BaseAxiomContract.View {
        fun updateProgress(status: Int?, upgradeProgress: Int?)
    }

    interface Presenter : BaseAxiomContract.Presenter {

    }
}
