/*
 * Handles the reply to a transfer-code check for DevTransferVerifyCodePresenter, reaching the view
 * and timer through that presenter's internal fields. A present response with meta code 200 stops
 * the countdown and moves the view to state 2. Errors dismiss the dialog, and YSNetSDKException
 * codes become toasts: 99991 network, 101011 wrong code, 101012 expired, others a server error.
 */
package com.hikvision.hikconnect.devicesetting.transfer

import com.google.common.base.Optional
import com.hikvision.hikconnect.devicesetting.R
import com.hikvision.hikconnect.sdk.pre.http.bean.BaseRespV3
import com.hikvision.hikconnect.sdk.restful.exception.YSNetSDKException
import io.reactivex.observers.DefaultObserver

internal class InvalideVerifyCodeObserver(private val presenter: DevTransferVerifyCodePresenter) : DefaultObserver<Optional<BaseRespV3>>() {

    override fun onComplete() {
    }

    override fun onNext(optional: Optional<BaseRespV3>) {
        presenter.view.dismissWaitingDialog()

        // A present response with any other code, or an absent one, changes nothing beyond
        // dismissing the dialog.
        if (optional.isPresent && optional.get().meta.code == 200) {
            presenter.timeMeter?.stop()
            presenter.view.showViewState(2)
        }
    }

    override fun onError(e: Throwable) {
        presenter.view.dismissWaitingDialog()

        // Throwables other than YSNetSDKException only dismiss the dialog and show no message.
        if (e is YSNetSDKException) {
            val errorCode = e.errorCode
            when (errorCode) {
                99991 -> presenter.view.showToast(R.string.network_anomaly)
                101011 -> presenter.view.showToast(R.string.error_security_code)
                101012 -> presenter.view.showToast(R.string.security_code_over_due)
                else -> presenter.view.showToast(R.string.server_exception)
            }
        }
    }
}
