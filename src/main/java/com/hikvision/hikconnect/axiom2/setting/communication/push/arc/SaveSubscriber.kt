/*
 * Handles the reply to save. On success, each item's pending tempChecked value becomes its saved
 * checked value. On failure, tempChecked is reset from checked and the list is shown again, so the
 * switches go back to the last saved states.
 */
package com.hikvision.hikconnect.axiom2.setting.communication.push.arc

import com.hikvision.hikconnect.axiom2.R
import com.hikvision.hikconnect.axiom2.base.Axiom2Subscriber
import com.hikvision.hikconnect.axiom2.base.BaseContract
import com.hikvision.hikconnect.axiom2.http.bean.BaseResponseStatusResp

class SaveSubscriber(
    private val presenter: ArcPushPresenter,
    view: BaseContract.View
) : Axiom2Subscriber<BaseResponseStatusResp>(view) {
    override fun onNext(t: BaseResponseStatusResp) {
        presenter.arcView.showToastRes(R.string.save_success)
        presenter.apply {
            pushItems.forEach {
                it.checked = it.tempChecked
            }
        }
    }

    override fun onError(e: Throwable) {
        super.onError(e)
        presenter.apply {
            pushItems.forEach {
                it.tempChecked = it.checked
            }
            arcView.showItems(presenter.pushItems)
        }
    }

    override fun onRequestFinished() {
        presenter.arcView.hideLoading()
    }
}
