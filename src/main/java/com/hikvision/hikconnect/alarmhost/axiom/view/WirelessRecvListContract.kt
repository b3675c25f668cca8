/*
 * Links the receiver-list screen to its presenter, and the view must be able to display receiver
 * lists.
 */
package com.hikvision.hikconnect.alarmhost.axiom.view

import com.hikvision.hikconnect.alarmhost.axiom.model.WirelessRecvInfo

class WirelessRecvListContract {
    interface Presenter : BaseAxiomContract.Presenter

    interface View : BaseAxiomContract.View {
        fun showRecvList(infos: List<WirelessRecvInfo>)
    }
}
