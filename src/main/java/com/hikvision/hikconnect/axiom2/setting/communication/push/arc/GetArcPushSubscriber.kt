/*
 * Collects the two responses of getArcPush and, once the stream completes, builds and shows this
 * ARC's push items. onNext tells the responses apart by their runtime type, because the
 * concatenated stream is typed only as BaseResponseStatusResp.
 */
package com.hikvision.hikconnect.axiom2.setting.communication.push.arc

import com.hikvision.hikconnect.axiom2.base.Axiom2Subscriber
import com.hikvision.hikconnect.axiom2.base.BaseContract
import com.hikvision.hikconnect.axiom2.http.bean.BaseResponseStatusResp
import com.hikvision.hikconnect.axiom2.http.bean.SendARCCapResp
import com.hikvision.hikconnect.axiom2.http.bean.SendArcListResp
import com.hikvision.hikconnect.axiom2.util.CapabilityManager

class GetArcPushSubscriber(
    private val presenter: ArcPushPresenter,
    view: BaseContract.View
) : Axiom2Subscriber<BaseResponseStatusResp>(view) {
    override fun onNext(resp: BaseResponseStatusResp) {
        if (resp is SendARCCapResp) {
            presenter.commonSend = resp.sendARCCap
            // The same capability is also stored in CapabilityManager under the panel serial
            // number.
            CapabilityManager.getInstance().setCommonMessageSend(presenter.userId, resp.sendARCCap)
        } else if (resp is SendArcListResp) {
            presenter.arcListResp = resp
        }
    }

    override fun onRequestFinished() {
        presenter.arcView.hideLoading()
    }

    override fun onComplete() {
        super.onComplete()
        // Entry of the ARC this screen edits
        val listItem = presenter.arcListResp?.SendARCList?.find {
            it.SendARC?.id == presenter.arcId
        }
        val pushInfo = ArcPushPresenter.buildPushInfo(presenter.commonSend, listItem?.SendARC)
        presenter.pushItems.addAll(pushInfo.items)

        presenter.arcView.showItems(presenter.pushItems)
    }
}
