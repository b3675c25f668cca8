package com.hikvision.hikconnect.alarmhost.axiom.view

/**
 * Contract for the change-password screen.
 */
class ChangePwdContract {
    interface View : BaseAxiomContract.View
    interface Presenter : BaseAxiomContract.Presenter {
        // type: 1 = old password, 2 = new password, 3 = confirmation of the new password
        fun validateInput(text: String, type: Int): Boolean
    }
}
