/*
 * Subscriber that caches a subsystem capability reply for the presenter's device. Unlike the
 * presenter's own handler, it does not store the zone range, and it casts every item to
 * SubsysCapResp.
 */
package com.hikvision.hikconnect.axiom2.setting.subsystem

import com.hikvision.hikconnect.axiom2.base.Axiom2Subscriber
import com.hikvision.hikconnect.axiom2.http.bean.SubsysCapResp
import com.hikvision.hikconnect.axiom2.util.CapabilityManager

class SubsystemSettingPresenterGetSubsystemCap1 : Axiom2Subscriber<Any> {
    private val presenter: SubsystemSettingPresenter

    constructor(presenter: SubsystemSettingPresenter) : super() {
        this.presenter = presenter
    }

    override fun onNext(t: Any) {
        val subsysCapResp = t as SubsysCapResp
        CapabilityManager.getInstance().setSubsysCap(SubsystemSettingPresenter.getDeviceId(presenter), subsysCapResp.SubSysCap)
    }
}
