/*
 * Base screen for the registration flow. It implements every register view callback as an empty
 * open method, so subclasses override only the outcomes they handle. The presenter is created
 * lazily on the first getPresenter call, with this activity as its view. The companion holds
 * shared string keys, contact type names and password length bounds.
 */
package com.hikvision.hikconnect.account.register.base

import com.hikvision.hikconnect.sdk.app.BaseActivity
import com.hikvision.hikconnect.sdk.pre.http.bean.user.GetVercodeResp

open class RegisterBaseActivity : BaseActivity(), RegisterContract.View {
    companion object {
        val registerBeanKey: String = "KEY_REGISTER_BEAN"
        val verCodeKey: String = "KEY_VER_CODE"
        val fuzzyContactKey: String = "KEY_FUZZY_CONTACT"
        val fromHikKey: String = "KEY_FROM_HIK"
        /**
         * RegisterBean.isPhoneRegister compares contactType against this value.
         */
        val phoneType: String = "PHONE"
        val emailType: String = "EMAIL"
        val minPasswordLength: Int = 8
        val maxPasswordLength: Int = 16
    }

    private val presenterLazy = lazy { RegisterPresenter(this) }

    open override fun onLoginSuccess() {
    }

    open override fun onLoginError(errorCode: Int) {
    }

    open override fun onRegisterSuccess() {
    }

    open override fun onRegisterError(errorCode: Int) {
    }

    open override fun onFormalizeSuccess() {
    }

    open override fun onCheckVerCodeSuccess() {
    }

    open override fun onGetVercodeSuccess(getVercodeResp: GetVercodeResp) {
    }

    open override fun onGetVercodeError(errorCode: Int) {
    }

    open override fun onCheckVerCodeError(errorCode: Int) {
    }

    fun getPresenter(): RegisterPresenter {
        return presenterLazy.value
    }
}
