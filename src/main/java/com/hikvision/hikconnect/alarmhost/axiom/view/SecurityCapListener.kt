/*
 * Receives the device's security capabilities for the password-change screen and caches them in
 * CapabilityManager under the presenter's user name. It then loads the user info that
 * ChangePwdPresenter needs before it accepts any input. Failures close the waiting dialog after
 * the base listener's handling and leave userInfo unset.
 */
package com.hikvision.hikconnect.alarmhost.axiom.view

import com.hikvision.hikconnect.alarmhost.axiom.util.CapabilityManager
import com.hikvision.hikconnect.sdk.exception.BaseException
import com.hikvision.hikconnect.sdk.pre.http.bean.isapi.SecurityCapResp
import com.hikvision.hikconnect.sdk.util.AxiomHubDataManager

class SecurityCapListener(private val presenter: ChangePwdPresenter, view: BaseAxiomContract.View) : AxiomAsyncListener<SecurityCapResp, BaseException>(view) {

    override fun onSuccess(arg: SecurityCapResp) {
        val securityCap = arg
        presenter.view.dismissWaitingDialog()
        presenter.securityCap = securityCap
        CapabilityManager.getInstance().setSecurityCap(presenter.userName, securityCap)
        // When keyIterateNum is null, an iteration count of 100 is used.
        presenter.userInfo = AxiomHubDataManager.getInstance().getUserInfo(presenter.userName,
                presenter.securityCap?.keyIterateNum ?: 100)
    }

    override fun onFailure(error: BaseException) {
        handleError(error)
    }

    override fun onError(error: Any?) {
        handleError(error as BaseException)
    }

    private fun handleError(error: BaseException) {
        super.onFailure(error)
        presenter.view.dismissWaitingDialog()
    }

}
