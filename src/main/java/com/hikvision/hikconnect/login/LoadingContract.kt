/*
 * Defines how the loading screen and its presenter talk: the presenter reports each login outcome
 * to the View through one of three callbacks.
 */
package com.hikvision.hikconnect.login

import com.hikvision.hikconnect.sdk.app.BaseContract

interface LoadingContract {

    interface View : BaseContract.View {

        fun navigateToMain(hasRfSession: Boolean)

        /**
         * 显示登录失败
         */
        fun showLoginError()

        /**
         * 根据错误码显示登录失败
         */
        fun showLoginErrorCode(errorCode: Int, hasRfSession: Boolean)
    }

    interface Presenter : BaseContract.Presenter

}
