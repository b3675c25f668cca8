/*
 * Sends each response of the fault check load to the view according to its runtime type and
 * ignores any other type. The loaded configuration is also kept on the presenter so that later
 * saves can update it.
 */
package com.hikvision.hikconnect.axiom2.setting.system.fragment

import com.hikvision.hikconnect.axiom2.base.Axiom2Subscriber
import com.hikvision.hikconnect.axiom2.http.bean.SystemFaultCheckCapResp
import com.hikvision.hikconnect.axiom2.http.bean.SystemFaultCheckInfo

/**
 * 故障检测能力集和配置信息
 */
class FaultDetectNormalDataSubscriber(private val presenter: FaultDetectPresenter) : Axiom2Subscriber<Any>() {
    override fun onNext(t: Any) {
        if (t is SystemFaultCheckCapResp) {
            presenter.view.showFaultCheckCap(t.faultCheckCap!!)
        } else if (t is SystemFaultCheckInfo) {
            presenter.view.showFaultCheck(t.faultCheckInfo!!)
            // Kept so that saveFaultCheck can copy the saved field into this same object.
            presenter.faultCheck = t.faultCheckInfo
        }
    }

    override fun onRequestFinished() {
        super.onRequestFinished()
        presenter.view.hideLoading();
    }
}
