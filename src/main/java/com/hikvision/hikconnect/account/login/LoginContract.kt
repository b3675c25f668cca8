/*
 * Pairs a login presenter with a view that is told either an error code plus exception, or
 * success.
 */
package com.hikvision.hikconnect.account.login

import com.hikvision.hikconnect.sdk.app.BaseContract
import com.hikvision.hikconnect.sdk.restful.exception.YSNetSDKException

interface LoginContract {
    interface Presenter : BaseContract.Presenter

    interface View : BaseContract.View {

        fun showLoginError(code: Int, exception : YSNetSDKException)
        fun onLoginSuccess()
    }
}
