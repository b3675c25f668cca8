/*
 * Handles the result of an unlock request for ModuleSecurityPresenter by updating that presenter's
 * view. On success it also shows the unlock_success toast. On failure or error it passes the error
 * to the base listener and then dismisses the waiting dialog.
 */
package com.hikvision.hikconnect.alarmhost.axiom.setting.extdev

import com.hikvision.hikconnect.alarmhost.R
import com.hikvision.hikconnect.alarmhost.axiom.view.AxiomAsyncListener
import com.hikvision.hikconnect.alarmhost.axiom.view.BaseAxiomContract

class ModuleSecurityPresenterUnlockListener : AxiomAsyncListener<Any?, Throwable> {
    internal val presenter: ModuleSecurityPresenter

    /**
     * The view given here goes only to the base listener; every UI update in this class goes
     * through presenter.view.
     */
    internal constructor(presenter: ModuleSecurityPresenter, view: BaseAxiomContract.View?) : super(view) {
        this.presenter = presenter
    }

    /**
     * The waiting dialog is dismissed first, then the change is marked and the unlocked state shown.
     */
    override fun onSuccess(o: Any?) {
        presenter.view.dismissWaitingDialog()
        presenter.view.showToast(R.string.unlock_success)
        presenter.view.markLockChanged()
        presenter.view.showUnlocked()
    }

    override fun onFailure(e: Throwable) {
        super.onFailure(e)
        presenter.view.dismissWaitingDialog()
    }

    override fun onError(exception: Any?) {
        super.onFailure(exception as Exception)
        presenter.view.dismissWaitingDialog()
    }
}
