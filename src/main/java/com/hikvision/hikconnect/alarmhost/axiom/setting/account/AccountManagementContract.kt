package com.hikvision.hikconnect.alarmhost.axiom.setting.account

import com.hikvision.hikconnect.alarmhost.axiom.view.BaseAxiomContract

/**
 * Contract for the user management screen, whose two view callbacks unhide its entries.
 */
class AccountManagementContract {

    interface View : BaseAxiomContract.View {
        fun clearStatus()
        fun closeDialog()
    }

    interface Presenter : BaseAxiomContract.Presenter {

    }
}
