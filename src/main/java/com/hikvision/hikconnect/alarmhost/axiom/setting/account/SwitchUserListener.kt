/*
 * Handles the result of enabling or disabling a user. Failures close the waiting dialog and go to
 * the base failure handling. Success flips the cached enabled flag, redraws the switch and sets
 * RESULT_OK.
 */
package com.hikvision.hikconnect.alarmhost.axiom.setting.account

import android.app.Activity
import com.hikvision.hikconnect.alarmhost.axiom.view.AxiomAsyncListener
import com.hikvision.hikconnect.alarmhost.axiom.view.BaseAxiomContract
import com.hikvision.hikconnect.sdk.exception.BaseException

class SwitchUserListener(
        private val presenter: UserSettingPresenter,
        view: BaseAxiomContract.View
) : AxiomAsyncListener<Boolean?, Throwable>(view) {

    override fun onFailure(e: Throwable) {
        handleError(e as BaseException)
    }

    override fun onError(o: Any?) {
        handleError(o as BaseException)
    }

    private fun handleError(e: BaseException) {
        presenter.view.dismissWaitingDialog()
        super.onFailure(e)
    }

    override fun onSuccess(o: Boolean?) {
        presenter.view.dismissWaitingDialog()
        // The local copy is flipped rather than refetched: true becomes false, while false or null
        // becomes true. targetUserInfo must already be set here.
        presenter.targetUserInfo!!.enabled = !(presenter.targetUserInfo!!.enabled == true)
        presenter.view.showEnableUser(presenter.targetUserInfo!!.enabled == true, true)
        (presenter.context as Activity).setResult(Activity.RESULT_OK)
    }
}
