/*
 * Declares the view callbacks that the register presenter drives. They come in success and failure
 * pairs for registration, login, formalizing, and requesting or checking codes, and each failure
 * carries an integer error code. The presenter interface adds nothing to the base contract.
 */
package com.hikvision.hikconnect.account.register.base

import com.hikvision.hikconnect.sdk.app.BaseContract
import com.hikvision.hikconnect.sdk.pre.http.bean.user.GetVercodeResp

interface RegisterContract {
    interface View : BaseContract.View {
        fun onRegisterSuccess()
        fun onRegisterError(errorCode: Int)
        fun onLoginSuccess()
        fun onLoginError(errorCode: Int)
        fun onFormalizeSuccess()
        fun onGetVercodeSuccess(getVercodeResp: GetVercodeResp)
        fun onGetVercodeError(errorCode: Int)
        fun onCheckVerCodeSuccess()
        fun onCheckVerCodeError(errorCode: Int)
    }

    interface Presenter : BaseContract.Presenter
}
