/*
 * Fills RepeaterSettingPresenter from the concatenated repeater-list and capability responses,
 * then hides loading and shows the settings. The list response supplies the repeater whose id
 * matches, and the capability response is stored and also cached per device.
 */
package com.hikvision.hikconnect.axiom2.extdev

import com.hikvision.hikconnect.axiom2.base.Axiom2Subscriber
import com.hikvision.hikconnect.axiom2.base.BaseContract
import com.hikvision.hikconnect.axiom2.http.bean.BaseResponseStatusResp
import com.hikvision.hikconnect.axiom2.http.bean.RepeaterCapabilityResp
import com.hikvision.hikconnect.axiom2.http.bean.RepeaterResp
import com.hikvision.hikconnect.axiom2.util.CapabilityManager

class RepeaterConfigSubscriber constructor(private val presenter: RepeaterSettingPresenter, private val repeaterId: Int, view: BaseContract.View): Axiom2Subscriber<Any>(view) {

    override fun onNext(t: Any) {
        // Every emission must be a BaseResponseStatusResp, or this cast throws.
        val resp = t as BaseResponseStatusResp

        if (resp is RepeaterResp) {
            if (resp.list != null) {
                for (item in resp.list!!) {
                    // The first entry with the requested id wins; if none matches, repeaterInfo
                    // keeps its earlier value, which is null on the first load.
                    if (item.Repeater?.id == repeaterId) {
                        presenter.repeaterInfo = item.Repeater
                        break
                    }
                }
            }
        } else if (resp is RepeaterCapabilityResp) {
            presenter.capResp = resp.RepeaterCap
            //缓存能力集
            val capabilityManager = CapabilityManager.getInstance()
            capabilityManager.setRepeaterCap(presenter.deviceId, presenter.capResp)
        }
    }

    override fun onComplete() {
        super.onComplete()
        presenter.view.hideLoading()
        presenter.view.showSettings(presenter.repeaterInfo, presenter.capResp)
    }

    override fun onRequestFinished() {
        presenter.view.hideLoading()
    }
}
