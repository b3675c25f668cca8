/*
 * Declares the view calls that reveal the card and account entries, with no extra presenter calls.
 */
package com.hikvision.hikconnect.alarmhost.axiom.setting.account

import com.hikvision.hikconnect.alarmhost.axiom.view.BaseAxiomContract

class AccountManagementContract {

    interface View : BaseAxiomContract.View {
        fun showCardEntry()
        fun showAccountEntry()
    }

    interface Presenter : BaseAxiomContract.Presenter {

    }
}
