/*
 * Declares the contract between the fault-detection screen and its presenter: the view shows the
 * fault-check capabilities and the current settings, and the presenter adds nothing to the base
 * presenter.
 */
package com.hikvision.hikconnect.axiom2.setting.system.fragment

import com.hikvision.hikconnect.axiom2.base.BaseContract
import com.hikvision.hikconnect.axiom2.http.bean.SystemFaultCheckCapResp
import com.hikvision.hikconnect.axiom2.http.bean.SystemFaultCheckInfo

class FaultDetectContract {
    interface Presenter : BaseContract.Presenter {
    }

    interface View : BaseContract.View {
        fun showFaultCheckCap(cap: SystemFaultCheckCapResp.FaultCheckCap)
        fun showFaultCheck(check: SystemFaultCheckInfo.FaultCheck)
    }
}
