/*
 * Handles the result of an asynchronous keypad password change. Success only closes the waiting
 * dialog.
 */
package com.hikvision.hikconnect.alarmhost.axiom.setting.account

import com.hikvision.hikconnect.alarmhost.axiom.view.AxiomAsyncListener
import com.hikvision.hikconnect.alarmhost.axiom.view.BaseAxiomContract
import com.hikvision.hikconnect.sdk.exception.BaseException

class ChangeKeypadPwdListener(
        private val presenter: UserSettingPresenter,
        view: BaseAxiomContract.View
) : AxiomAsyncListener<Void?, Throwable>(view) {

    override fun onFailure(e: Throwable) {
        handleError(e as BaseException)
    }

    override fun onError(o: Any?) {
        handleError(o as BaseException)
    }

    /**
     * Both failure paths meet here. The dialog is closed before the base listener's failure
     * handling runs, so the screen never stays blocked on an error.
     */
    private fun handleError(e: BaseException) {
        presenter.view.dismissWaitingDialog()
        super.onFailure(e)
    }

    override fun onSuccess(o: Void?) {
        presenter.view.dismissWaitingDialog()
    }
}
