/*
 * Handles the result of a security-capability request for the user permission screen. On success,
 * the response is stored in CapabilityManager under the presenter's device serial. On either
 * failure path, the waiting dialog is closed before the base listener's failure handling runs.
 */
package com.hikvision.hikconnect.alarmhost.axiom.setting.account

import com.hikvision.hikconnect.alarmhost.axiom.util.CapabilityManager
import com.hikvision.hikconnect.alarmhost.axiom.view.AxiomAsyncListener
import com.hikvision.hikconnect.sdk.exception.BaseException
import com.hikvision.hikconnect.sdk.pre.http.bean.isapi.SecurityCapResp

class SecurityCapListener protected constructor() : AxiomAsyncListener<Any?, Throwable>(null) {


    /**
     * Must be assigned before any callback fires, because every callback reads it.
     */
    lateinit var presenter: UserPermissionManagePresenter

    override fun onSuccess(t: Any?) {
        // This is an unchecked cast: a result that is not a SecurityCapResp throws here.
        t as SecurityCapResp
        presenter.view.dismissWaitingDialog()
        CapabilityManager.getInstance().setSecurityCap(presenter.deviceSerial, t)
    }

    override fun onFailure(e: Throwable) {
        handleFailure(e as BaseException)
    }

    override fun onError(e: Any?) {
        handleFailure(e as BaseException)
    }

    private fun handleFailure(e: BaseException) {
        presenter.view.dismissWaitingDialog()
        super.onFailure(e)
    }
}
