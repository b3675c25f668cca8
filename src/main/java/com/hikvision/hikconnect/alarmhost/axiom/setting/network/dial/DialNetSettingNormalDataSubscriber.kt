/*
 * Receives the merged results of the capability and configuration requests and routes each by its
 * runtime type: a capability is stored on the presenter, shown and registered with
 * CapabilityManager under the device id, and a configuration is stored and shown. Completion
 * closes the waiting dialog, and an error also clears the view's status.
 */
package com.hikvision.hikconnect.alarmhost.axiom.setting.network.dial

import com.google.common.base.Optional
import com.hikvision.hikconnect.alarmhost.axiom.main.AxiomSubscriber
import com.hikvision.hikconnect.alarmhost.axiom.util.CapabilityManager
import com.hikvision.hikconnect.axiom2.http.bean.WirelessDialCap
import com.hikvision.hikconnect.axiom2.http.bean.WirelessDialResp

class DialNetSettingNormalDataSubscriber(private val presenter: DialNetSettingPresenter) : AxiomSubscriber<Optional<Any>>() {
    override fun onNext(o: Optional<Any>) {
        // orNull turns an absent Optional into null, which matches neither branch, so empty
        // results are ignored.
        val t = o.orNull()
        if (t is WirelessDialCap) {
            presenter.dialCap = t
            presenter.view.setDialCap(t)
            CapabilityManager.getInstance().setWirelessDialCap(presenter.deviceId, presenter.dialCap)
        } else if (t is WirelessDialResp) {
            presenter.dialResp = t
            presenter.view.showDialResp(t)
        }
    }

    override fun onComplete() {
        super.onComplete()
        presenter.view.dismissWaitingDialog()
    }

    override fun onError(e: Throwable) {
        super.onError(e)
        presenter.view.dismissWaitingDialog()
        presenter.view.clearStatus()
    }
}
