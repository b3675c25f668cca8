/*
 * Contract for the module security screen: the view reports unlocking and lock setting changes,
 * while the presenter adds nothing to its base.
 */
package com.hikvision.hikconnect.alarmhost.axiom.setting.extdev

import com.hikvision.hikconnect.alarmhost.axiom.view.BaseAxiomContract

class ModuleSecurityContract {

    interface View: BaseAxiomContract.View {

        fun showUnlocked()

        fun onLockSettingsUpdated(lockedTime: Int?, maxTryTimes: Int?)

        fun markLockChanged()
    }

    interface Presenter: BaseAxiomContract.Presenter {

    }
}
