/*
 * Handles the result of deleting a user. Both failure paths close the waiting dialog before the
 * base failure handling runs. Success closes it and shows a deletion toast.
 */
package com.hikvision.hikconnect.alarmhost.axiom.setting.account

import android.app.Activity
import com.hikvision.hikconnect.alarmhost.R
import com.hikvision.hikconnect.alarmhost.axiom.view.AxiomAsyncListener
import com.hikvision.hikconnect.alarmhost.axiom.view.BaseAxiomContract

class DeleteUserListener(
        private val presenter: UserSettingPresenter,
        view: BaseAxiomContract.View
) : AxiomAsyncListener<Boolean?, Throwable>(view) {

    override fun onFailure(e: Throwable) {
        handleError(e as Exception)
    }

    override fun onError(o: Any?) {
        handleError(o as Exception)
    }

    private fun handleError(e: Exception) {
        presenter.view.dismissWaitingDialog()
        super.onFailure(e)
    }

    override fun onSuccess(o: Boolean?) {
        presenter.view.dismissWaitingDialog()
        // After the toast, the context is cast to Activity, given RESULT_OK and finished, so the
        // screen that opened it learns the user was removed.
        presenter.view.showToast(R.string.delete_success)
        (presenter.context as Activity).setResult(Activity.RESULT_OK)
        (presenter.context as Activity).finish()
    }
}
