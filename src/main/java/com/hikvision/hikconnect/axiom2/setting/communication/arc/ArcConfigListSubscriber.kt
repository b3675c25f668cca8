/*
 * Collects the items from the presenter's chained capability and list requests into the
 * presenter's shared state. A list response replaces infoList with its non-null ARC entries. A
 * capability response sets arcCap on the presenter and in the CapabilityManager cache. On
 * completion the collected list goes to the view, and the request-finished hook hides loading.
 */
package com.hikvision.hikconnect.axiom2.setting.communication.arc

import com.hikvision.hikconnect.axiom2.base.Axiom2Subscriber
import com.hikvision.hikconnect.axiom2.base.BaseContract
import com.hikvision.hikconnect.axiom2.http.bean.ArcConfigCapResp
import com.hikvision.hikconnect.axiom2.http.bean.ArcConfigListResp
import com.hikvision.hikconnect.axiom2.util.CapabilityManager

class ArcConfigListSubscriber
    constructor(private val presenter: ArcConfigPresenter, view: BaseContract.View) : Axiom2Subscriber<Any>(view) {
    override fun onNext(t: Any) {
        if (t is ArcConfigListResp) {
            // Clearing first makes a reload replace the entries instead of appending duplicates of
            // them.
            presenter.infoList.clear()
            t.list?.forEach {
                if (it.ARC != null) {
                    presenter.infoList.add(it.ARC!!)
                }
            }
        } else if (t is ArcConfigCapResp) {
            presenter.arcCap = t.aRCCap
            CapabilityManager.getInstance().setArcCap(presenter.deviceId, presenter.arcCap)
        }
    }

    override fun onComplete() {
        super.onComplete()
        presenter.view.showArcConfigs(presenter.infoList)
    }

    override fun onRequestFinished() {
        super.onRequestFinished()
        presenter.view.hideLoading()
    }
}
