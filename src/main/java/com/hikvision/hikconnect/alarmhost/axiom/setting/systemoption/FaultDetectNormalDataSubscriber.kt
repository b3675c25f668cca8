/*
 * Takes the merged results of the fault-check capability and settings requests and sends each to
 * the view according to its runtime type. The settings result is also cached on the presenter,
 * where later saves patch it. Completion and error both close the waiting dialog that the
 * presenter opened.
 */
package com.hikvision.hikconnect.alarmhost.axiom.setting.systemoption

import com.google.common.base.Optional
import com.hikvision.hikconnect.alarmhost.axiom.main.AxiomSubscriber
import com.hikvision.hikconnect.axiom2.http.bean.SystemFaultCheckCapResp
import com.hikvision.hikconnect.axiom2.http.bean.SystemFaultCheckInfo

class FaultDetectNormalDataSubscriber(private val presenter: FaultDetectPresenter) : AxiomSubscriber<Any>() {
    override fun onNext(t: Any) {
        // Each emission is a Guava Optional. An absent value becomes null here, matches neither
        // branch below, and is ignored.
        val result = (t as Optional<*>).orNull()

        when (result) {

            is SystemFaultCheckCapResp -> presenter.view
                .showFaultCheckCap(result.faultCheckCap ?: throw NullPointerException())

            is SystemFaultCheckInfo -> {
                presenter.view.showFaultCheck(
                        result.faultCheckInfo ?: throw NullPointerException()
                )
                presenter.faultCheck = result.faultCheckInfo
            }
        }
    }

    override fun onComplete() {
        super.onComplete()
        presenter.view.dismissWaitingDialog()
    }

    override fun onError(t: Throwable) {
        super.onError(t)
        presenter.view.dismissWaitingDialog()
    }
}
