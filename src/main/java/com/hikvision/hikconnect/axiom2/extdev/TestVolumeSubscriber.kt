/*
 * Handles the reply to a siren test command: it hides the loading indicator in onRequestFinished
 * and shows a command-sent toast for each emitted reply.
 */
package com.hikvision.hikconnect.axiom2.extdev

import com.hikvision.hikconnect.axiom2.R
import com.hikvision.hikconnect.axiom2.base.Axiom2Subscriber
import com.hikvision.hikconnect.axiom2.base.BaseContract

class TestVolumeSubscriber(private val presenter: SirenSettingPresenter, view: BaseContract.View) : Axiom2Subscriber<Any?>(view) {

    override fun onRequestFinished() {
        super.onRequestFinished()
        presenter.view.hideLoading()
    }

    override fun onNext(o: Any) {
        presenter.view.showToastRes(R.string.cmd_send_already)
    }
}
