/*
 * Declares the calls between DialNetSettingActivity and its presenter. The presenter side adds
 * nothing to the base contract. The view receives the capability, the configuration, a cleared
 * state and the end of a save.
 */
package com.hikvision.hikconnect.alarmhost.axiom.setting.network.dial

import com.hikvision.hikconnect.alarmhost.axiom.view.BaseAxiomContract
import com.hikvision.hikconnect.axiom2.http.bean.WirelessDialCap
import com.hikvision.hikconnect.axiom2.http.bean.WirelessDialResp

/**
 * Mobile network (wireless dial) settings of the hub.
 */
class DialNetSettingContract {

    interface View : BaseAxiomContract.View {
        fun setDialCap(dialCap: WirelessDialCap)
        fun showDialResp(dialResp: WirelessDialResp)
        fun clearStatus()
        fun closeDialog()
    }

    interface Presenter : BaseAxiomContract.Presenter
}
