/*
 * When the unlock request succeeds, shows a success toast, sets the presenter's held module lock
 * status to "unlock" and redraws the keypad view; the loading indicator is hidden once the request
 * finishes.
 */
package com.hikvision.hikconnect.axiom2.extdev

import com.hikvision.hikconnect.axiom2.R
import com.hikvision.hikconnect.axiom2.base.Axiom2Subscriber
import com.hikvision.hikconnect.axiom2.base.BaseContract

internal class KeyPadSettingUnlockSubscriber(private val presenter: KeyPadSettingPresenter, view: BaseContract.View): Axiom2Subscriber<Any?>(view){
    override fun onRequestFinished() {
        super.onRequestFinished()
        presenter.view.hideLoading()
    }

    override fun onNext(o: Any) {
        presenter.view.showToastRes(R.string.unlock_success)
        presenter.moduleLock?.status = "unlock"
        presenter.view.showKeypadInfo(presenter.keypadInfo, presenter.keypadCap, presenter.moduleLock)
    }
}
