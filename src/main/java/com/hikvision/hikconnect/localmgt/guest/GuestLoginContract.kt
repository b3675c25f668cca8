/*
 * Pairs the guest-login view callbacks for success, an error code and an unavailable account with
 * an empty presenter contract.
 */
package com.hikvision.hikconnect.localmgt.guest

import com.hikvision.hikconnect.sdk.app.BaseContract

interface GuestLoginContract {
    interface View: BaseContract.View {
        fun onLoginSuccess()
        fun showLoginError(errorCode: Int)
        fun showAccountUnavailable()
    }

    interface Presenter: BaseContract.Presenter {

    }
}
