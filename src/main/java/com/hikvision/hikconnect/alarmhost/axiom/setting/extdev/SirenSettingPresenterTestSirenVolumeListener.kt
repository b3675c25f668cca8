/*
 * Receives the result of the volume test from SirenSettingPresenter.testSirenVolume. Either way it
 * closes the waiting dialog; a reply shows a toast that the command was sent, and errors go on to
 * AxiomSubscriber.
 */
package com.hikvision.hikconnect.alarmhost.axiom.setting.extdev

import com.hikvision.hikconnect.alarmhost.R
import com.hikvision.hikconnect.alarmhost.axiom.main.AxiomSubscriber
import com.hikvision.hikconnect.alarmhost.axiom.view.BaseAxiomContract

class SirenSettingPresenterTestSirenVolumeListener internal constructor(private val presenter: SirenSettingPresenter, view: BaseAxiomContract.View) : AxiomSubscriber<Any?>(view, true) {

    override fun onError(e: Throwable) {
        presenter.view.dismissWaitingDialog()
        super.onError(e)
    }

    override fun onNext(o: Any) {
        presenter.view.dismissWaitingDialog()
        presenter.view.showToast(R.string.cmd_send_already)
    }
}
