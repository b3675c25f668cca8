/*
 * Handles the reply to the presenter's unlock request. It shows a success toast, marks the locally
 * held lock as unlocked and redraws the screen without fetching the data again.
 */
package com.hikvision.hikconnect.axiom2.extdev

import com.hikvision.hikconnect.axiom2.R
import com.hikvision.hikconnect.axiom2.base.Axiom2Subscriber
import com.hikvision.hikconnect.axiom2.base.BaseContract

/**
 * description: unlock
 */
class UnlockSubscriber(internal val presenter: CardReaderSettingPresenter, view: BaseContract.View): Axiom2Subscriber<Any?>(view) {

    override fun onRequestFinished() {
        super.onRequestFinished()
        presenter.view.hideLoading()
    }

    override fun onNext(o: Any) {
        presenter.view.showToastRes(R.string.unlock_success)
        // This does nothing when no lock module was loaded.
        presenter.moduleLock?.status = "unlock"
        presenter.view.updateDeviceInfo(presenter.cardReader, presenter.cardReaderCap, presenter.moduleLock)
    }

}
