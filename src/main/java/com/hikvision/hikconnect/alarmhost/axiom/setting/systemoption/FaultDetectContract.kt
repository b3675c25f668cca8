/*
 * Declares the fault detection screen's contract, whose view shows both the device's fault check
 * capabilities and its current fault check settings.
 */
package com.hikvision.hikconnect.alarmhost.axiom.setting.systemoption

import com.hikvision.hikconnect.alarmhost.axiom.view.BaseAxiomContract
import com.hikvision.hikconnect.axiom2.http.bean.SystemFaultCheckCapResp
import com.hikvision.hikconnect.axiom2.http.bean.SystemFaultCheckInfo

object FaultDetectContract {
    /**
     * Adds nothing to the base presenter.
     */
    interface Presenter : BaseAxiomContract.Presenter

    interface View : BaseAxiomContract.View {
        fun showFaultCheckCap(faultCheckCap: SystemFaultCheckCapResp.FaultCheckCap)
        fun showFaultCheck(faultCheck: SystemFaultCheckInfo.FaultCheck)
    }
}
