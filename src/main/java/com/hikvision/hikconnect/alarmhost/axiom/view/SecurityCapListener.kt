package com.hikvision.hikconnect.alarmhost.axiom.view

import com.hikvision.hikconnect.alarmhost.axiom.util.CapabilityManager
import com.hikvision.hikconnect.sdk.exception.BaseException
import com.hikvision.hikconnect.axiom2.http.bean.SecurityCapResp
import com.hikvision.hikconnect.sdk.util.AxiomHubDataManager

class SecurityCapListener(private val presenter: ChangePwdPresenter, view: BaseAxiomContract.View) : AxiomAsyncListener<Any?, Throwable>(view) {

    override fun onSuccess(arg: Any?) {
        val securityCap = arg as SecurityCapResp
        presenter.view.dismissWaitingDialog()
        presenter.securityCap = securityCap
        // The capability is cached per device ID so that later screens can read it.
        CapabilityManager.getInstance().setSecurityCap(presenter.userName, securityCap)
        presenter.userInfo = AxiomHubDataManager.getInstance().getUserInfo(presenter.userName,
                presenter.securityCap?.keyIterateNum ?: 100)
    }

    override fun onFailure(error: Throwable) {
        handleError(error as BaseException)
    }

    override fun onError(error: Any?) {
        handleError(error as BaseException)
    }

    private fun handleError(error: BaseException) {
        super.onFailure(error)
        presenter.view.dismissWaitingDialog()
    }

}
