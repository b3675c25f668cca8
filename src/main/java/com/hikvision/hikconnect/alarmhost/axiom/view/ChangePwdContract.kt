package com.hikvision.hikconnect.alarmhost.axiom.view

/**
 * Contract for the change-password screen. It adds nothing to the Axiom base.
 */
class ChangePwdContract {
    interface View : BaseAxiomContract.View
    interface Presenter : BaseAxiomContract.Presenter
}
