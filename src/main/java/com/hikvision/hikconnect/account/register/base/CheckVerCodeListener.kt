/*
 * Passes the result of an asynchronous verification-code check to the register view. On either
 * outcome it first dismisses the waiting dialog. It then reports success, or the SDK error code,
 * through the presenter's view.
 */
package com.hikvision.hikconnect.account.register.base

import com.hikvision.hikconnect.sdk.restful.exception.YSNetSDKException
import com.ys.ezdatasource.AsyncListener
import com.ys.ezdatasource.From

class CheckVerCodeListener(private val presenter: RegisterPresenter) : AsyncListener<Any, YSNetSDKException>() {
    override fun onResult(result: Any?, from: From?) {
        presenter.view.dismissWaitingDialog()
        presenter.view.onCheckVerCodeSuccess()
    }

    override fun onError(error: YSNetSDKException?) {
        val e = error as YSNetSDKException
        presenter.view.dismissWaitingDialog()
        presenter.view.onCheckVerCodeError(e.errorCode)
    }
}
