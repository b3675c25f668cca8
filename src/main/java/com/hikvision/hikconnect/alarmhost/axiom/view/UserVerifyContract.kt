/*
 * Pairs empty View and Presenter interfaces extending the BaseAxiomContract ones.
 */
package com.hikvision.hikconnect.alarmhost.axiom.view

class UserVerifyContract {
    interface View : BaseAxiomContract.View {
    }

    interface Presenter : BaseAxiomContract.Presenter {
    }
}
