/*
 * Declares the view callbacks a presenter uses to drive the arming-progress screen.
 */
package com.hikvision.hikconnect.alarmhost.axiom.view

class ArmProcessContract {
    interface View : BaseAxiomContract.View {
        fun showStatus(str: String)

        fun showTimeLayout()

        fun showCountdown(countdown: Int)

        fun closeDialog()
    }

    interface Presenter : BaseAxiomContract.Presenter
}
