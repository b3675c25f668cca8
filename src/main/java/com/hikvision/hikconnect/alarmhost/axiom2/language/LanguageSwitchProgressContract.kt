/*
 * Declares the view and presenter interfaces for a screen that reports language switch progress as
 * nullable counts.
 */
package com.hikvision.hikconnect.alarmhost.axiom2.language

import com.hikvision.hikconnect.axiom2.base.BaseContract

class LanguageSwitchProgressContract {
    interface View : BaseContract.View {
        fun updateProgress(progress: Int?, total: Int?)
    }

    interface Presenter : BaseContract.Presenter
}
