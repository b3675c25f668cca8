/*
 * Declares the presenter and view roles for account cancellation. The view receives the outcomes
 * of code sending and of deletion, and each failure carries an integer error code.
 */
package com.hikvision.hikconnect.account.manager.cancellation

import com.hikvision.hikconnect.sdk.app.BaseContract

interface CancellationVerificationContract{
    interface Presenter : BaseContract.Presenter
    interface View : BaseContract.View {
        fun onVerCodeSent()
        fun onVerCodeError(errorCode: Int)
        fun onCancelSuccess()
        fun onCancelError(errorCode: Int)
    }
}
