/*
 * Declares the callbacks a presenter uses to drive the language list screen, beside an empty
 * presenter contract that adds nothing to its base.
 */
package com.hikvision.hikconnect.alarmhost.axiom.view

import com.hikvision.hikconnect.alarmhost.axiom.model.LanguageInfo

class LanguageListContact {
    interface View : BaseAxiomContract.View {
        fun showLanguageList(list: List<LanguageInfo>)
        fun closeDialog()
        fun clearStatus()
        fun showSwitchResult(errorCode: Int?)
    }

    interface Presenter : BaseAxiomContract.Presenter {}
}
