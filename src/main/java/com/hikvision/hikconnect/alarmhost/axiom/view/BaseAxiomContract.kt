/*
 * Groups the View and Presenter base interfaces for Axiom screens.
 */
package com.hikvision.hikconnect.alarmhost.axiom.view

import com.hikvision.hikconnect.sdk.app.BaseContract

class BaseAxiomContract {
    interface View : BaseContract.View
    interface Presenter : BaseContract.Presenter
}
