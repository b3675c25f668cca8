/*
 * Holds the contract between the language list screen and its presenter. View adds confirmation,
 * list display, failure and success callbacks, while Presenter adds nothing to the base contract.
 */
package com.hikvision.hikconnect.alarmhost.axiom2.language

import com.hikvision.hikconnect.alarmhost.axiom.model.LanguageInfo
import com.hikvision.hikconnect.axiom2.base.BaseContract

class LanguageListContact {

    interface View : BaseContract.View {
        fun showConfirmDialog()

        fun showLanguages(list: List<LanguageInfo>)

        fun showSwitchFailed()

        fun onSwitchSuccess()
    }

    interface Presenter : BaseContract.Presenter


}
