/*
 * Handles the result of a password-change request. On failure it hands the error to the base
 * listener's failure handling and closes the waiting dialog. On success it confirms the change,
 * stops auto-logout, updates the stored login info for the device serial and sends the user to the
 * verification screen.
 */
package com.hikvision.hikconnect.alarmhost.axiom.view

import android.app.Activity
import android.content.Intent
import com.hikvision.hikconnect.alarmhost.R
import com.hikvision.hikconnect.alarmhost.axiom.util.LogoutManager
import com.hikvision.hikconnect.sdk.exception.BaseException
import com.hikvision.hikconnect.sdk.util.AxiomHubDataManager
import com.ys.ezdatasource.Null

class ChangePwdListener(private val presenter: ChangePwdPresenter, view: BaseAxiomContract.View) : AxiomAsyncListener<Null?, BaseException>(view) {

    override fun onFailure(error: BaseException) {
        handleError(error as BaseException)
    }

    override fun onError(error: Any?) {
        handleError(error as BaseException)
    }

    private fun handleError(error: BaseException) {
        super.onFailure(error)
        presenter.view.dismissWaitingDialog()
    }

    /**
     * The presenter's context must be an Activity: it is cast and finished right after the
     * verification screen is started, so the user cannot go back to the old form.
     */
    override fun onSuccess(arg: Null?) {
        presenter.view.dismissWaitingDialog()
        presenter.view.showToast(R.string.account_modify_update_success)
        LogoutManager.getInstance().cancelAutoLogout()
        AxiomHubDataManager.getInstance().updateLoginInfo(AxiomHubDataManager.getInstance().getDeviceSerial(), null, presenter.context)
        val intent = Intent(presenter.context, UserVerifyActivity::class.java)
        intent.putExtra("com.hikvision.hikconnectEXTRA_EN_LOGIN_TYPE", 4)
        presenter.context.startActivity(intent)
        (presenter.context as Activity).finish()
    }


}
