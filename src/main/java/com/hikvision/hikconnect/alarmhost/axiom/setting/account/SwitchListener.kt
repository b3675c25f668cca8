/*
 * Completes a request that toggles a user's enabled state. On success, it flips the flag in both
 * the UserInfo and its UserManageInfo row, then redraws the presenter's shared list. Failures
 * close the dialog after the base listener's failure handling.
 */
package com.hikvision.hikconnect.alarmhost.axiom.setting.account

import com.hikvision.hikconnect.alarmhost.axiom.model.UserManageInfo
import com.hikvision.hikconnect.alarmhost.axiom.view.AxiomAsyncListener
import com.hikvision.hikconnect.sdk.exception.BaseException
import com.hikvision.hikconnect.axiom2.http.bean.UserInfo

class SwitchListener protected constructor() : AxiomAsyncListener<Any?, Throwable>(null) {

    /**
     * All three fields must be set before the request completes.
     */
    lateinit var presenter: UserPermissionManagePresenter
    lateinit var userInfo: UserInfo
    lateinit var manageInfo: UserManageInfo

    override fun onFailure(e: Throwable) {
        handleFailure(e as BaseException)
    }

    override fun onError(e: Any?) {
        handleFailure(e as BaseException)
    }

    private fun handleFailure(e: BaseException) {
        super.onFailure(e)
        presenter.view.dismissWaitingDialog()
    }

    override fun onSuccess(t: Any?) {
        presenter.view.dismissWaitingDialog()
        // A null enabled counts as false, so it becomes true.
        userInfo.enabled = !(userInfo.enabled == true)
        manageInfo.enabled = !manageInfo.enabled
        presenter.view.showUserList(presenter.userManageList)
    }
}
